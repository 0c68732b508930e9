/*
 * Models one tap target of a marketing message: open an app package, open a URL, or launch an
 * explicit intent with typed extras, plus referrer keys whose values are resolved on the device.
 * The JSON parse turns each element of the "action" array into a link and builds the referrer
 * string at once, so any referrer or format problem fails the whole list. toBundle and
 * parse(Bundle) carry a parsed link between components under the same key names, copying the
 * stored referrer string rather than rebuilding it. The static isValid checks every link's
 * required fields for its type before the links are used.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpAppReferrer;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingLink {
    private static final String TAG = MarketingLink.class.getSimpleName();

    private String mType;
    private String mUrl;
    private String mRedirectionUrl;
    private String mPackageName;
    private String mAction;
    /**
     * Read from "comp" with a default of 0; isValid accepts an "intent" link only when this is
     * exactly 1.
     */
    private int mComponent;
    private String mData;
    private String mClassName;
    private Bundle mExtra;

    private ArrayList<String> mReferrerAppFilter;
    private ArrayList<String> mBasicReferrer;
    private ArrayList<String> mAppReferrer;
    /**
     * Built once from the three key lists during the JSON parse; setters and parse(Bundle) never
     * rebuild it, and it stays null when the JSON has no "referrer" object.
     */
    private String mReferrerStrForLandingPage;
    /**
     * Its default differs by path: the JSON referrer defaults it to true, parse(Bundle) gives
     * false when the key is absent, and a JSON action with no referrer object leaves the field
     * false.
     */
    private boolean mRequireValidation;

    /**
     * Missing optional JSON fields become empty strings through optString, while a missing
     * "action" array or "type" field throws; one bad element aborts the whole result.
     */
    protected static ArrayList<MarketingLink> parse(Context context, String mid, JSONObject jsonObject) throws JSONException, InternalException.InvalidReferrerException {
        ArrayList<MarketingLink> links = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("action");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject action = jsonArray.getJSONObject(i);
            MarketingLink link = new MarketingLink();
            link.mType = action.getString("type");
            link.mPackageName = action.optString("pkg");
            link.mUrl = action.optString("url");
            link.mRedirectionUrl = action.optString("redirectionUrl");

            // Must run after mType is set, because the referrer string uses the link type to
            // choose between encoded and plain delimiters.
            parseReferrer(context, mid, link, action.optJSONObject("referrer"));

            link.mAction = action.optString("action");
            link.mComponent = action.optInt("comp", 0);
            link.mData = action.optString("data");
            link.mClassName = action.optString("cls");

            // Null when the action has no non-empty "extra" array.
            link.mExtra = parseIntentExtras(action);

            links.add(link);
        }
        return links;
    }

    /**
     * An absent referrer object leaves all three key lists null, but a present object with an
     * empty "data" array is rejected as malformed.
     */
    private static void parseReferrer(Context context, String mid, MarketingLink link, JSONObject referrer) throws JSONException, InternalException.InvalidReferrerException {
        if (referrer == null) {
            return;
        }

        JSONArray referrerData = referrer.getJSONArray("data");
        if (referrerData.length() == 0) {
            SmpLog.e(TAG, mid, "fail to parse resource. no referrer data");
            throw new JSONException("Invalid JSONArray. no referrer data");

        }
        // Set before the string is built on the last line, since appendReferrerKeyValue reads it
        // to decide whether an empty value throws.
        link.mRequireValidation = referrer.optBoolean("requireValidation", true);

        link.mAppReferrer = new ArrayList<>();
        link.mBasicReferrer = new ArrayList<>();
        link.mReferrerAppFilter = new ArrayList<>();

        for (int i = 0; i < referrerData.length(); ++i) {
            JSONObject data = referrerData.getJSONObject(i);
            String type = data.getString("type");
            String key = data.getString("key");
            if ("appFilter".equals(type)) {
                link.mReferrerAppFilter.add(key);
            } else if ("basicReferrer".equals(type)) {
                link.mBasicReferrer.add(key);
            } else if ("appReferrer".equals(type)) {
                link.mAppReferrer.add(key);
            } else {
                // Unknown entry types are skipped, so they never reach the referrer string.
                SmpLog.w(TAG, "parse. not supported referrer type : " + type);
            }
        }
        link.mReferrerStrForLandingPage = link.getReferrerKeyValue(context,mid,link.mType);
    }

    /**
     * Unlike the JSON path, absent string keys come back as null here rather than empty strings;
     * getLinkUri and isValid handle both through null-safe checks.
     */
    public static MarketingLink parse(Bundle bundle) {
        MarketingLink link = new MarketingLink();
        link.mType = bundle.getString("type");
        link.mUrl = bundle.getString("url");
        link.mRedirectionUrl = bundle.getString("redirectionUrl");
        link.mPackageName = bundle.getString("pkg");
        link.mAction = bundle.getString("action");
        link.mComponent = bundle.getInt("comp", 0);
        link.mData = bundle.getString("data");
        link.mClassName = bundle.getString("cls");
        link.mExtra = bundle.getBundle("extra");

        link.mReferrerAppFilter = bundle.getStringArrayList("appFilter");
        link.mBasicReferrer = bundle.getStringArrayList("basicReferrer");
        link.mAppReferrer = bundle.getStringArrayList("appReferrer");
        link.mReferrerStrForLandingPage = bundle.getString("referrerStr");
        link.mRequireValidation = bundle.getBoolean("requireValidation");
        return link;
    }

    /**
     * Key names here must match those read in parse(Bundle), or a field is lost on the round trip.
     */
    protected Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("type", mType);
        bundle.putString("url", mUrl);
        bundle.putString("redirectionUrl", mRedirectionUrl);
        bundle.putString("pkg", mPackageName);
        bundle.putString("action", mAction);
        bundle.putInt("comp", mComponent);
        bundle.putString("data", mData);
        bundle.putString("cls", mClassName);
        bundle.putBundle("extra", mExtra);
        bundle.putBoolean("requireValidation", mRequireValidation);

        bundle.putString("referrerStr", mReferrerStrForLandingPage);
        bundle.putStringArrayList("appFilter", mReferrerAppFilter);
        bundle.putStringArrayList("basicReferrer", mBasicReferrer);
        bundle.putStringArrayList("appReferrer", mAppReferrer);
        return bundle;
    }

    /**
     * For "intent", non-empty data wins over the package, so data "" with pkg "com.x" yields
     * "com.x"; an unknown or null type yields null.
     */
    protected String getLinkUri() {
        if (mType != null) {
            switch (mType) {
                case "app":
                    return mPackageName;
                case "url":
                    return mUrl;
                case "intent":
                    return !TextUtils.isEmpty(mData) ? mData : mPackageName;
            }
        }
        return null;
    }

    // Each extra entry is an array of [typeCode, key, value]
    private static Bundle parseIntentExtras(JSONObject action) throws JSONException {
        // Each entry's key is read before its type code is checked, so even an entry with an
        // unknown code must have a string at index 1. Unknown codes are skipped. Float and short
        // values are narrowed by cast: code 11 with 70000 stores (short) 70000, which is 4464.
        Bundle bundle = null;
        JSONArray extraArray = action.optJSONArray("extra");
        if (extraArray != null && extraArray.length() > 0) {
            bundle = new Bundle();
            for (int i = 0; i < extraArray.length(); ++i) {
                JSONArray extra = extraArray.getJSONArray(i);
                String key = extra.getString(1);
                switch (extra.getInt(0)) {
                    case 1:
                        bundle.putBoolean(key, extra.getBoolean(2));
                        break;

                    case 2:
                        bundle.putInt(key, extra.getInt(2));
                        break;

                    case 3:
                        // The array helpers throw on an empty array, so one empty array extra
                        // fails the whole link parse.
                        bundle.putIntArray(key, parseToIntArray(extra.getJSONArray(2)));
                        break;

                    case 4:
                        bundle.putIntegerArrayList(key, parseToIntArrayList(extra.getJSONArray(2)));
                        break;

                    case 5:
                        bundle.putLong(key, extra.getLong(2));
                        break;

                    case 6:
                        bundle.putString(key, extra.getString(2));
                        break;

                    case 7:
                        bundle.putStringArray(key, parseToStringArray(extra.getJSONArray(2)));
                        break;

                    case 8:
                        bundle.putStringArrayList(key, parseToStringArrayList(extra.getJSONArray(2)));
                        break;

                    case 9:
                        bundle.putDouble(key, extra.getDouble(2));
                        break;

                    case 10:
                        bundle.putFloat(key, (float) extra.getDouble(2));
                        break;

                    case 11:
                        bundle.putShort(key, (short) extra.getInt(2));
                        break;

                    default:
                        break;
                }
            }
        }
        return bundle;
    }

    /**
     * Elements go through getInt, so a non-numeric element throws JSONException rather than being
     * skipped.
     */
    private static ArrayList<Integer> parseToIntArrayList(JSONArray arr) throws JSONException {
        if (arr == null || arr.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); ++i) {
            list.add(arr.getInt(i));
        }
        return list;
    }

    private static ArrayList<String> parseToStringArrayList(JSONArray arr) throws JSONException {
        if (arr == null || arr.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); ++i) {
            list.add(arr.getString(i));
        }
        return list;
    }

    /**
     * Sized from the JSON length first and then filled by index, one slot per element.
     */
    private static int[] parseToIntArray(JSONArray arr) throws JSONException {
        if (arr == null || arr.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }
        int[] list = new int[arr.length()];
        for (int i = 0; i < arr.length(); ++i) {
            list[i] = arr.getInt(i);
        }
        return list;
    }

    private static String[] parseToStringArray(JSONArray arr) throws JSONException {
        if (arr == null || arr.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }
        String[] list = new String[arr.length()];
        for (int i = 0; i < arr.length(); ++i) {
            list[i] = arr.getString(i);
        }
        return list;
    }

    /**
     * A null or empty list is invalid; the loop stops at the first link that fails.
     */
    static boolean isValid(ArrayList<MarketingLink> links, String mid) {
        if (links == null || links.size() <= 0) {
            return false;
        }

        for (MarketingLink link : links) {
            if (!link.isValid(mid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "intent" needs a package and a component value of exactly 1. Any other type passes only when
     * it is "ignore" and mid is "2"; that is the only use of mid here.
     */
    private boolean isValid(String mid) {
        if ("app".equals(mType)) {
            return !TextUtils.isEmpty(mPackageName);

        } else if ("url".equals(mType)) {
            return !TextUtils.isEmpty(mUrl);

        } else if ("intent".equals(mType)){
            return !(TextUtils.isEmpty(mPackageName) || (mComponent != 1));
        }
        if ("2".equals(mid)){
            return "ignore".equals(mType);
        }else {
            return false;
        }
    }

    /**
     * Lists are joined in a fixed order: basic, then app, then app filter. With basic keys mid and
     * appVersion, mid "m1" and version "1.0", a "url" link gets "mid=m1|appVersion=1.0", while any
     * other type gets "mid%3Dm1%7CappVersion%3D1.0".
     */
    public String getReferrerKeyValue(Context context, String mid, String type) throws InternalException.InvalidReferrerException {
        String encode = !"url".equals(type) ? "Y" : "N";

        String referrerKeyValue = "";
        referrerKeyValue = appendReferrerKeyValue(context, referrerKeyValue, mBasicReferrer, "basicReferrer", mid, encode);
        referrerKeyValue = appendReferrerKeyValue(context, referrerKeyValue, mAppReferrer, "appReferrer", mid, encode);
        referrerKeyValue = appendReferrerKeyValue(context, referrerKeyValue, mReferrerAppFilter, "appFilter", mid, encode);
        SmpLog.i(TAG, mid, "referrer: " + referrerKeyValue);
        return referrerKeyValue;
    }

    /**
     * A null list leaves the string unchanged. A key whose value is empty throws when
     * mRequireValidation is set; otherwise that key is left out and the rest continue.
     */
    private String appendReferrerKeyValue(Context context, String referrerKeyValue, ArrayList<String> referrerAppFilter,
                                          String type, String mid, String encode) throws InternalException.InvalidReferrerException {
        if (referrerAppFilter == null) {
            return referrerKeyValue;
        }

        String demilliterEquals = getDelimiter("=", encode);
        String delimiterPipe = getDelimiter("|", encode);

        for (String key : referrerAppFilter) {
                String valueStr = getReferrerValueByType(context, type, key, mid);
                if (!TextUtils.isEmpty(valueStr)) {
                    // A pipe is added only when earlier text exists, so the first pair has no
                    // leading delimiter.
                    referrerKeyValue = appendReferrerDelimiter(referrerKeyValue, delimiterPipe);
                    referrerKeyValue += key + demilliterEquals + valueStr;
                } else {
                    if (mRequireValidation) {
                        SmpLog.e(TAG, mid, "fail to parse resource. invalid referrer");
                        throw new InternalException.InvalidReferrerException();
                    }
                }
        }
        return referrerKeyValue;
    }

    private String getDelimiter(String delimiter, String encode) {
        // Uri.encode percent-encodes the single delimiter character, giving "%3D" for "=" and
        // "%7C" for "|".
        return "Y".equals(encode) ? Uri.encode(delimiter) : delimiter;

    }

    /**
     * basicReferrer supports only "mid" and "appVersion"; any other key is logged and yields null.
     * Lookup exceptions in the other two cases are logged and also yield null, which the caller
     * treats like an empty value.
     */
    public String getReferrerValueByType(Context context, String type, String key, String mid) {
        switch (type) {
            case "basicReferrer":
                if ("mid".equals(key)) {
                    return mid;

                } else if ("appVersion".equals(key)) {
                    return DeviceInfoUtil.getAppVersion(context);
                }
                SmpLog.w(TAG, mid, "not supported referrer type:" + key);
                break;
            case "appFilter":
                try {
                    return DataManager.getAppFilterData(context, key);
                } catch (Exception e) {
                    SmpLog.e(TAG,mid, "get app filter error. " + e.toString());
                }
                break;
            case "appReferrer":
                try {
                    return SmpAppReferrer.get(context, key);
                } catch (Exception e) {
                    SmpLog.e(TAG, mid, "get app referrer error. " + e.toString());
                }
                break;
            default:
                return null;
        }
        return null;
    }

    private String appendReferrerDelimiter(String referrerKeyValue, String delimiterPipe) {
        // An empty string passes through unchanged, so no delimiter is added.
        return !TextUtils.isEmpty(referrerKeyValue) ? referrerKeyValue + delimiterPipe : referrerKeyValue;
    }


    /**
     * Changing the type does not rebuild the referrer string, which stays encoded for the type it
     * was parsed with.
     */
    public void setType(String type){
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url){
        mUrl = url;
    }

    public String getRedirectionUrl(){
        return mRedirectionUrl;
    }

    public int getComponent() {
        return mComponent;
    }

    public String getAction() {
        return mAction;
    }

    public String getData() {
        return mData;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    /**
     * Replaces the extras bundle outright, including the null case.
     */
    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    /**
     * Null when the JSON had no referrer object, or when a bundle lacked "referrerStr".
     */
    public String getReferrerStrForLandingPage() {
        return mReferrerStrForLandingPage;
    }



}
