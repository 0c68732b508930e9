/*
 * Keeps eSIM profiles as a JSON array string in shared preferences, with a stored count, and turns
 * them into ProfileInfo objects. updateList replaces the list from a peer's array; enableProfile,
 * disableProfile and removeProfile rebuild the stored array through updateProfile and write it
 * back with the count. One-number, subscription, activation, provisioning and primary IMSI values
 * live in separate preference files keyed by profile id, written by the single-value update
 * methods and merged in by getList. List writes go through PrefUtils.setPreferenceToCe under a
 * file name built from the peer agent, while list reads use getSharedPreferences with EsimUtil's
 * file name for "esim_activation".
 */
package com.samsung.android.hostmanager.eSimManager.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager {
    private static final String TAG = ProfileManager.class.getSimpleName();

    private Context mContext;

    /**
     * The holder class gives lazy, thread-safe creation: INSTANCE is built on the first
     * getInstance call, when the JVM initializes _Holder.
     */
    private static class _Holder {
        private static final ProfileManager INSTANCE = new ProfileManager();
    }
    private ProfileManager() {
        mContext = HMApplication.getAppContext();
    }
    public static ProfileManager getInstance() {
        return _Holder.INSTANCE;
    }

    /**
     * Adds a "displayName" to each incoming object, computed by EsimUtil.getDisplayName from its
     * profileName, providerName and profileId, then stores the array and a count for the peer. The
     * incoming JSONObjects are changed in place, and null input leaves stored data untouched.
     */
    public void updateList(String peerAgent, int profileCount, JSONArray profileJsonArray) {
        EsimLog.d(TAG, "updateList() - list : " + profileJsonArray);
        if (profileJsonArray == null) {
            return;
        }

        int profileCountFromJsonArray = profileJsonArray.length();
        JSONArray jsonProfileList = new JSONArray();

        for (int i = 0; i < profileCountFromJsonArray; i++) {
            try {
                JSONObject jsonObject  = profileJsonArray.getJSONObject(i);
                jsonObject.put("displayName",
                        EsimUtil.getDisplayName(jsonObject.getString("profileName"),
                                jsonObject.getString("providerName"), jsonObject.getString("profileId")));
                jsonProfileList.put(jsonObject);
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
        EsimLog.d(TAG, "updateList after updating the JSON array: " + jsonProfileList.toString());
        ArrayList<ProfileInfo> profileList = parseProfileList(jsonProfileList);

        // Every element kept above is an object, so the parsed size equals the length of
        // jsonProfileList. A reported count that matches is stored as given. Otherwise, if any
        // input element was dropped, the count becomes 0; e.g. reported 3 with three inputs, one
        // lacking providerName, stores 0. If nothing was dropped, the parsed size is used; e.g.
        // reported 3 with two valid inputs stores 2.
        if (profileCount != profileList.size()) {
            if (profileCountFromJsonArray != profileList.size()) {
                EsimLog.d(TAG, "updateList() - parsing list failed");
                profileCount = 0;
                profileJsonArray = new JSONArray();
            } else {
                EsimLog.d(TAG, "updateList() - profile Count mismatch!");
                profileCount = profileList.size();
            }
        }
        EsimLog.d(TAG, "updateList() - profileJsonArray : " + profileJsonArray);
        String key = EsimUtil.getSharedPreferenceFileName(peerAgent, "esim_activation");
        PrefUtils.setPreferenceToCe(mContext, key, "profile_count", Integer.toString(profileCount));
        // The stored list is the filtered array carrying display names.
        PrefUtils.setPreferenceToCe(mContext, key, "esim_profile_list", jsonProfileList.toString());
    }

    /**
     * For each parsed profile, looks up its id in five preference files. Missing one-number,
     * subscription and activation values default to "UNKNOWN", and missing provisioning and IMSI
     * values default to "". A stored empty subscription or activation value also becomes
     * "UNKNOWN", but an empty one-number value is kept as "".
     */
    public ArrayList<ProfileInfo> getList() {
        JSONArray jsonProfileList = getProfileListJsonArray();
        if (jsonProfileList == null) {
            EsimLog.d(TAG, "getList() - jsonProfileList is null");
            return new ArrayList<ProfileInfo>();
        }

        ArrayList<ProfileInfo> profileList = parseProfileList(jsonProfileList);

        SharedPreferences prefOneNumber = mContext.getSharedPreferences("esim_onenumber_status", Context.MODE_PRIVATE);
        SharedPreferences prefSubscription = mContext.getSharedPreferences("esim_subscription_status",
                Context.MODE_PRIVATE);
        SharedPreferences networkActivate = mContext.getSharedPreferences("esim_activated_status",
                Context.MODE_PRIVATE);
        SharedPreferences deviceProvisioning = mContext.getSharedPreferences("esim_provisioning_status",
                Context.MODE_PRIVATE);
        SharedPreferences prefPrimaryIMSI = mContext.getSharedPreferences("esim_primary_device_IMSI",
                Context.MODE_PRIVATE);
        ProfileInfo profileInfo;
        String oneState;
        String subState;
        String state;
        String provisioningState;
        String primaryDeviceIMSI;
        int size = profileList.size();

        for (int i = 0; i < size; i++) {
            profileInfo = profileList.get(i);
            oneState = prefOneNumber.getString(profileInfo.getProfileId(), "UNKNOWN");
            subState = prefSubscription.getString(profileInfo.getProfileId(), "UNKNOWN");
            state = networkActivate.getString(profileInfo.getProfileId(), "UNKNOWN");
            provisioningState = deviceProvisioning.getString(profileInfo.getProfileId(), "");
            primaryDeviceIMSI = prefPrimaryIMSI.getString(profileInfo.getProfileId(),"");
            profileInfo.setOneNumberState(oneState);
            if (TextUtils.isEmpty(subState)) {
                profileInfo.setSubscriptionState("UNKNOWN");
            } else {
                profileInfo.setSubscriptionState(subState);
            }
            if (TextUtils.isEmpty(state)) {
                profileInfo.setNetworkActivated("UNKNOWN");
            } else {
                profileInfo.setNetworkActivated(state);
            }
            profileInfo.setProvisioning(provisioningState);
            profileInfo.setPrimaryDeviceIMSI(primaryDeviceIMSI);
        }

        EsimLog.d(TAG, "getList() - profileList : " + profileList.toString());
        return profileList;
    }

    /**
     * Ids come from parsed ProfileInfo objects, so an entry whose profileId could not be read adds
     * "" from the default constructor.
     */
    public ArrayList<String> getIdList() {
        JSONArray jsonProfileList = getProfileListJsonArray();
        ArrayList<String> idList = new ArrayList<String>();

        if (jsonProfileList == null) {
            EsimLog.e(TAG, "getIdList() - jsonProfileList is null!");
            return idList;
        }

        ArrayList<ProfileInfo> profileList = parseProfileList(jsonProfileList);

        int size = profileList.size();

        for (int i = 0; i < size; i++) {
            idList.add(profileList.get(i).getProfileId());
        }

        EsimLog.d(TAG, "getIdList() - idList : " + idList);
        return idList;
    }

    /**
     * When nothing is stored, the default "" is not JSON array text, so JSONArray throws and this
     * returns null. Callers treat null as "no list".
     */
    public JSONArray getProfileListJsonArray() {
        SharedPreferences pref = mContext.getSharedPreferences(
                EsimUtil.getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE);
        String listString = pref.getString("esim_profile_list", "");
        JSONArray jsonProfileList = null;

        try {
            jsonProfileList = new JSONArray(listString);
        } catch (JSONException e) {
            EsimLog.e(TAG, "getProfileListJsonArray() - listString is wrong : " + listString);
        }

        return jsonProfileList;
    }

    /**
     * Fills each ProfileInfo in key order: profileId, profileName, providerName, plmn, enabled,
     * ppr, displayName. A missing key stops filling at that point, but the partly filled object is
     * still added with defaults for the rest; e.g. an entry lacking "ppr" keeps its id, names,
     * PLMN and flag, with ppr 0 and display name "". Only elements that are not JSON objects are
     * skipped.
     */
    private ArrayList<ProfileInfo> parseProfileList(JSONArray profileListJsonArray) {
        int size = profileListJsonArray.length();
        ArrayList<ProfileInfo> profileList = new ArrayList<ProfileInfo>();

        for (int i = 0; i < size; i++) {
            ProfileInfo profileInfo = new ProfileInfo();
            JSONObject profileObject = null;
            try {
                profileObject = profileListJsonArray.getJSONObject(i);
                profileInfo.setProfileId(profileObject.getString("profileId"));
                profileInfo.setProfileName(profileObject.getString("profileName"));
                profileInfo.setCarrierName(profileObject.getString("providerName"));
                profileInfo.setPlmn(profileObject.getString("plmn"));
                profileInfo.setEnabled(profileObject.getString("enabled"));
                profileInfo.setPpr(profileObject.getInt("ppr"));
                profileInfo.setDisplayName(profileObject.getString("displayName"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (profileObject == null) {
                    EsimLog.e(TAG, "parseProfileList() - cannot get Profile Object");
                    continue;
                }
                EsimLog.e(TAG, "parseProfileList() - profile object has wrong value");
            }
            profileList.add(profileInfo);
        }
        return profileList;
    }

    private int getProfileCount(String peerAgent) {
        String profileCountString = PrefUtils.getPreferenceStringFromCe(mContext,
                EsimUtil.getSharedPreferenceFileName(peerAgent, "esim_activation"), "profile_count");
        int profileCount = 0;

        // An empty value or the literal "null" counts as zero; any other text goes straight to
        // Integer.parseInt.
        if (!TextUtils.isEmpty(profileCountString) && !"null".equals(profileCountString)) {
            profileCount = Integer.parseInt(profileCountString);
        }
        EsimLog.d(TAG, "getProfileCount() - profileCount : " + profileCount);
        return profileCount;
    }

    private void setProfileCount(String peerAgent, int profileCount) {
        // Negative counts are ignored, and the stored value stays as it was.
        if (profileCount < 0) {
            EsimLog.d(TAG, "setProfileCount() - wrong profileCount : " + profileCount);
            return;
        }
        PrefUtils.setPreferenceToCe(mContext,
                EsimUtil.getSharedPreferenceFileName(peerAgent, "esim_activation"),
                "profile_count", Integer.toString(profileCount));
    }

    /**
     * Follows the same steps as updatePreference, on the "esim_onenumber_status" file.
     */
    public void updateOneNumberState(String profileId, String state) {
        EsimLog.d(TAG, "updateOneNumberState() - state : " + state);
        String oldProfileId;
        SharedPreferences pref = mContext.getSharedPreferences("esim_onenumber_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        oldProfileId = pref.getString(profileId, null);
        if (oldProfileId != null) {
            edit.remove(profileId);
        }
        edit.putString(profileId, state);
        edit.apply();
    }

    public void updateSubscriptionState(String profileId, String state) {
        EsimLog.d(TAG, "updateSubscriptionState() - state : " + state);
        updatePreference("esim_subscription_status", profileId, state);
    }

    public void updateActivatedState(String profileId, String state) {
        EsimLog.d(TAG, "updateActivatedState() - state : " + state);
        updatePreference("esim_activated_status", profileId, state);

    }

    public void updateProvisioningState(String profileId, String state) {
        EsimLog.d(TAG, "updateProvisioningState() - state : " + state);
        updatePreference("esim_provisioning_status", profileId, state);

    }

    public void updateProvisioningType(String profileId, String type) {
        EsimLog.d(TAG, "updateProvisioningType() - type : " + type);
        updatePreference("esim_provisioning_type", profileId, type);
    }

    public void updatePrimaryDeviceIMSI(String profileId, String IMSI) {
        EsimLog.d(TAG, "updatePrimaryDeviceIMSI() - IMSI : " + IMSI);
        updatePreference("esim_primary_device_IMSI", profileId, IMSI);

    }

    /**
     * Stores state under profileId in the preference file named by key. The remove and put share
     * one editor, and apply writes them asynchronously. A null state acts as a removal, so getList
     * then uses its default for that file.
     */
    private void updatePreference(String key, String profileId, String state){
        SharedPreferences pref = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        String oldProfileId;
        oldProfileId = pref.getString(profileId, null);
        if (oldProfileId != null) {
            edit.remove(profileId);
        }
        edit.putString(profileId, state);
        edit.apply();
    }

    /**
     * Builds an entry with the keys that parseProfileList reads, so it can sit beside entries
     * stored by updateList. org.json drops a key whose value is null, so a null name or PLMN
     * leaves that key absent, and later parsing stops filling at it.
     */
    private JSONObject createProfile(String profileId, String profileName, String carrierName,
            String plmn, String enabled, int ppr) {
        JSONObject object = new JSONObject();
        try {
            object.put("profileId", profileId);
            object.put("profileName", profileName);
            object.put("providerName", carrierName);
            object.put("plmn", plmn);
            object.put("enabled", enabled);
            object.put("ppr", ppr);
            String displayName = EsimUtil.getDisplayName(profileName,carrierName,profileId);
            object.put("displayName", displayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A null replacement makes updateProfile drop every entry with this id. All other entries and
     * their enabled flags are left as they were.
     */
    public void removeProfile(String peerAgent, String profileId) {
        EsimLog.d(TAG, "removeProfile()");
        updateProfile(peerAgent , profileId, null, false);
    }

    /**
     * Overwrites the peer's list with "[]" and its count with 0. The per-profile status files are
     * not cleared.
     */
    public void resetProfile(String peerAgent) {
        JSONArray newProfileList = new JSONArray();

        PrefUtils.setPreferenceToCe(mContext,
                EsimUtil.getSharedPreferenceFileName(peerAgent, "esim_activation"),
                "esim_profile_list", newProfileList.toString());

        setProfileCount(peerAgent, 0);
    }

    /**
     * Returns the first stored entry whose profileId matches. The object belongs to a freshly
     * parsed array, so changes to it are kept only when written back, as disableProfile does
     * through updateProfile.
     */
    private JSONObject getProfileJSON(String profileId) {
        JSONArray jsonProfileList = getProfileListJsonArray();
        if (jsonProfileList == null) {
            EsimLog.d(TAG, "getProfileJSON() - profileList is null");
            return null;
        }

        int size = jsonProfileList.length();

        for (int i = 0; i < size; i++) {
            try {
                JSONObject profile = jsonProfileList.getJSONObject(i);

                if (profile != null && profileId.equals(profile.getString("profileId"))){
                    return profile;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only a profile already stored is changed, and an unknown id does nothing. Other profiles
     * keep their flags.
     */
    public void disableProfile(String peerAgent, String profileId) {
        JSONObject profile = getProfileJSON(profileId);
        if (profile != null) {
            profile.remove("enabled");
            try {
                profile.put("enabled", ProfileInfo.DISABLED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateProfile(peerAgent, profileId, profile, false);
        }

    }

    /**
     * The new entry replaces any stored entry with this id or is appended, and every other entry
     * is marked disabled. The "enabled" value is stored as passed. E.g. stored [A enabled, B
     * disabled] becomes [A disabled, B disabled, C] after enabling C.
     */
    public void enableProfile(String peerAgent, String profileId, String profileName, String carrierName,
            String plmn, String enabled, int ppr) {
        EsimLog.d(TAG, "enableProfile()");
        JSONObject profile = createProfile(profileId, profileName, carrierName, plmn, enabled, ppr);
        updateProfile(peerAgent, profileId, profile, true);
    }

    /**
     * Rebuilds the list in its original order. Entries matching profileId are replaced by
     * updatedProfile, or dropped when it is null, and every match receives the replacement. Other
     * entries are copied, optionally forced to "disabled". An id that is not found is appended
     * when a replacement is given. The count is rewritten only when it differs from the new
     * length.
     */
    private void updateProfile(String peerAgent, String profileId, JSONObject updatedProfile,
            boolean disableOtherProfiles) {
        JSONArray profileList = getProfileListJsonArray();
        if (profileList == null) {
            EsimLog.d(TAG, "updateProfile() - profileList is null");
            return;
        }

        if (profileId == null) {
            EsimLog.e(TAG, "updateProfile() - profile is null");
            return;
        }

        int arraySize = profileList.length();
        JSONArray newProfileList = new JSONArray();
        boolean doesProfileExist = false;

        for (int i = 0; i < arraySize; i++) {
            try {
                JSONObject curProfile = profileList.getJSONObject(i);

                if ((curProfile != null) && profileId.equals(curProfile.getString("profileId"))) {
                    doesProfileExist = true;
                    if (updatedProfile != null) {
                        // Replace a old profile with a new updatedProfile
                        EsimLog.d(TAG, "updateProfile() - profile exist : " + i);
                        newProfileList.put(updatedProfile);
                    }
                } else if (curProfile != null) {
                    if (disableOtherProfiles) {
                        curProfile.remove("enabled");
                        curProfile.put("enabled", ProfileInfo.DISABLED);
                    }
                    newProfileList.put(curProfile);
                } else {
                    EsimLog.d(TAG, "updateProfile() - profile is null : " + i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!doesProfileExist) {
            if (updatedProfile != null) {
                EsimLog.d(TAG, "updateProfile() - Add new Profile : " + arraySize);
                newProfileList.put(updatedProfile);
            } else {
                EsimLog.d(TAG, "updateProfile() - cannot find profile to remove");
            }
        }

        PrefUtils.setPreferenceToCe(mContext,
                EsimUtil.getSharedPreferenceFileName(peerAgent, "esim_activation"),
                "esim_profile_list",
                newProfileList.toString());

        if (getProfileCount(peerAgent) != newProfileList.length()) {
            setProfileCount(peerAgent, newProfileList.length());
        }
    }

    /**
     * Returns the first profile flagged enabled, in stored order and with statuses merged by
     * getList, or null when none is enabled.
     */
    public ProfileInfo getEnabledProfile(){
        ArrayList<ProfileInfo> profileInfoList = getList();
        for(ProfileInfo profileInfo : profileInfoList){
            if(profileInfo.isEnabled()){
                return profileInfo;
            }
        }
        return null;
    }

    /**
     * A null id returns null without reading preferences; otherwise returns the first matching
     * profile with statuses merged.
     */
    public ProfileInfo getProfile(String profileId){
        if(profileId!=null) {
            ArrayList<ProfileInfo> profileInfoList = getList();
            for (ProfileInfo profileInfo : profileInfoList) {
                if (profileId.equals(profileInfo.getProfileId())) {
                    return profileInfo;
                }
            }
        }
        return null;
    }
}
