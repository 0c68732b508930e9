/*
 * Holds the set of authentication services for one session. The factory fills in the services its
 * vendor uses and leaves the rest null, and callers read them through the getters. setRestBase
 * then hands one REST client to the services that are present.
 */
package com.samsung.android.esimmanager.subscription.auth;

import com.samsung.android.esimmanager.subscription.auth.cnb.service.CnbService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.ipauth.service.IpAuthService;
import com.samsung.android.esimmanager.subscription.auth.oauth2.OAuth2Service;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.auth.sharedtoken.service.SharedTokenService;
import com.samsung.android.esimmanager.subscription.auth.smsotp.service.SmsOtpService;
import com.samsung.android.esimmanager.subscription.rest.RestBase;

public class AuthService {
    /**
     * Each field stays null until its setter is called. Setters overwrite without checks, and a
     * getter returns null for any service the factory did not set.
     */
    private EapAkaService mEapAkaService;
    private OpenIdService mOpenIdService;
    private OAuth2Service mOAuth2Service;
    private CnbService mCnbService;
    private SmsOtpService mSmsOtpService;
    private IpAuthService mIpAuthService;
    private SharedTokenService mSharedTokenService;

    public EapAkaService getEapAkaService() {
        return mEapAkaService;
    }

    public void setEapAkaService(EapAkaService mEapAkaService) {
        this.mEapAkaService = mEapAkaService;
    }

    public OpenIdService getOpenIdService() {
        return mOpenIdService;
    }

    public void setOpenIdService(OpenIdService mOpenIdService) {
        this.mOpenIdService = mOpenIdService;
    }

    public OAuth2Service getOAuth2Service() {
        return mOAuth2Service;
    }

    public void setOAuth2Service(OAuth2Service mOAuth2Service) {
        this.mOAuth2Service = mOAuth2Service;
    }

    public CnbService getCnbService() {
        return mCnbService;
    }

    public void setCnbService(CnbService mCnbService) {
        this.mCnbService = mCnbService;
    }

    public SmsOtpService getSmsOtpService() {
        return mSmsOtpService;
    }

    public void setSmsOtpService(SmsOtpService mSmsOtpService) {
        this.mSmsOtpService = mSmsOtpService;
    }

    public IpAuthService getIpAuthService() {
        return mIpAuthService;
    }

    public void setIpAuthService(IpAuthService mIpAuthService) {
        this.mIpAuthService = mIpAuthService;
    }

    public SharedTokenService getSharedTokenService() {
        return mSharedTokenService;
    }

    public void setSharedTokenService(SharedTokenService mSharedTokenService) {
        this.mSharedTokenService = mSharedTokenService;
    }

    /**
     * Passes the same RestBase to each non-null service among the six checked here. The null
     * checks let a partly filled instance, such as one built for a single vendor, take a client
     * without failing. Services set after this call do not receive it, so call it after the
     * setters.
     */
    public void setRestBase(RestBase restBase) {
        if (mEapAkaService != null) {
            mEapAkaService.setRestBase(restBase);
        }

        if (mOpenIdService != null) {
            mOpenIdService.setRestBase(restBase);
        }

        if (mOAuth2Service != null) {
            mOAuth2Service.setRestBase(restBase);
        }

        if (mCnbService != null) {
            mCnbService.setRestBase(restBase);
        }

        if (mSmsOtpService != null) {
            mSmsOtpService.setRestBase(restBase);
        }

        if (mIpAuthService != null) {
            mIpAuthService.setRestBase(restBase);
        }
    }
}
