package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs.BrowserFinder;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs.BrowserMatcher;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.data.AuthData;
import com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking.AccountLinkingRequest;

import java.util.Locale;

/**
 * Helpers of the account linking screen: the browser to use, the linking request, the country and
 * language of the user and the account server's unlink page.
 */
public class AccountLinkingUtil {
    /** The account server's host for the unlink page; no host is named in the app. */
    private static final String ACCOUNT_SERVER_PROPERTY = "bixbywatch.account.server";

    private AccountLinkingUtil() {
    }

    /** Prefers the default browser. */
    public static BrowserMatcher getBrowser(Context context) {
        String defaultBrowser = null;
        try {
            defaultBrowser = BrowserFinder.getDefaultBrowsers(context);
        } catch (RuntimeException e) {
            // No browser answers web links.
        }
        return new BrowserMatcher(defaultBrowser);
    }

    public static AccountLinkingRequest generateAccountLinkingRequest(Context context, AuthData authData, String clientId,
                                                                      String serviceId, String disclaimerFlag, String returnType) {
        String countryCode = getCountryCode(context).toUpperCase(Locale.ROOT);
        return new AccountLinkingRequest(authData, clientId, serviceId, disclaimerFlag, returnType,
                countryCode, getLanguageCode(countryCode));
    }

    /** The SIM's country, else the network's, else the locale's (ISO 3166, lower case as given). */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country;
    }

    /** The phone's language, as the account pages take it. */
    public static String getLanguageCode(String countryCode) {
        return Locale.getDefault().getLanguage();
    }

    public static String getUnLinkingEndpointURL(Context context, String countryCode) {
        return System.getProperty(ACCOUNT_SERVER_PROPERTY, "");
    }
}
