package com.samsung.android.gearoplugin.pm.peppermint;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the marketing contents (cards and top banners) that the marketing service delivers, the
 * user's marketing consent and the "new content" badge, and tells listeners when contents arrive.
 * Contents are kept as the delivered JSON array (objects with id, type, title, image, link) in
 * the PPMT preferences, so they survive a restart.
 */
public class PepperMintManager {
    private static final String TAG = PepperMintManager.class.getSimpleName();
    public static final String TYPE_CARD = "card";
    public static final String TYPE_TOP_BANNER = "top banner";
    private static final String KEY_CONTENTS = "ppmt_contents";
    private static final String KEY_BADGE = "ppmt_badge";
    private static final String KEY_MARKETING_AGREE = "ppmt_marketing_agree";

    private static final PepperMintManager sInstance = new PepperMintManager();

    private final ArrayList<PpmtListener> mListeners = new ArrayList<>();
    private final ArrayList<IPpmtContents> mCardList = new ArrayList<>();
    private final ArrayList<IPpmtContents> mTopBannerList = new ArrayList<>();

    public static PepperMintManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PMConstant.PPMT_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Stores newly delivered contents (a JSON array) and reloads the lists; an empty text only
     * reloads what was stored. Listeners hear of each list that has contents.
     */
    public void setPpmtContentList(Context context, String contents, int type) {
        if (!TextUtils.isEmpty(contents)) {
            prefs(context).edit().putString(KEY_CONTENTS, contents).apply();
        }
        ArrayList<IPpmtContents> cards = new ArrayList<>();
        ArrayList<IPpmtContents> banners = new ArrayList<>();
        String stored = prefs(context).getString(KEY_CONTENTS, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    PpmtContents item = new PpmtContents(array.getJSONObject(i));
                    if (TYPE_CARD.equals(item.getType())) {
                        cards.add(item);
                    } else if (TYPE_TOP_BANNER.equals(item.getType())) {
                        banners.add(item);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "setPpmtContentList() - bad contents : " + e);
            }
        }
        synchronized (this) {
            mCardList.clear();
            mCardList.addAll(cards);
            mTopBannerList.clear();
            mTopBannerList.addAll(banners);
        }
        Log.d(TAG, "setPpmtContentList() - type : " + type + ", cards : " + cards.size() + ", banners : " + banners.size());
        if (!cards.isEmpty()) {
            notifyListeners(TYPE_CARD, cards.get(0).getId());
        }
        if (!banners.isEmpty()) {
            notifyListeners(TYPE_TOP_BANNER, banners.get(0).getId());
        }
    }

    private void notifyListeners(String name, String itemId) {
        ArrayList<PpmtListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (PpmtListener listener : listeners) {
            listener.messageReceived(name, itemId);
        }
    }

    public void registerListener(PpmtListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(PpmtListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** Whether the list of this type (name) has contents. */
    public synchronized boolean isExisted(String type, String name) {
        if (type == null || !type.equals(name)) {
            return false;
        }
        return TYPE_CARD.equals(type) ? !mCardList.isEmpty() : TYPE_TOP_BANNER.equals(type) && !mTopBannerList.isEmpty();
    }

    public synchronized ArrayList<IPpmtContents> getCardList() {
        return new ArrayList<>(mCardList);
    }

    public synchronized ArrayList<IPpmtContents> getTopBannerList() {
        return new ArrayList<>(mTopBannerList);
    }

    public boolean getBadgeFlag(Context context) {
        return prefs(context).getBoolean(KEY_BADGE, false);
    }

    public void setBadgeFlag(Context context, boolean visible) {
        prefs(context).edit().putBoolean(KEY_BADGE, visible).apply();
    }

    public boolean getMarketingAgree(Context context) {
        return prefs(context).getBoolean(KEY_MARKETING_AGREE, false);
    }

    public void setMarketingAgree(Context context, boolean agree) {
        prefs(context).edit().putBoolean(KEY_MARKETING_AGREE, agree).apply();
    }

    public void makeToast(Context context, boolean agree) {
        Toast.makeText(context, agree ? R.string.ppmt_marketing_agreed : R.string.ppmt_marketing_disagreed, Toast.LENGTH_SHORT).show();
    }

    /** A delivered content, read from its JSON object. */
    static class PpmtContents implements IPpmtContents {
        private final String mId;
        private final String mType;
        private final String mTitle;
        private final String mImageUrl;
        private final String mLink;

        PpmtContents(JSONObject object) {
            mId = object.optString("id");
            mType = object.optString("type");
            mTitle = object.optString("title");
            mImageUrl = object.optString("image");
            mLink = object.optString("link");
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getImageUrl() {
            return mImageUrl;
        }

        @Override
        public String getLink() {
            return mLink;
        }
    }
}
