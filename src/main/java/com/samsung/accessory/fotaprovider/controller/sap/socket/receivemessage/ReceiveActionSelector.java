package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage;

import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.showonphone.ReceiveActionShowOnPhone;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.sysscopestatus.ReceiveActionSysScopeStatus;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.updatereport.ReceiveActionUpdateReport;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the action for a request the watch sends, by its "msgId".
 */
public final class ReceiveActionSelector {

    private ReceiveActionSelector() {
    }

    /**
     * null for an unknown or unreadable request.
     */
    public static ReceiveAction getActionByMessageID(String json) {
        String msgId;
        try {
            msgId = new JSONObject(json).getString("msgId");
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return null;
        }
        switch (msgId) {
            case "fota-showonphone-req":
                return new ReceiveActionShowOnPhone(json);
            case "fota-sysscopestatus-req":
                return new ReceiveActionSysScopeStatus(json);
            case "fota-updateresult-req":
                return new ReceiveActionUpdateReport(json);
            default:
                return null;
        }
    }
}
