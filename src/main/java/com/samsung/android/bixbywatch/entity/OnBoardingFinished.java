/*
 * Carries a snapshot of fourteen boolean flags covering onboarding, required update and
 * re-agreement, supported features and whether the latest versions of three components are
 * installed. Values are set through the fourteen-argument constructor and read back through the
 * is-getters; only the provisioning end-point and new-permission flags can be changed afterwards.
 */
package com.samsung.android.bixbywatch.entity;

public class OnBoardingFinished {
    /**
     * Every flag defaults to false, which is what the no-argument constructor leaves in place.
     */
    private boolean isOnBoarded = false;
    private boolean isSupportVoiceResponse = false;
    private boolean isSupportPersonalization = false;
    private boolean isEnabledMarketPlace = false;
    private boolean isSupportCompanion = false;
    private boolean isRequiredMandatoryUpdate = false;
    private boolean isRequiredReAgreement = false;
    private boolean isProvisioningEndPointSupported = false;
    private boolean isNewPermissionSupported = false;
    private boolean isWristWakeUpSupported = false;
    private boolean isBTWakeupAllowed = false;

    /**
     * Installed-version flags, kept apart from the feature flags and passed last to the full
     * constructor.
     */
    private boolean isInstalledBixbyLatestVersion = false;
    private boolean isInstalledBixbyVoiceLatestVersion = false;
    private boolean isInstalledBixbyProvisioningLatestVersion = false;

    /**
     * Yields an instance where every getter returns false until one of the two setters is used.
     */
    public OnBoardingFinished() {
    }

    /**
     * Parameter order differs from the field declarations: isRequiredMandatoryUpdate and
     * isRequiredReAgreement come before isSupportCompanion, so callers must follow this order, not
     * the field list. All fourteen booleans are positional, so a swapped pair of arguments still
     * compiles and simply stores the wrong flags.
     */
    public OnBoardingFinished(boolean isOnBoarded,
                              boolean isSupportVoiceResponse,
                              boolean isSupportPersonalization,
                              boolean isEnabledMarketPlace,
                              boolean isRequiredMandatoryUpdate,
                              boolean isRequiredReAgreement,
                              boolean isSupportCompanion,
                              boolean isProvisioningEndPointSupported,
                              boolean isNewPermissionSupported,
                              boolean isWristWakeUpSupported,
                              boolean isBTWakeupAllowed,
                              boolean isInstalledBixbyLatestVersion,
                              boolean isInstalledBixbyVoiceLatestVersion,
                              boolean isInstalledBixbyProvisioningLatestVersion) {
        this.isOnBoarded = isOnBoarded;
        this.isSupportVoiceResponse = isSupportVoiceResponse;
        this.isSupportPersonalization = isSupportPersonalization;
        this.isEnabledMarketPlace = isEnabledMarketPlace;
        this.isRequiredMandatoryUpdate = isRequiredMandatoryUpdate;
        this.isRequiredReAgreement = isRequiredReAgreement;
        this.isSupportCompanion = isSupportCompanion;

        this.isProvisioningEndPointSupported = isProvisioningEndPointSupported;
        this.isNewPermissionSupported = isNewPermissionSupported;
        this.isWristWakeUpSupported = isWristWakeUpSupported;
        this.isBTWakeupAllowed = isBTWakeupAllowed;

        this.isInstalledBixbyLatestVersion = isInstalledBixbyLatestVersion;
        this.isInstalledBixbyVoiceLatestVersion = isInstalledBixbyVoiceLatestVersion;
        this.isInstalledBixbyProvisioningLatestVersion = isInstalledBixbyProvisioningLatestVersion;
    }

    public boolean isOnBoarded() {
        return isOnBoarded;
    }

    public boolean isSupportVoiceResponse() {
        return isSupportVoiceResponse;
    }

    public boolean isSupportPersonalization() {
        return isSupportPersonalization;
    }

    public boolean isEnabledMarketPlace() {
        return isEnabledMarketPlace;
    }

    public boolean isSupportCompanion() {
        return isSupportCompanion;
    }

    public boolean isRequiredMandatoryUpdate() {
        return isRequiredMandatoryUpdate;
    }

    public boolean isRequiredReAgreement() {
        return isRequiredReAgreement;
    }

    public boolean isProvisioningEndPointSupported() {
        return isProvisioningEndPointSupported;
    }

    /**
     * One of just two setters; the other flags cannot change after construction, so changing any
     * of them needs a new instance.
     */
    public void setProvisioningEndPointSupported(boolean provisioningEndPointSupported) {
        isProvisioningEndPointSupported = provisioningEndPointSupported;
    }

    public boolean isNewPermissionSupported() {
        return isNewPermissionSupported;
    }

    /**
     * Like setProvisioningEndPointSupported, this overrides whatever the constructor stored.
     */
    public void setNewPermissionSupported(boolean newPermissionSupported) {
        isNewPermissionSupported = newPermissionSupported;
    }

    public boolean isWristWakeUpSupported() {
        return isWristWakeUpSupported;
    }

    public boolean isBTWakeupAllowed() {
        return isBTWakeupAllowed;
    }

    public boolean isInstalledBixbyLatestVersion() {
        return isInstalledBixbyLatestVersion;
    }

    public boolean isInstalledBixbyVoiceLatestVersion() {
        return isInstalledBixbyVoiceLatestVersion;
    }

    public boolean isInstalledBixbyProvisioningLatestVersion() {
        return isInstalledBixbyProvisioningLatestVersion;
    }
}
