package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * The parts of the profile owner's name.
 */
public class ProfileName {
    private final String prefixName;
    private final String givenName;
    private final String middleName;
    private final String familyName;
    private final String suffixName;
    private final String phoneticGivenName;
    private final String phoneticMiddleName;
    private final String phoneticFamilyName;
    private final String accountNickName;

    public ProfileName(String prefixName, String givenName, String middleName, String familyName, String suffixName,
            String phoneticGivenName, String phoneticMiddleName, String phoneticFamilyName, String accountNickName) {
        this.prefixName = prefixName;
        this.givenName = givenName;
        this.middleName = middleName;
        this.familyName = familyName;
        this.suffixName = suffixName;
        this.phoneticGivenName = phoneticGivenName;
        this.phoneticMiddleName = phoneticMiddleName;
        this.phoneticFamilyName = phoneticFamilyName;
        this.accountNickName = accountNickName;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public String getPhoneticMiddleNmae() {
        return phoneticMiddleName;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }
}
