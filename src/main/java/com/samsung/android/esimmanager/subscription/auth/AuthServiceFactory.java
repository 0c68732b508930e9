/*
 * Builds the AuthService for the entitlement server vendor that FlowManager's info manager
 * reports. The constructor registers reflective constructors for the EAP-AKA and OpenID service
 * classes, keyed by version, in two maps kept in descending order. The Samsung path takes from
 * each map the highest registered version not above the configured entitlement version and
 * instantiates it with the handler and telephony wrapper. If that fails, it falls back to fixed
 * default classes. The other path builds a fixed set of three services.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.cnb.service.SamsungCnbService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.ericsson.EricssonEapAkaService;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11.SamsungEapAkaService;
import com.samsung.android.esimmanager.subscription.auth.ipauth.service.EricssonIpAuthService;
import com.samsung.android.esimmanager.subscription.auth.oauth2.EricssonOAuth2Service;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdService;
import com.samsung.android.esimmanager.subscription.auth.openid.service.v1_12.SamsungOpenIdService;
import com.samsung.android.esimmanager.subscription.auth.sharedtoken.service.SamsungSharedTokenService;
import com.samsung.android.esimmanager.subscription.auth.smsotp.service.SamsungSmsOtpService;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.samsung.v1_11.FlowSamsung;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class AuthServiceFactory {

    /**
     * Both maps use a reversed comparator, so iteration runs from the highest version down. The
     * selection loops in createSamsungAuth rely on that order.
     */
    private Map<DefaultArtifactVersion, Constructor<?>> mSamsungAkaMap;
    private Map<DefaultArtifactVersion, Constructor<?>> mSamsungOpenIdMap;

    public AuthServiceFactory() {
        mSamsungAkaMap = new TreeMap<>(new Comparator<DefaultArtifactVersion>() {
            @Override
            public int compare(DefaultArtifactVersion o1, DefaultArtifactVersion o2) {
                return o2.compareTo(o1);
            }
        });
        mSamsungOpenIdMap = new TreeMap<>(new Comparator<DefaultArtifactVersion>() {
            @Override
            public int compare(DefaultArtifactVersion o1, DefaultArtifactVersion o2) {
                return o2.compareTo(o1);
            }
        });

        // Each constructor registered here takes (Handler, ITelephonyManagerWrapper), matching the
        // newInstance calls later. If one lookup throws, the puts after it are skipped and only
        // the earlier entries remain. Selection then uses the remaining keys or the fallback
        // classes.
        try {
            // SamsungEapAkaService Map init
            mSamsungAkaMap.put(FlowSamsung.VERSION, SamsungEapAkaService.class.getConstructor(Handler.class,
                    ITelephonyManagerWrapper.class));
            mSamsungAkaMap.put(com.samsung.android.esimmanager.subscription.flow.samsung.v1_12.FlowSamsung.VERSION,
                    com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_12.SamsungEapAkaService.class.getConstructor(Handler.class,
                            ITelephonyManagerWrapper.class));
            // SamsungOpenIdService Map init
            mSamsungOpenIdMap.put(new DefaultArtifactVersion("1.12"), SamsungOpenIdService.class.getConstructor(Handler.class,
                    ITelephonyManagerWrapper.class));
            mSamsungOpenIdMap.put(new DefaultArtifactVersion("1.13"), com.samsung.android.esimmanager.subscription.auth.openid.service.v1_13.SamsungOpenIdService.class.getConstructor(Handler.class,
                    ITelephonyManagerWrapper.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public AuthService getInstance(Context context, Handler authHandler,
                                   ITelephonyManagerWrapper telephonyManagerWrapper) {
        // Vendor codes 1, 3, 4 and 5 build the Samsung service set, and 2 builds the Ericsson set.
        // Any other value is logged and rejected with IllegalArgumentException.
        switch (FlowManager.getsInfoManager().getEntitlementServerVendor()) {
            case 1:
            case 3:
            case 4:
            case 5:
                SubsLog.d("ES_SAMSUNG - create auth module");
                return createSamsungAuth(context, authHandler, telephonyManagerWrapper);
            case 2:
                SubsLog.d("ES_VENDOR_ERICSSON - create auth module");
                return createEricssonAuth(context, authHandler, telephonyManagerWrapper);
            default:
                SubsLog.e("Vendor["
                        + FlowManager.getsInfoManager().getEntitlementServerVendor()
                        + "] do not use auth module");
                throw new IllegalArgumentException("NOT Supported Vendor");
        }
    }

    private AuthService createSamsungAuth(Context context, Handler authHandler, ITelephonyManagerWrapper tmw) {
        DefaultArtifactVersion targetVer = FlowManager.getsInfoManager().getEntitlementVersion();
        DefaultArtifactVersion akaKey = null;
        DefaultArtifactVersion openIdKey = null;

        // keys are in descending order: take the highest version not above the target
        if (!mSamsungAkaMap.keySet().contains(targetVer)) {
            // On no exact match, the loop keeps the last key it visited and stops at the first key
            // not above the target. With OpenID keys 1.13 and 1.12, target 1.14 stops at 1.13.
            // Target 1.11 matches neither key and ends on 1.12, the lowest. An empty map leaves
            // the key null.
            for (DefaultArtifactVersion ver : mSamsungAkaMap.keySet()) {
                akaKey = ver;
                if (targetVer.compareTo(ver) >= 0) {
                    break;
                }
            }
        } else {
            akaKey = targetVer;
        }

        // The OpenID key is chosen separately, so each service gets the nearest version registered
        // in its own map.
        if (!mSamsungOpenIdMap.keySet().contains(targetVer)) {
            for (DefaultArtifactVersion ver : mSamsungOpenIdMap.keySet()) {
                openIdKey = ver;
                if (targetVer.compareTo(ver) >= 0) {
                    break;
                }
            }
        } else {
            openIdKey = targetVer;
        }

        SubsLog.s("create Samsung auth version : aka - " + akaKey + " openid - " + openIdKey);

        // The Samsung set fills the shared-token, OpenID, CNB, SMS-OTP and EAP-AKA services, and
        // leaves OAuth2 and IP-auth null.
        AuthService service = new AuthService();
        service.setSharedTokenService(new SamsungSharedTokenService(context, authHandler));
        try {
            // A null key or a missing entry makes get return null. Any exception from that, or
            // from newInstance, is caught, and the v1_12 OpenID class imported above is built
            // instead.
            service.setOpenIdService((OpenIdService) mSamsungOpenIdMap.get(openIdKey).newInstance(authHandler, tmw));
        } catch (Exception e) {
            service.setOpenIdService(new SamsungOpenIdService(authHandler, tmw));
        }

        service.setCnbService(new SamsungCnbService(context, authHandler, tmw));
        service.setSmsOtpService(new SamsungSmsOtpService(context, authHandler, tmw));

        try {
            // Same fallback pattern; here the default is the v1_11 EAP-AKA class imported above.
            service.setEapAkaService((EapAkaService) mSamsungAkaMap.get(akaKey).newInstance(authHandler, tmw));
        } catch (Exception e) {
            service.setEapAkaService(new SamsungEapAkaService(authHandler, tmw));
        }

        return service;
    }

    private AuthService createEricssonAuth(Context context, Handler authHandler, ITelephonyManagerWrapper tmw) {
        // Only EAP-AKA, OAuth2 and IP-auth are set, so the other getters return null for this
        // vendor.
        AuthService service = new AuthService();
        service.setEapAkaService(new EricssonEapAkaService(authHandler, tmw));
        service.setOAuth2Service(new EricssonOAuth2Service(authHandler, tmw));
        service.setIpAuthService(new EricssonIpAuthService(context, authHandler, tmw));
        return service;
    }
}
