package com.samsung.android.bixbywatch.data.mapper;

import com.samsung.android.bixbywatch.entity.parameters.BixbySaInfo;

/**
 * Reads the sign-in parameters from the watch's answer.
 */
public class SaInfoRcsMapper {
    private SaInfoRcsMapper() {
    }

    public static BixbySaInfo tranFrom(DataObject dataObject) {
        return new BixbySaInfo(dataObject.getData().optString("app_id", ""),
                dataObject.getData().optString("auth_server_url", ""));
    }
}
