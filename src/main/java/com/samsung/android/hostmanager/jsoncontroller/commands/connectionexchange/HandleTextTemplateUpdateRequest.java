/*
 * Replaces the stored quick-response and call-decline templates with the lists sent from the
 * device, then notifies the setup handler for that device. execute pulls both string arrays from
 * the payload and, only when both are present, passes them to updateQuickMessagesDB. That method
 * calls delete on both template providers, then re-creates every entry. A string found in a known
 * default list is mapped to the matching resource text with a sort position, and any other string
 * is stored as received with sort position -1.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleTextTemplateUpdateRequest extends JSONCommand {
    private static final String TAG = HandleTextTemplateUpdateRequest.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleTextTemplateUpdateRequest(String deviceId, JSONObject data) {
        mDeviceId = deviceId;
        mData = data;
    }

    @Override
    public boolean execute() {
        String[] quick_responses = JSONUtil.getStringArray(
                (JSONArray) JSONUtil.fromJSON(
                JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR, mData, "quick_response"));
        String[] call_decline = JSONUtil.getStringArray(
                (JSONArray) JSONUtil.fromJSON(
                JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR, mData, "call_decline"));

        // If either array is missing nothing is changed, even when the other list arrived; the
        // command still returns true.
        if(quick_responses != null && call_decline != null) {
            for(int i = quick_responses.length -1; i >= 0 ; i--) {
                Log.d(TAG, quick_responses[i]);
            }
            for(int i = call_decline.length - 1; i >= 0; i--) {
                Log.d(TAG, call_decline[i]);
            }
            updateQuickMessagesDB(quick_responses, call_decline,mDeviceId);
        }

        return true;
    }

    /**
     * Both lists are walked from last entry to first, and createTemplate is called once per entry
     * in that order.
     */
    private void updateQuickMessagesDB (String[] q_resp, String[] c_dec, String id) {
        Log.d(TAG, "updateQuickMessagesDB");
        int i;
        // sort_diff1 and sort_diff2 offset the sort positions of default templates, by 12 in the
        // quick-response store and by 5 in the call-reject store.
        int sort_index1 = 0;
        int sort_diff1 = 12;
        int sort_index2 = 0;
        int sort_diff2 = 5;

        SACallRejectTemplateProvider sac_db = new SACallRejectTemplateProvider(HMApplication.getAppContext());
        // Both providers get delete with no selection arguments before any template is created,
        // and only then are the received entries added.
        sac_db.delete(null, null, null);
        SATextTemplateProvider sat_db = new SATextTemplateProvider(HMApplication.getAppContext());
        sat_db.delete(null, null, null);
        Log.d(TAG, "db deleted...now adding updated values recieved from gear");

        // Each resource array is indexed by the position of the matching GlobalConst list, so it
        // must be at least as long as that list or the lookups below throw.
        String[] default_array2_new = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_wc_new);
        String[] default_array1_new = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_b3_new);

        String[] default_array2_old = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_wc);
        String[] default_array1_old = HMApplication.getAppContext().getResources().getStringArray(R.array.templates_b3);

        for (i = q_resp.length - 1; i >= 0; i--) {
            // A match in the new default list stores the resource text at that index instead of
            // the received string. For example, index 2 gives sort position 2 + 12 = 14.
            if (GlobalConst.QUICK_MSG_REPLY_LIST.contains(q_resp[i])) {
                sort_index1 = GlobalConst.QUICK_MSG_REPLY_LIST.indexOf(q_resp[i]);
                Log.d(TAG, "Default QuickResponse added from new list at : " + sort_index1);
                sat_db.createTemplate(default_array1_new[sort_index1], sort_index1 + sort_diff1);
            } else if (GlobalConst.QUICK_MSG_REPLY_LIST_OLD.contains(q_resp[i])) {
                Log.d(TAG, "Default QuickResponse added from old list at : " + (sort_index1 - 1));
                sat_db.createTemplate(default_array1_old[GlobalConst.QUICK_MSG_REPLY_LIST_OLD.indexOf(q_resp[i])], sort_index1 - 1 + sort_diff1);
            } else {
                Log.d(TAG, "Non-Default QuickResponse added");
                // Custom text is stored exactly as received with sort position -1.
                sat_db.createTemplate(q_resp[i], -1);
            }
        }

        for (i = c_dec.length - 1; i >= 0; i--) {
            // Call-decline entries follow the same pattern with offset 5, so new-list index 3 is
            // stored with sort position 8.
            if (GlobalConst.QUICK_MSG_CALL_REJECT_LIST.contains(c_dec[i])) {
                sort_index2 = GlobalConst.QUICK_MSG_CALL_REJECT_LIST.indexOf(c_dec[i]);
                Log.d(TAG, "Default CallReject added from new list at : " + sort_index2);
                sac_db.createTemplate(default_array2_new[sort_index2], sort_index2 + sort_diff2);
            } else if (GlobalConst.QUICK_MSG_CALL_REJECT_LIST_OLD.contains(c_dec[i])) {
                Log.d(TAG, "Default CallReject added from old list at : " + (sort_index2 - 1));
                sac_db.createTemplate(default_array2_old[GlobalConst.QUICK_MSG_CALL_REJECT_LIST_OLD.indexOf(c_dec[i])], sort_index2 - 1 + sort_diff2);
            } else {
                Log.d(TAG, "Non-Default CallReject added");
                sac_db.createTemplate(c_dec[i], -1);
            }
        }
        // The deviceId in the bundle tells the setup handler which device's templates changed. The
        // message is sent only after both stores are rebuilt.
        Message msg = HMSetupHandler.getInstance().obtainMessage(9197);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", id);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
