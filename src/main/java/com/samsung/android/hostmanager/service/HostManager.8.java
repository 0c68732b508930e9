package com.samsung.android.hostmanager.service;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.samsungaccount.SAResponseManager;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.textinput.SACallRejectTemplateProvider;
import com.samsung.android.hostmanager.textinput.SATextTemplateProvider;
import com.samsung.android.hostmanager.textinput.datamodel.SACallRejectJSonTableModel;
import com.samsung.android.hostmanager.textinput.datamodel.SACallRejectJSonTableModelPOP;
import com.samsung.android.hostmanager.textinput.datamodel.SATextTemplateJSonTableModel;
import com.samsung.android.hostmanager.textinput.datamodel.SATextTemplateJSonTableModelPOP;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();

    private IWConnectionManager mWearableConnectionManager;

    private Context mContext;
    private Cursor templateCursor;
    private SACallRejectTemplateProvider mCallRejectTemplateProvider;
    private SATextTemplateProvider mSATextTemplateProvider;
    private String tempAddress = null;
    private static Handler mConnectingHandler = new Handler();

    /**
     * An empty address returns false. With a connection-manager proxy, the result is true only
     * when the manager reports a connection and a socket for the address exists that is not still
     * connecting. Without a proxy, the socket's own flag decides.
     */
    public boolean isConnected(String address) {
        if(TextUtils.isEmpty(address)) {
            android.util.Log.d(TAG, "isConnected() BTAddress is empty, return false");
            return false;
        }
        boolean ret = false;
        HMSAPSASocket tempSock = SAPHolder.getSocketByDeviceId(address);
        if (mWearableConnectionManager.hasProxy()) {
            ret = isConnectedWithCM(address);
        } else {
            // Proxy setup is started here, but this call does not wait for it. The answer comes
            // from the socket alone, or false when there is no socket.
            mWearableConnectionManager.proxyInit(null, -1);
            if (tempSock != null) {
                return tempSock.isConnected;
            }
        }
        if (tempSock == null) {
            Log.d(TAG, "CM::isConnected() return false because there is no Socket");
            return false;
        } else if (ret) {
            if (tempSock.isConnected) {
                return true;
            } else if (tempSock.isConnecting) {
               // The handler is static and shared by all instances, so it is recreated here if it
               // is ever null.
               if (mConnectingHandler == null){
                  mConnectingHandler = new Handler();
               }
                // The delayed task reads this field when it runs, so it acts on whatever address
                // was stored last by then.
                tempAddress = address;
                // clear a connecting state that is still pending after one minute
                mConnectingHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        HMSAPSASocket mySock = SAPHolder.getSocketByDeviceId(tempAddress);
                        if (mySock != null) {
                            mySock.isConnecting = false;
                        }
                    }
                }, 60 * 1000);
                // A socket that is still connecting counts as not connected, even when the manager
                // reports a connection.
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The setup manager is looked up per device on every call, and the result is passed through
     * unchanged.
     */
    public String startGetAppSettingString(String deviceID,String appstring) {
        String strResult;
        SetupManager localsetupmgr;
        localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppSettingString() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
        strResult = localsetupmgr.getAppSettingString(appstring);
        return strResult;

    }
    
    /////////////////////////////////////////////// Result file to HM save ///////////////////////////////
    public void startPushResultFileToHM(String pkgID, String fileName, String deviceID) {
        SetupManager localsetupmgr;
         localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
         Log.d(TAG, "startPushResultFileToHM() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
         localsetupmgr.pushResultFileToHM(pkgID,fileName);     
    }
    
    /**
     * Returns the apps data from the setup manager of the given device.
     */
    public String[] startGetAppsData(String deviceID) {
        String[] result;
        SetupManager localsetupmgr;
        localsetupmgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppsData() setupmgr = " + localsetupmgr + ", deviceID = " + deviceID);
        result = localsetupmgr.getAppsData();
        return result;
    }
    
    /////////////////////////////////////////////// Text Template ///////////////////////////////////////////////

    public ArrayList<String> getTextinputNames(String deviceId,int quick_string) {
        String[] tempstring = null;
        // A value of 2 selects the call-reject templates. Any other value selects the text
        // templates.
        if(quick_string == 2) {

            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {

            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        // A null cursor skips the loop and returns an empty list.
        int i = 0;
        ArrayList<String> tempArray = new ArrayList<String>();
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.v(TAG, "createTextTemplateTable : mDeviceId" + deviceID);
        // The vp1 choice comes from the connected "Gear" device, not from the deviceId argument,
        // and it decides both the resource array and the index offset used below.
        boolean isVp1 = StatusUtils.isSupportFeatureWearable(deviceID, "support.texttemplate.default.vp1");
        if (isVp1 == false) {
            if(quick_string == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3);
            }
        } else {
            if(quick_string == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc_new);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3_new);
            }
        }
        if (templateCursor != null) {
            // Move to the first row before the loop. The loop runs exactly getCount() times, so an
            // empty cursor adds nothing and an empty list is returned.
            templateCursor.moveToFirst();
            int size = templateCursor.getCount();
            Log.d(TAG, "templateCursor.getCount() " + templateCursor.getCount());
            for (i = 0; i < size; i++) {
                // Column 2 holds the preset index and column 1 the stored text. A non-negative
                // index selects the current resource string, and a negative one falls back to the
                // text in column 1. For example, on a vp1 device a call-reject row with 7 maps to
                // templates_wc_new[2], while a row with 3 gives -2 and uses its stored text.
                int tempGetIntVal = templateCursor.getInt(2);
                if (isVp1) {
                    if(quick_string == 2) {
                        // On vp1 devices, stored call-reject indices are shifted down by 5 before
                        // indexing the new array. A stored 5 becomes position 0.
                        tempGetIntVal = tempGetIntVal - 5;
                    } else {
                        // Text-template indices on vp1 devices are shifted down by 12. A stored 12
                        // becomes templates_b3_new[0].
                        tempGetIntVal = tempGetIntVal - 12;
                    }
                }
                Log.d(TAG, "tempGetIntVal " + tempGetIntVal);
                if (tempGetIntVal >= 0) {
                    // The "emoticon_smile" resource entry is shown as the emoji itself, not as
                    // that word.
                    if ("emoticon_smile".equals(tempstring[tempGetIntVal])) {
                        tempArray.add(getEmijoByUnicode());
                    } else {
                        tempArray.add(tempstring[tempGetIntVal]);
                    }
                } else {
                    String tempGetStr = templateCursor.getString(1);
                    tempArray.add(tempGetStr);
                }
                templateCursor.moveToNext();
            }
        }
        return tempArray;
    }

    public String getEmijoByUnicode() {
        // 0x1F603 lies above the Basic Multilingual Plane, so Character.toChars returns a
        // surrogate pair and the resulting string has length 2.
        int[] hex = new int[] { 0x1F603 };
        String emoji = new String(Character.toChars(hex[0]));
        return emoji;
    }

   
    /**
     * The template is added only when the query returned a cursor. The method always returns null.
     */
    public String getTextinputString(String deviceId,String str,int quickstring_type) {
        if(quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.createTemplate(str);
            }

        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                // Only text templates turn "emoticon_smile" into the emoji. Call-reject text is
                // stored exactly as given.
                if ("emoticon_smile".equals(str)) {
                    str = getEmijoByUnicode();
                }
                mSATextTemplateProvider.createTemplate(str);
            }
        }
         return null;
        }
 

    /**
     * Same as getTextinputString, but the checked value is stored with the new template.
     */
    public String getTextinputStringCheckedValue(String deviceId,String str,int quickstring_type , int checkedvalue) {
        if(quickstring_type == 2) {
            Log.d(TAG, "getTextinputString GlobalConst.QUICK_CALLREJECT str: " +str+" checked value: "+ checkedvalue);
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.createTemplate(str, checkedvalue);
            }

        } else {
            Log.d(TAG, "getTextinputString GlobalConst.QUICK_TEXTTEMPLATE str: " +str+"  checkedvalue: "+ checkedvalue);
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
            "_id DESC");

            if (templateCursor != null) {
                if ("emoticon_smile".equals(str)) {
                    str = getEmijoByUnicode();
                }
                mSATextTemplateProvider.createTemplate(str, checkedvalue);
            }
        }
         return null;
        }

    /**
     * Returns the number of rows in the chosen table, or 0 when the query returns null.
     */
    public int getTextupdateCount(String deviceId, int quickstring_type) {
        int i = 0;

        if (quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            i = templateCursor.getCount();
        }
        return i;
    }

    /**
     * The index is a position in _id DESC order, so 0 is the newest row. The value returned is its
     * column 2.
     */
    public int getTextinputCheckedIndex(String deviceId,int index, int quickstring_type) {
        int j = 0;
        if(quickstring_type == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            templateCursor.moveToPosition(index);
            j = templateCursor.getInt(2);
        }

        return j;
    }

    /**
     * Returns column 1 of the row at that position in _id DESC order, or null when the query
     * returns null.
     */
    public String getTextinputBody(String deviceId,int index, int quickstring_type) {
        String tempstr = null;

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
        }

        if (templateCursor != null) {
            templateCursor.moveToPosition(index);
            tempstr = templateCursor.getString(1);
        }

        return tempstr;
    }

    /**
     * The row to delete is found by the same newest-first position, so callers must use indices
     * from that ordering.
     */
    public void getTextinputDelete(String deviceId,int index, int quickstring_type) {

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.deleteTemplate(templateCursor, index);
            }
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                mSATextTemplateProvider.deleteTemplate(templateCursor, index);
            }
        }
    }

    /**
     * Updates the row at the same newest-first position with new text. The provider receives true
     * as its last argument.
     */
    public void getTextinputUpdate(String deviceId,int index, String tempstr, int quickstring_type) {

        if(quickstring_type  == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,
                    "_id DESC");
            if (templateCursor != null) {
                mCallRejectTemplateProvider.updateTemplate(templateCursor, index, tempstr, true);
            }
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
                    "_id DESC");

            if (templateCursor != null) {
                mSATextTemplateProvider.updateTemplate(templateCursor, index, tempstr, true);
            }

        }
    }

    /**
     * Refreshes every stored template after a locale change. Preset rows pick up the new resource
     * text, and custom rows keep their own text.
     */
    public void updateQuickMessagesDbNewLocale(int quickStringType) {
        Log.d(TAG, "updateQuickMessagesDbNewLocale() since locale has been changed,");

        if (quickStringType == 2) {
            mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
            templateCursor = mCallRejectTemplateProvider.query(null, SACallRejectTemplateProvider.PROJECTION, null, null,"_id DESC");
        } else {
            mSATextTemplateProvider = new SATextTemplateProvider(this);
            templateCursor = mSATextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,"_id DESC");
        }
        String[] tempstring = null;
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Log.v(TAG, "createTextTemplateTable : mDeviceId" + deviceID);
        boolean isVp1 = StatusUtils.isSupportFeatureWearable(deviceID, "support.texttemplate.default.vp1");
        if (isVp1 == false) {
            if(quickStringType == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3);
            }
        } else {
            if(quickStringType == 2) {
                tempstring = mContext.getResources().getStringArray(R.array.templates_wc_new);
            } else {
                tempstring = mContext.getResources().getStringArray(R.array.templates_b3_new);
            }
        }
        // This loop only logs the arrays and changes nothing.
        if(tempstring != null) {
            for(int lengthidx = 0; lengthidx < tempstring.length; lengthidx++) {
                Log.d(TAG, "array according to Locale : " + tempstring[lengthidx]);
            }
        }
        if (templateCursor != null) {
            templateCursor.moveToFirst();
            int size = templateCursor.getCount();
            Log.d(TAG, "templateCursor.getCount() " + templateCursor.getCount());
            for (int index = 0; index < size; index++) {
                int tempGetIntVal = templateCursor.getInt(2);
                if (isVp1) {
                    if(quickStringType == 2) {
                        tempGetIntVal = tempGetIntVal - 5;
                    } else {
                        tempGetIntVal = tempGetIntVal - 12;
                    }
                }
                Log.d(TAG, "tempGetIntVal " + tempGetIntVal);
                if (tempGetIntVal >= 0) {
                    if ("emoticon_smile".equals(tempstring[tempGetIntVal])) {
                        if (quickStringType == 2) {
                            // The unshifted column-2 value is passed back, so the stored preset
                            // index stays the same while only the display text is replaced with
                            // the new locale's string.
                            mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,getEmijoByUnicode(), templateCursor.getInt(2));
                        } else {
                            mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,getEmijoByUnicode(), templateCursor.getInt(2));
                        }
                    } else {
                        if(quickStringType == 2) {
                            mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,tempstring[tempGetIntVal], templateCursor.getInt(2));
                        } else {
                            mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index,tempstring[tempGetIntVal], templateCursor.getInt(2));
                        }
                    }
                } else {
                    // Rows without a preset index keep their own text. They are still rewritten
                    // with it, so every row goes through the same update path.
                    String tempGetStr = templateCursor.getString(1);
                    if(quickStringType == 2) {
                        mCallRejectTemplateProvider.updateTemplateLocaleChanged(templateCursor, index, tempGetStr,templateCursor.getInt(2));
                    } else {
                        mSATextTemplateProvider.updateTemplateLocaleChanged(templateCursor, index, tempGetStr,templateCursor.getInt(2));
                    }
                }
                templateCursor.moveToNext();
            }
        }
    }
    //////////////////////////////////////////////// Send QuickMessages //////////////////////////////////////

    public void sendMessageListToWMS(String deviceId) {
        Log.d(TAG, "sendMessageListToWMS()");
        mCallRejectTemplateProvider = new SACallRejectTemplateProvider(this);
        Cursor callRejectCursor = mCallRejectTemplateProvider.query(null,
        SACallRejectTemplateProvider.PROJECTION, null, null,
        "_id DESC");
        mSATextTemplateProvider = new SATextTemplateProvider(this);
        Cursor textTemplateCursor = mSATextTemplateProvider.query(null,
                SATextTemplateProvider.PROJECTION, null, null,
                "_id DESC");
        if(callRejectCursor == null || textTemplateCursor == null) {
            Log.d(TAG, "Cursor is null, returning.");
            return;
        }
        
        try {
            JSONObject jsonObj = null;
            JSONArray text = null;
            JSONArray call = null;
            SACallRejectJSonTableModel callRejJsonUtil = null;
            SATextTemplateJSonTableModel textJsonUtil = null;
            SATextTemplateJSonTableModelPOP textTemplatePopJsonUtil = null;
            SACallRejectJSonTableModelPOP callRejPopJsonutil = null;

            // Without message sync, the legacy table models are used and the request carries call
            // then text. With sync, the POP models are used and the update request carries text
            // then call.
            if (!CommonUtils.isMessageSyncSupported()) {// if message sync is not supported
                Log.d(TAG, "sendMessageListToWMS() old impl");
                textJsonUtil = new SATextTemplateJSonTableModel(callRejectCursor);
                text = textJsonUtil.getJSONArray();
                callRejJsonUtil = new SACallRejectJSonTableModel(textTemplateCursor);
                call = callRejJsonUtil.getJSONArray();
                jsonObj = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_DB_SYNC_TABLE_REQ, deviceId, call,
                        text);
            } else {// if message sync is supported
                Log.d(TAG, "sendMessageListToWMS() pop");
                textTemplatePopJsonUtil = new SATextTemplateJSonTableModelPOP(
                        textTemplateCursor);
                text = textTemplatePopJsonUtil.getJSONArray();
                callRejPopJsonutil = new SACallRejectJSonTableModelPOP(
                        callRejectCursor);
                call = callRejPopJsonutil.getJSONArray();
                jsonObj = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_TO_GEAR,
                        deviceId, text, call);
            }

            // The message is sent on the non-secure channel.
            JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());  // send it to the wearable

        } catch (JSONException je) {
            // A JSON failure is only printed, so no message is sent in that case.
            je.printStackTrace();
        } finally {
            if(textTemplateCursor != null) {
                textTemplateCursor.close();
            }
            if(callRejectCursor != null) {
                callRejectCursor.close();
            }
        }
    }
    
    /**
     * Reads four values from the encrypted preferences, and a missing key reads as empty. The
     * response is sent only when all four are non-empty. Otherwise the request is dropped with a
     * log line.
     */
    public void procHandleGearAuthCode(int requestCode, String deviceId) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "sendGearAuthCodeMessage() starts .. it supports Gear SA Client, requestId : " + requestCode);
        String prefsName = "scs_pref_WMS";
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(this)
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String authCode = prefs.getString("auth_code",
                "");
        String authServerUrl = prefs.getString("auth_server_url",
                "");
        String apiServerUrl = prefs.getString("api_server_url",
                "");
        String loginId = prefs.getString("login_id",
                "");

        // data exists. send response message
        if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(authServerUrl)
                && !TextUtils.isEmpty(apiServerUrl) && !TextUtils.isEmpty(loginId)) {
            SAResponseManager.authResponseProcess(
                    SARequestAppInfo.requestModeFromCode(requestCode), deviceId,
                    authCode, authServerUrl,
                    apiServerUrl, loginId);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG,
                    "sendGearAuthCodeMessage() data is empty, can't send request meessage");
        }
    }

    /**
     * An empty deviceId falls back to the connected "Gear" device. The auth code is requested only
     * on Samsung devices, and other devices only log.
     */
    public void procHandleReactivationLock(int requestId, String deviceId) {
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        } 
        com.samsung.android.hostmanager.log.Log.d(TAG, "RL::CM::SCS::procHandleReactivationLock() deviceID = " + deviceId
                + ", requestCode = " + requestId);
        if(SharedCommonUtils.isSamsungDevice()) {
            SARequestAppInfo.REQUEST_MODE requestMode = SARequestAppInfo.requestModeFromCode(requestId);
            SamsungAccountController.getInstance().requestAuthCode(requestMode, deviceId, null);
        } else {
            com.samsung.android.hostmanager.log.Log.d(TAG, "RL::CM::SCS::procHandleReactivationLock() non samsung device should call procHandleGearAuthCode() method");
        }
    }

}
