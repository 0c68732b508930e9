package com.samsung.accessory.saproviders.saemail.datamodel;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages the gear sends to the phone.
 */
public class SAEmailJsonDM_GearToDevice {

    /**
     * The notifications of a package that the gear updated (read or cleared).
     */
    public static class NotificationUpdateParam {
        private String mPkgName = "";
        private int[] mItemIds = new int[0];
        private int mNotificationId;

        public String getPkgName() {
            return mPkgName;
        }

        public int[] getItemID() {
            return mItemIds;
        }

        public int getNotificationID() {
            return mNotificationId;
        }

        void fromJSON(JSONObject param) throws JSONException {
            mPkgName = param.optString("pkgName", "");
            mNotificationId = param.optInt("notificationId");
            JSONArray ids = param.optJSONArray("itemId");
            mItemIds = new int[ids == null ? 0 : ids.length()];
            for (int i = 0; i < mItemIds.length; i++) {
                mItemIds[i] = ids.getInt(i);
            }
        }
    }

    public static class EmailUpdateIndMessage extends Accessory_AckMessage {
        private final NotificationUpdateParam mParam = new NotificationUpdateParam();

        @Override
        protected String getMsgId() {
            return "email-update-ind";
        }

        @Override
        protected void readParam(JSONObject param) throws JSONException {
            if (param != null) {
                mParam.fromJSON(param);
            }
        }

        public Object getMsgNotiUpdateParam() {
            return mParam;
        }
    }
}
