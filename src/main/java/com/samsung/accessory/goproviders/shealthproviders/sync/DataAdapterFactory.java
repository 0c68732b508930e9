/*
 * Picks the parser adapter for a wearable payload. Callers either store the current response
 * header, request, message header or device list through the setters and then call getDataAdapter
 * with a TypeTokenizer, or pass an intent directly. Each lookup switches on a message or action
 * string and creates the matching adapter lazily in a fixed slot, then reuses it. The factory is a
 * process-wide singleton, so stored inputs and adapters are shared by all callers until
 * overwritten. An unmatched string still returns whatever that slot holds, which is null before
 * the slot's first match.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.SADeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.dataparser.DataParserAdapter;
import com.samsung.accessory.goproviders.shealthproviders.util.TypeTokenizer;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageAdapter;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;

import java.util.ArrayList;

public class DataAdapterFactory
{
    private static final String TAG = "SHealth_Provider - " + DataAdapterFactory.class.getSimpleName();

    /**
     * Created on the first getInstance call. Only getInstance is synchronized; the setters and
     * lookups are not.
     */
    private static DataAdapterFactory sInstance = null;
    private WearableResponseDataHeader mResponseDataHeader;
    private WearableRequestData mRequestData;
    private WearableMessageHeader mMessageHeader;
    private ArrayList<SADeviceInfo> mSADeviceInfoList;
    /**
     * Index 0 holds the DataParserAdapter and index 2 the WearableMessageAdapter, each created on
     * its first matching string.
     */
    private IDataAdapter[] mDataAdapters = new IDataAdapter[3];

    private DataAdapterFactory()
    {
        // Empty block
    }

    public static synchronized DataAdapterFactory getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DataAdapterFactory();
        }
        return sInstance;
    }

    public void setWearableResponseDataHeader(WearableResponseDataHeader responseDataHeader)
    {
        mResponseDataHeader = responseDataHeader;
    }

    public void setWearableRequestData(WearableRequestData requestData)
    {
        mRequestData = requestData;
    }

    public void setWearableMessageHeader(WearableMessageHeader messageHeader)
    {
        mMessageHeader = messageHeader;
    }

    public void setSADeviceInfoList(ArrayList<SADeviceInfo> deviceInfoList)
    {
        mSADeviceInfoList = deviceInfoList;
    }

    /**
     * Dispatches to the private overload for the stored input of the token's kind. For example,
     * with mRequestData carrying "Gear_Sync_Cmd", REQUEST returns a DataParserAdapter, creating it
     * in slot 0 the first time.
     */
    public IDataAdapter getDataAdapter(TypeTokenizer typeToken)
    {
        try
        {
            switch (typeToken)
            {
                case RESPONSE:
                    if (mResponseDataHeader != null)
                    {
                        return getDataAdapter(mResponseDataHeader);
                    }
                    break;
                case REQUEST:
                    if (mRequestData != null)
                    {
                        return getDataAdapter(mRequestData);
                    }
                    break;
                case WERABLEMESSAGE:
                    if (mMessageHeader != null)
                    {
                        return getDataAdapter(mMessageHeader);
                    }
                    break;
                case GEAR_A_MESSAGE:
                    if (mSADeviceInfoList != null && mSADeviceInfoList.size() != 0)
                    {
                        // Takes the first device's first device_info entry and casts it to
                        // WearableResponseDataHeader. An empty inner list or another element type
                        // throws, and the catch below turns that into the final fallback.
                        return getDataAdapter((WearableResponseDataHeader) mSADeviceInfoList.get(0).getDevice_info().get(0));
                    }
                    break;
                default:
                    WLOG.e(TAG, "getDataAdapter() : Unknown TypeTokenizer");
                    break;
            }
        }
        catch (Exception ex)
        {
        }

        // Reached after every break or caught exception. Every unresolved lookup, including
        // WERABLEMESSAGE ones, therefore gets slot 0.
        return mDataAdapters[0];
    }

    private IDataAdapter getDataAdapter(WearableResponseDataHeader responseDataHeader)
    {
        // A null response message makes this String switch throw NullPointerException. The public
        // token overload catches it.
        switch (responseDataHeader.getResponseMessage())
        {
            case "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA":
            case "Gear2_SHealth_Sync":
            case "Gear_SHealth_Sync":
                if (mDataAdapters[0] == null)
                {
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No match ResponseMessage");
                break;
        }
        // The same slot is returned matched or not; a mismatch only differs in the error log and
        // in not creating the adapter.
        return mDataAdapters[0];
    }

    private IDataAdapter getDataAdapter(WearableRequestData requestData)
    {
        switch (requestData.getRequestMessage())
        {
            case "Gear2_Sync_Cmd":
            case "shealth-replacesynceddata-cmd":
            case "Gear_Sync_Cmd":
            case "DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE":
            case "com.samsung.android.shealth.GEAR.SYNC_DONE":
            case "com.samsung.android.shealth.GEAR2.SYNC_DONE":
                if (mDataAdapters[0] == null)
                {
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No match RequestMessage");
                break;
        }
        return mDataAdapters[0];
    }

    /**
     * Any of the six request, response or error strings fills slot 2, and slot 2 is returned
     * either way.
     */
    private IDataAdapter getDataAdapter(WearableMessageHeader messageHeader)
    {
        switch (messageHeader.getMessage())
        {
            case "REQUEST":
            case "com.samsung.tizengear.shealth.REMOTE_REQUEST":
            case "RESPONSE":
            case "com.samsung.tizengear.shealth.REMOTE_RESPONSE":
            case "ERROR":
            case "com.samsung.android.shealth.ERROR":
                if (mDataAdapters[2] == null)
                {
                    mDataAdapters[2] = new WearableMessageAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No Match WearableMessageHeader Message");
                break;
        }
        return mDataAdapters[2];
    }

    /**
     * Works only from the intent's action and ignores the stored inputs. A null intent or an empty
     * action returns slot 0 without creating anything. The first intent with one of the four
     * internal response actions creates the DataParserAdapter.
     */
    public IDataAdapter getDataAdapter(Intent intent)
    {
        if (intent == null)
        {
            WLOG.e(TAG, "getDataAdapter() : Intent is Null");
            return mDataAdapters[0];
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
        {
            WLOG.e(TAG, "getDataAdapter() : Action is Invalid");
            return mDataAdapters[0];
        }

        WLOG.i(TAG, "getDataAdapter() : Action = " + action);
        switch (action)
        {
            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL":
            case "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL":
            case "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL":
            case "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET":
                if (mDataAdapters[0] == null)
                {
                    mDataAdapters[0] = new DataParserAdapter();
                }
                break;
            default:
                WLOG.e(TAG, "getDataAdapter() : No Match Action");
                break;
        }
        return mDataAdapters[0];
    }
}
