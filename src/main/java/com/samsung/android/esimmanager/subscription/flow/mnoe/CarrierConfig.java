/*
 * Holds fixed per-carrier settings for talking to carrier EPS services: request timeout, retry
 * count, which SIM value is used as subscription ID, and the EPS components to bind. Instances are
 * built once in the static initializer and handed out by get. That method maps a Carrier to its
 * config and hides the mock config on user builds.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.os.Build;

import com.samsung.android.esimmanager.subscription.flow.mnoe.api.carrier.VerizonEpsComponent;

import lombok.NonNull;

/**
 * Per carrier config
 */
public class CarrierConfig {

    /**
     * Chooses which SIM value is sent as the subscription ID; with ICCID the eligibility handler
     * uses the SIM serial number instead of the default ID.
     */
    enum SubscriptionIdType {
        IMSI,
        ICCID,
    }

    private Carrier mCarrier;

    // EPS components
    @NonNull
    private EpsComponent[] mEpsComponents;

    // Per request timeout
    private int mApiTimeout;

    // Retry count
    private int mRetryCount;

    private SubscriptionIdType mSubscriptionIdType;

    public Carrier getCarrier() {
        return mCarrier;
    }

    @NonNull
    public EpsComponent[] getEpsComponents() {
        return mEpsComponents;
    }

    public int getApiTimeout() {
        return mApiTimeout;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public SubscriptionIdType getSubscriptionIdType() {
        return mSubscriptionIdType;
    }

    private CarrierConfig(Carrier carrier, int apiTimeout, int retryCount,
                          SubscriptionIdType subscriptionIdType, EpsComponent... epsComponents) {
        mCarrier = carrier;
        mApiTimeout = apiTimeout;
        mRetryCount = retryCount;
        mSubscriptionIdType = subscriptionIdType;
        // The varargs array is stored as given, so getEpsComponents returns the same array to
        // every caller.
        mEpsComponents = epsComponents;
    }

    /*****************
     * Static configs
     ******************/

    private static CarrierConfig VerizonCarrierConfig;
    private static CarrierConfig MockCarrierConfig;

    static {
        // Timeouts are in milliseconds: 60 * 1000 = 60000 for real carriers and 10000 for the
        // mock.
        final int defaultApiTimeoutMillis = 60 * 1000; // 60 seconds
        final int mockApiTimeoutMillis = 10 * 1000; // 10 seconds
        final int defaultConnectionRetryCount = 2;

        MockCarrierConfig = new CarrierConfig(Carrier.MOCK,
                mockApiTimeoutMillis,
                0,
                SubscriptionIdType.ICCID,
                new EpsComponent("com.samsung.mockmvs",
                        "com.samsung.mockmvs.MockMvsService"));

        // Verizon lists two EPS component packages that share one service class name, each paired
        // with the same permission string.
        VerizonCarrierConfig = new CarrierConfig(Carrier.VERIZON,
                defaultApiTimeoutMillis,
                defaultConnectionRetryCount,
                SubscriptionIdType.IMSI,
                new VerizonEpsComponent("com.verizon.mips.services",
                        "com.verizon.eps.EuiccProvisioningService",
                        "android.permission.READ_PHONE_STATE"),
                new VerizonEpsComponent("com.verizon.loginengine.unbranded",
                        "com.verizon.eps.EuiccProvisioningService",
                        "android.permission.READ_PHONE_STATE"));
    }

    public static CarrierConfig get(Carrier carrier) {
        CarrierConfig config = null;

        // The mock carrier is only available on non-user builds
        boolean isRelease = Build.TYPE.equals("user");

        // Returns null for a null carrier, for MOCK on a user build, and for any constant without
        // a case.
        if (carrier != null) {
            switch (carrier) {
                case VERIZON:
                    config = VerizonCarrierConfig;
                    break;
                case MOCK:
                    if (!isRelease ) {
                        config = MockCarrierConfig;
                    }
                    break;
                default:
                    break;
            }
        }
        return config;
    }
}
