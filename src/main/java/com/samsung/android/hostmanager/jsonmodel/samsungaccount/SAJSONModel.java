package com.samsung.android.hostmanager.jsonmodel.samsungaccount;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import org.json.JSONObject;

/**
 * A Samsung account message exchanged with the watch: where it goes, its id and request type,
 * its data as JSON, and the whole message wrapped for sending.
 */
public interface SAJSONModel {
    String getWhere();

    String getMsgId();

    String getRequestType();

    JSONObject toJson();

    JSONObject toJsonGeneral(JSONUtil.HMMessage aMsg);
}
