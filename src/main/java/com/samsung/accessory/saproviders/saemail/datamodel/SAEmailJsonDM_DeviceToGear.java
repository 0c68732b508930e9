package com.samsung.accessory.saproviders.saemail.datamodel;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON records that the phone sends to the gear about the email accounts.
 */
public class SAEmailJsonDM_DeviceToGear {

    /**
     * One email account as the gear shows it: id and display name, with the account address,
     * colour, EAS flag and EAS policy filled in by the Builder when known.
     */
    public static class AccountInfo {
        private final int mAccountId;
        private final String mDisplayName;
        private final String mAccName;
        private final String mAccColor;
        private final boolean mIsEas;
        private final PolicyDataSet mPolicyDataSet;

        private AccountInfo(Builder builder) {
            mAccountId = builder.mAccountId;
            mDisplayName = builder.mDisplayName;
            mAccName = builder.mAccName;
            mAccColor = builder.mAccColor;
            mIsEas = builder.mIsEas;
            mPolicyDataSet = builder.mPolicyDataSet;
        }

        public int getAccountId() {
            return mAccountId;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        /**
         * A Builder holding this account's values, to complete them.
         */
        public Builder getBuilder() {
            return new Builder(mAccountId, mDisplayName).accName(mAccName).accColor(mAccColor)
                    .isEas(mIsEas).policyDataSet(mPolicyDataSet);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("accountId", mAccountId);
            obj.put("displayName", mDisplayName);
            obj.put("accountName", mAccName);
            obj.put("accountColor", mAccColor);
            obj.put("isEas", mIsEas);
            if (mPolicyDataSet != null) {
                obj.put("policy", mPolicyDataSet.toJSON());
            }
            return obj;
        }

        @Override
        public String toString() {
            return String.valueOf(mAccountId);
        }

        public static class Builder {
            private final int mAccountId;
            private final String mDisplayName;
            private String mAccName;
            private String mAccColor;
            private boolean mIsEas;
            private PolicyDataSet mPolicyDataSet;

            public Builder(int accountId, String displayName) {
                mAccountId = accountId;
                mDisplayName = displayName;
            }

            public Builder accName(String accName) {
                mAccName = accName;
                return this;
            }

            public Builder accColor(String accColor) {
                mAccColor = accColor;
                return this;
            }

            public Builder isEas(boolean isEas) {
                mIsEas = isEas;
                return this;
            }

            public Builder policyDataSet(PolicyDataSet policyDataSet) {
                mPolicyDataSet = policyDataSet;
                return this;
            }

            public AccountInfo build() {
                return new AccountInfo(this);
            }
        }
    }

    /**
     * The EAS policies of one account that the gear applies, by policy name.
     */
    public static class PolicyDataSet {
        private static final String[] POLICY_NAMES = {"requireDeviceEncryption"};
        private final Map<String, Boolean> mPolicies = new LinkedHashMap<>();

        public static String[] getPolicyNames() {
            return POLICY_NAMES.clone();
        }

        public void setPolicy(String name, boolean value) {
            mPolicies.put(name, value);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Boolean> policy : mPolicies.entrySet()) {
                obj.put(policy.getKey(), policy.getValue().booleanValue());
            }
            return obj;
        }
    }

    /**
     * The accounts whose mail goes to the gear.
     */
    public static class EmailAccountInfoMessage extends Accessory_AckMessage {
        private final List<AccountInfo> mAccounts;

        public EmailAccountInfoMessage(List<AccountInfo> accounts, long seqId) {
            super(seqId);
            mAccounts = accounts;
        }

        @Override
        protected String getMsgId() {
            return "email-account-info-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONArray accounts = new JSONArray();
            for (AccountInfo account : mAccounts) {
                accounts.put(account.toJSON());
            }
            return new JSONObject().put("accountList", accounts);
        }
    }

    /**
     * The ack of a message received from the gear, by its seqId; also read back from a received
     * ack.
     */
    public static class EmailAckMessage extends Accessory_AckMessage {
        public EmailAckMessage() {
        }

        public EmailAckMessage(long seqId) {
            super(seqId);
        }

        @Override
        protected String getMsgId() {
            return "email-ack";
        }
    }

    /**
     * Tells the gear that the account's server wiped this phone's mail, so the gear wipes its own.
     */
    public static class EasRemoteWipeMessage extends Accessory_AckMessage {
        public EasRemoteWipeMessage(long seqId) {
            super(seqId);
        }

        @Override
        protected String getMsgId() {
            return "email-remote-wipe-ind";
        }
    }

    /**
     * One priority sender.
     */
    public static class EmailVipListIndMessageParam {
        private final int mId;
        private final String mEmailAddress;
        private final String mDisplayName;

        public EmailVipListIndMessageParam(int id, String emailAddress, String displayName) {
            mId = id;
            mEmailAddress = emailAddress;
            mDisplayName = displayName;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id", mId);
            obj.put("emailAddress", mEmailAddress == null ? JSONObject.NULL : mEmailAddress);
            obj.put("displayName", mDisplayName == null ? JSONObject.NULL : mDisplayName);
            return obj;
        }
    }

    /**
     * The priority senders of the phone's email app.
     */
    public static class EmailVipListIndMessage extends Accessory_AckMessage {
        private final List<EmailVipListIndMessageParam> mParams;

        public EmailVipListIndMessage(List<EmailVipListIndMessageParam> params, long seqId) {
            super(seqId);
            mParams = params;
        }

        @Override
        protected String getMsgId() {
            return "email-viplist-ind";
        }

        @Override
        protected Object getParam() throws JSONException {
            JSONArray list = new JSONArray();
            for (EmailVipListIndMessageParam param : mParams) {
                list.put(param.toJSON());
            }
            return new JSONObject().put("vipList", list);
        }
    }
}
