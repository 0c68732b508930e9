package com.samsung.accessory.goproviders.shealthproviders.constants;

/**
 * Tables of the health providers. A watch is known by its model name (the Bluetooth name without
 * its " (XXXX)" suffix), its type in the manager (GearTypeFinder's 1000..) and its device type in
 * Samsung Health (10032..).
 *
 * DeviceInformationBackward lists the watches that the providers handle with their own fixed
 * rules (FunctionUtil's switches); only their Samsung Health type is looked up here.
 * DeviceInformation lists the newer watches that carry all their rules in the table: the
 * minimum Samsung Health version and the protocol version. This build handles no watch beyond
 * the fixed ones, so that table is empty.
 */
public class Constants {

    private Constants() {
    }

    public enum DeviceInformationBackward {
        GEAR_S2("Gear S2", 10032),
        GEAR_FIT2("Gear Fit2", 10035),
        GEAR_S3("Gear S3", 10038);

        private final String mModelName;
        private final int mHealthDeviceType;

        DeviceInformationBackward(String modelName, int healthDeviceType) {
            mModelName = modelName;
            mHealthDeviceType = healthDeviceType;
        }

        public String getModelName() {
            return mModelName;
        }

        public int getHealthDeviceType() {
            return mHealthDeviceType;
        }
    }

    public enum DeviceInformation {
        ;

        private final String mModelName;
        private final int mManagerDeviceType;
        private final int mHealthDeviceType;
        private final int mMinimumSupportedSamsungHealthVersion;
        private final double mSupportedProtocolVersion;

        DeviceInformation(String modelName, int managerDeviceType, int healthDeviceType,
                          int minimumSupportedSamsungHealthVersion, double supportedProtocolVersion) {
            mModelName = modelName;
            mManagerDeviceType = managerDeviceType;
            mHealthDeviceType = healthDeviceType;
            mMinimumSupportedSamsungHealthVersion = minimumSupportedSamsungHealthVersion;
            mSupportedProtocolVersion = supportedProtocolVersion;
        }

        public String getModelName() {
            return mModelName;
        }

        public int getManagerDeviceType() {
            return mManagerDeviceType;
        }

        public int getHealthDeviceType() {
            return mHealthDeviceType;
        }

        public int getMinimumSupportedSamsungHealthVersion() {
            return mMinimumSupportedSamsungHealthVersion;
        }

        public double getSupportedProtocolVersion() {
            return mSupportedProtocolVersion;
        }
    }

    /**
     * The applications that host the health providers, with the application type that Samsung
     * Health knows them by.
     */
    public enum ApplicationInformation {
        GEAR_O_PLUGIN("com.samsung.android.gearoplugin", "Gear O Plugin", 50004);

        private final String mPackageName;
        private final String mApplicationName;
        private final int mHealthApplicationType;

        ApplicationInformation(String packageName, String applicationName, int healthApplicationType) {
            mPackageName = packageName;
            mApplicationName = applicationName;
            mHealthApplicationType = healthApplicationType;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getApplicationName() {
            return mApplicationName;
        }

        public int getHealthApplicationType() {
            return mHealthApplicationType;
        }
    }
}
