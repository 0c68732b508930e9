package com.samsung.android.bixbywatch.data.repository.Repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.mapper.BixbyRcsMapper;
import com.samsung.android.bixbywatch.data.mapper.DataObject;
import com.samsung.android.bixbywatch.data.outgoingcommand.CommandType;
import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommand;
import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommandBuilder;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;
import com.samsung.android.bixbywatch.util.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The assistant's configuration on the watch, read and written with requests over SAP. Setting
 * values the watch reports (after a load or a write) are published through getSettingValue().
 */
class BixbyConfigRemoteRepository extends BaseRemoteRepository implements BixbyConfigRemoteContract {
    private static final String TAG = BixbyConfigRemoteRepository.class.getSimpleName();
    private static final Gson GSON = new Gson();

    static final String URI_SETTING_VALUE = "/settings/value";
    static final String URI_HIDDEN_SETTING = "/settings/hidden";
    static final String URI_ON_DEVICE_TESTING = "/settings/ondevicetesting";
    static final String URI_ONBOARDING_STATUS = "/onboarding/status";
    static final String URI_ONBOARDING = "/onboarding";
    static final String URI_PROVISIONING_STATUS = "/provisioning/status";
    static final String URI_PROVISIONING_SYNC = "/provisioning/sync";
    static final String URI_CLIENT_INFO = "/client/info";
    static final String URI_CLIENT_INFO_V2 = "/client/info/v2";
    static final String URI_SUMMARY = "/summary";
    static final String URI_BT_ALIAS_NAME = "/device/btalias";

    private final MutableLiveData<SettingValue> settingValue = new MutableLiveData<>();

    @Override
    public LiveData<SettingValue> getSettingValue() {
        return settingValue;
    }

    @Override
    public void loadSettingValue() {
        request(CommandType.GET, URI_SETTING_VALUE, null, SettingValue.class, new BaseCallback.Callback<SettingValue>() {
            @Override
            public void onSuccess(SettingValue value) {
                settingValue.postValue(value);
            }

            @Override
            public void onError(Exception e) {
                PLog.e(TAG, "loadSettingValue", String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void setSettingValue(final SettingValue value) {
        request(CommandType.SET, URI_SETTING_VALUE, toJson(value), SettingValue.class, new BaseCallback.Callback<SettingValue>() {
            @Override
            public void onSuccess(SettingValue response) {
                // The watch echoes the values it now holds.
                settingValue.postValue(response);
            }

            @Override
            public void onError(Exception e) {
                PLog.e(TAG, "setSettingValue", String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> callback) {
        request(CommandType.GET, URI_ONBOARDING_STATUS, null, OnBoardingFinished.class, callback);
    }

    @Override
    public void setOnBoardingStatus(boolean onBoardingFinished, String errorCode) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("onboarded", onBoardingFinished);
            attributes.put("error_code", errorCode == null ? "" : errorCode);
        } catch (JSONException e) {
            PLog.e(TAG, "setOnBoardingStatus", e.getMessage());
            return;
        }
        request(CommandType.SET, URI_ONBOARDING_STATUS, attributes, OnBoardingFinished.class, null);
    }

    @Override
    public void getProvisioningOnBoarding(String accountId, BaseCallback.Callback<OnBoarding> callback) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("account_id", accountId == null ? "" : accountId);
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        request(CommandType.GET, URI_ONBOARDING, attributes, OnBoarding.class, callback);
    }

    @Override
    public void getPluginProvisioningStatusFromDevice(BaseCallback.Callback<PluginProvisioning> callback) {
        request(CommandType.GET, URI_PROVISIONING_STATUS, null, PluginProvisioning.class, callback);
    }

    @Override
    public void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> callback) {
        request(CommandType.GET, URI_CLIENT_INFO, null, BixbyClientInfo.class, callback);
    }

    @Override
    public void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> callback) {
        request(CommandType.GET, URI_CLIENT_INFO_V2, null, BixbyClientInfoV2.class, callback);
    }

    @Override
    public void getSummaryList(final BaseCallback.Callback<List<Summary>> callback) {
        send(CommandType.GET, URI_SUMMARY, null, new OutgoingCommand.OutgoingCommandCallback() {
            @Override
            public void onSuccess(DataObject reponseObject) {
                JSONArray summaries = reponseObject.getData().optJSONArray("summaries");
                try {
                    List<Summary> list = GSON.fromJson(summaries == null ? "[]" : summaries.toString(),
                            new TypeToken<List<Summary>>() { }.getType());
                    callback.onSuccess(list);
                } catch (JsonParseException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(new Exception(errorMsg));
            }
        }, callback);
    }

    @Override
    public void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> callback) {
        request(CommandType.GET, URI_HIDDEN_SETTING, null, BixbyHiddenSetting.class, callback);
    }

    @Override
    public void setBixbyHiddenSetting(BixbyHiddenSetting hiddenSetting, BaseCallback.Callback<BixbyHiddenSetting> callback) {
        request(CommandType.SET, URI_HIDDEN_SETTING, toJson(hiddenSetting), BixbyHiddenSetting.class, callback);
    }

    @Override
    public void setOnDeviceTesting(OnDeviceTesting onDeviceTesting, BaseCallback.Callback<OnDeviceTesting> callback) {
        request(CommandType.SET, URI_ON_DEVICE_TESTING, toJson(onDeviceTesting), OnDeviceTesting.class, callback);
    }

    @Override
    public void setProvisioningSync(boolean isForcedUpdate) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("forced_update", isForcedUpdate);
        } catch (JSONException e) {
            PLog.e(TAG, "setProvisioningSync", e.getMessage());
            return;
        }
        send(CommandType.SET, URI_PROVISIONING_SYNC, attributes, null, null);
    }

    @Override
    public void setBTAliasName(String btAliasName) {
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("bt_alias_name", btAliasName);
        } catch (JSONException e) {
            PLog.e(TAG, "setBTAliasName", e.getMessage());
            return;
        }
        send(CommandType.SET, URI_BT_ALIAS_NAME, attributes, null, null);
    }

    /** Sends a request and maps the watch's data to the type; a null callback ignores the answer. */
    private <T> void request(CommandType type, String uri, JSONObject attributes, final Class<T> resultType,
                             final BaseCallback.Callback<T> callback) {
        send(type, uri, attributes, callback == null ? null : new OutgoingCommand.OutgoingCommandCallback() {
            @Override
            public void onSuccess(DataObject reponseObject) {
                T result = BixbyRcsMapper.transform(reponseObject, resultType);
                if (result == null) {
                    callback.onError(new Exception("invalid " + resultType.getSimpleName()));
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(new Exception(errorMsg));
            }
        }, callback);
    }

    private void send(CommandType type, String uri, JSONObject attributes,
                      OutgoingCommand.OutgoingCommandCallback commandCallback, BaseCallback.Callback<?> callback) {
        try {
            OutgoingCommandBuilder builder = new OutgoingCommandBuilder(type, uri).setCallback(commandCallback);
            if (attributes != null) {
                java.util.Iterator<String> keys = attributes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.put(key, attributes.get(key));
                }
            }
            sendCommand(builder.build());
        } catch (JSONException e) {
            PLog.e(TAG, "send", uri + ": " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private static JSONObject toJson(Object value) {
        try {
            return value == null ? new JSONObject() : new JSONObject(GSON.toJson(value));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
