/*
 * Process-wide holder of fake profile values and test settings, created once through a holder
 * class. The profile data defaults to a one-entry JSON array, and setEsimTestInfo can replace the
 * ID, carrier, PLMN and data. The operator name and subscription type stored here are read by
 * EsimTestMsgConvertor when it is constructed, to pick the XML file and the section inside it.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class EsimTestInfo {
    private static final String TAG = EsimTestInfo.class.getSimpleName();

    /**
     * Check Test module is Initialized
     */
    private static boolean mIsInitialized = false;


    private String mTestProfileID = "89148000005173671827";
    private String mTestProfileData;
    private String mTestProfileCarrier = "Samsung";
    private String mTestProfilePLMN = "45001";
    /**
     * Nothing in this class changes the count, the fail reason or the two flags below after
     * construction, so their getters return these initial values.
     */
    private int mTestProfileCount = 1;
    private int mTestProfileFailReason = 102;

    private boolean mIsSucceedFlow = true;
    private boolean mIsLowBattery = false;

    /**
     * Runs once, during SingleTonHolder's class initialization.
     */
    private EsimTestInfo() {
        if (!mIsInitialized) {
            initialize();
        }
    }

    public static EsimTestInfo getInstance() {
        // INSTANCE is built on the first call, and JVM class initialization guarantees it is
        // constructed only once, even with concurrent callers.
        return SingleTonHolder.INSTANCE;
    }

    private void initialize() {
        mIsInitialized = true;
        EsimLog.d(TAG,"eSim Test model initialize = "+ mIsInitialized);
        // The count is 1 at this point, so the profile data starts as TEST_ONE_PROFILE.
        initTestProfileData(mTestProfileCount);
    }

    public void setEsimTestInfo(String testProfileID, String testProfileCarrier, String testProfilePLMN, String testProfileData) {
        // Logs the values being replaced, since the fields are assigned only after this line.
        EsimLog.d(TAG, "setEsimTestInfo() TestProfileID = " + mTestProfileID + " TestProfileCarrier = " + mTestProfileCarrier
                + " TestProfilePLMN = " + mTestProfilePLMN + " TestProfileData  = " +  mTestProfileData);
        mTestProfileID = testProfileID;
        mTestProfileCarrier = testProfileCarrier;
        mTestProfilePLMN = testProfilePLMN;
        mTestProfileData = testProfileData;
    }

    private static final String TEST_ONE_PROFILE = "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"plmn\":45001,\"providerName\":\"Samsung\",\"enabled\":\"enabled\",\"ppr\":0,\"displayName\":\"Samsung-534F\"}]";
    private static final String TEST_TWO_PROFILE = "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"plmn\":45001,\"providerName\":\"Samsung\",\"enabled\":\"enabled\",\"ppr\":0,\"displayName\":\"Samsung-534F\"},"
                                                    + "{\"profileId\":\"0393F\",\"profileName\":\"884V3\",\"plmn\":\"45001\",\"providerName\":\"Samsung\",\"enabled\":\"disabled\",\"ppr\":0,\"displayName\":\"Samsung-393F\"}]";
    /**
     * A count of 1 or 2 selects the one- or two-entry JSON array. Any other count yields an empty
     * string, not null.
     */
    private void initTestProfileData(int profileCount) {
        String testProfiles ="" ;
        switch (profileCount)
        {
            case 1:
                testProfiles = TEST_ONE_PROFILE;
                break;
            case 2:
                testProfiles = TEST_TWO_PROFILE;
                break;
            default:
                testProfiles = "";
        }

        mTestProfileData = testProfiles;
    }

    public String getTestProfileID() {
        return mTestProfileID;
    }

    public String getTestProfileData() {
        return mTestProfileData;
    }

    public String getTestProfilePLMN() {
        return mTestProfilePLMN;
    }

    public String getTestProfileCarrier() {
        return mTestProfileCarrier;
    }

    public int getTestProfileFailReason() { return  mTestProfileFailReason;}

    public boolean isSucceedFlow() {
        return mIsSucceedFlow;
    }

    public boolean isLowBattery() {
        return mIsLowBattery;
    }

    public int getTestProfileCount () {return mTestProfileCount;}


    /**
     * Variables for Msg Parser for test
     */
    private String operatorName;
    /**
     * Both fields are null until set. EsimTestMsgConvertor copies them in its constructor, so set
     * them before loadXMLData runs.
     */
    private String subscriptionType;

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }
    private static class SingleTonHolder {
        public static final EsimTestInfo INSTANCE = new EsimTestInfo();
    }
}
