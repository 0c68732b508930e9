/*
 * Static helpers for the watch face category screens. Per-device settings are kept by appending
 * the current device ID to a fixed key. The stub-download flag and the category list version live
 * in SharedPreferences of the context from FileEncryptionUtils.getEncryptionContext, while the
 * new-clock list is read as a JSON string through HostManagerInterface. Fixed maps from English
 * watch face names to localized string resources are picked by category key "c1" to "c8" in
 * getWatchfaceNameResId, and two view animation helpers sit alongside.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryUtils {
    public static final String TAG = CategoryUtils.class.getSimpleName();

    /**
     * Preference file name, and also the prefix of the category list version key and the new-clock
     * list key.
     */
    public static final String PREFERENCE_CATEGORY = "preference_category";
    /**
     * Separate preference file holding only the first-stub-download flag.
     */
    public static final String PREFERENCE_CATEGORY_STUB_DOWNLOAD = "preference_category_stub_download";

    /**
     * Base key that gets the current device ID appended, e.g. device "A1" uses
     * preference_category.category_list_version followed by A1.
     */
    public static final String CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION = PREFERENCE_CATEGORY + ".category_list_version";
    public static final String CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD = PREFERENCE_CATEGORY_STUB_DOWNLOAD + ".first_stub_download";
    public static final int CATEGORY_CLASSIC = 0;
    public static final int CATEGORY_MINIMALIST = 1;
    public static final int CATEGORY_TRENDY = 2;
    public static final int CATEGORY_INFORMATIVE = 3;
    public static final int CATEGORY_HEALTH = 4;
    public static final int CATEGORY_WALLPAPER = 5;
    public static final int CATEGORY_TIME = 6;
    public static final int CATEGORY_RIMGS = 7;
    public static final int CATEGORY_OTHERS_POSITION = 8;
    public static final int CATEGORY_UPDATE_IDLE_MY_WATCHfACE_LIST = 10111;
    public static final int CATEGORY_UPDATE_INSTALL_WATCHFACE = 10112;
    public static final int CATEGORY_UNHIDE_IDLE_MY_WATCHfACE_LIST = 10113;
    public static final int CATEGORY_RESUME_IDLE_CLOCK = 10114;
    /**
     * Double-brace initialization: each map is an anonymous HashMap subclass filled once when the
     * class loads. Keys must match CategoryList app names exactly, case included; any other name
     * looks up as null.
     */
    public static HashMap<String, Integer> mCategoryC1ItemsDid = new HashMap<String, Integer>(){
        {
            put("Frontier", R.string.classic_watchface_name_1);
            put("Urban classic", R.string.classic_watchface_name_2);
            put("Classic", R.string.classic_watchface_name_3);
            put("GoldClassic", R.string.classic_watchface_name_4);
            put("Tomcat", R.string.classic_watchface_name_5);
            put("Special Edition Rose Gold", R.string.classic_watchface_name_6);
            put("Chronograph lite", R.string.classic_watchface_name_7);
            put("Chronograph+", R.string.classic_watchface_name_8);
        }
    };
    /**
     * Both "Blue pop" and "Clear blue" are keyed here, each with its own resource, so either app
     * name resolves.
     */
    public static HashMap<String, Integer> mCategoryC2ItemsDid = new HashMap<String, Integer>(){
        {
            put("Premium analog", R.string.minimalist_watchface_name_1);
            put("Simple analog", R.string.minimalist_watchface_name_2);
            put("Minimal", R.string.minimalist_watchface_name_3);
            put("Blue pop", R.string.minimalist_watchface_name_4);
            put("Clear blue", R.string.minimalist_watchface_name_4_newname);
            put("Modern Utility", R.string.minimalist_watchface_name_5);
            put("Analog Utility", R.string.minimalist_watchface_name_6);
            put("Heartbeat Hour", R.string.minimalist_watchface_name_7);
            put("Active Classic", R.string.minimalist_watchface_name_8);
        }
    };
    public static HashMap<String, Integer> mCategoryC3ItemsDid = new HashMap<String, Integer>(){
        {
            put("Digital neon", R.string.trendy_watchface_name_1);
            put("Fit future", R.string.trendy_watchface_name_2);
            put("Fresh", R.string.trendy_watchface_name_3);
            put("Color pie", R.string.trendy_watchface_name_4);
            put("Intrepid", R.string.trendy_watchface_name_5);
            put("Dual-dial", R.string.trendy_watchface_name_6);
            put("Pie twirl", R.string.trendy_watchface_name_7);
            put("Pop analogue", R.string.trendy_watchface_name_8);
        }
    };
    public static HashMap<String, Integer> mCategoryC4ItemsDid = new HashMap<String, Integer>(){
        {
            put("Dashboard", R.string.informativie_watchface_name_1);
            put("Health dashboard+", R.string.informativie_watchface_name_2);
            put("Fitness centric", R.string.informativie_watchface_name_3);
            put("Hourglass", R.string.informativie_watchface_name_4);
            put("Sporty classic", R.string.informativie_watchface_name_5);
            put("My day", R.string.informativie_watchface_name_6);
            put("Gear Dashboard", R.string.informativie_watchface_name_7);
            put("Health dashboard", R.string.informativie_watchface_name_8);
        }
    };
    public static HashMap<String, Integer> mCategoryC5ItemsDid = new HashMap<String, Integer>(){
        {
            put("Breathe", R.string.health_watchface_name_1);
            put("Pixel heart", R.string.health_watchface_name_2);
            put("Activity sparkles", R.string.health_watchface_name_3);
            put("Steps challenge 2", R.string.health_watchface_name_4);
            put("Steps circle", R.string.health_watchface_name_5);
            put("Active Rhythm", R.string.health_watchface_name_6);
            put("Activity Racer", R.string.health_watchface_name_7);
            put("Steps challenge 1", R.string.health_watchface_name_8);
            put("4-in-1", R.string.health_watchface_name_9);
            put("Trekking Mate", R.string.health_watchface_name_10);
        }
    };
    public static HashMap<String, Integer> mCategoryC6ItemsDid = new HashMap<String, Integer>(){
        {
            put("Dual clock", R.string.time_focused_watchface_name_1);
            put("Solaris board", R.string.time_focused_watchface_name_2);
            put("Large", R.string.time_focused_watchface_name_3);
        }
    };
    public static HashMap<String, Integer> mCategoryC7ItemsDid = new HashMap<String, Integer>(){
        {
            put("My Photo+", R.string.wallpaper_watchface_name_1);
            put("Live wallpaper", R.string.wallpaper_watchface_name_2);
            put("My Style", R.string.wallpaper_watchface_name_3);
            put("Peak time", R.string.wallpaper_watchface_name_4);
            put("Peaks", R.string.wallpaper_watchface_name_5);
        }
    };
    /**
     * "Pop" and "Clear ring" each have an entry, with the second using the _newname resource.
     */
    public static HashMap<String, Integer> mCategoryC8ItemsDid = new HashMap<String, Integer>(){
        {
            put("Pop", R.string.rings_watchface_name_1);
            put("Clear ring", R.string.rings_watchface_name_1_newname);
            put("Basic", R.string.rings_watchface_name_2);
            put("Rings", R.string.rings_watchface_name_3);
        }
    };

    /**
     * Plays a fade-in from transparent together with the scale animation from
     * actionbar_thumbnail_image_scale, both over duration ms. AnimationSet(false) keeps each
     * child's own interpolator: linear for alpha and a cubic curve with control points (0.33, 0)
     * and (0.4, 1) for the scale.
     */
    public static void startToolbarIdleClockAnimation(Context context, View view, int duration) {
        Animation alphaAnimation;
        Animation transformAnimation;
        WFLog.d(TAG, "startToolbarIdleClockAnimation()");
        // alpha animation setting
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // transform animation setting
        transformAnimation = AnimationUtils.loadAnimation(context, R.anim.actionbar_thumbnail_image_scale);
        transformAnimation.setDuration(duration);
        transformAnimation.setInterpolator(new PathInterpolator(0.33f, 0.f, 0.4f, 1.f));
        // combine animation set
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(transformAnimation);
        view.startAnimation(set);
    }

    /**
     * Fades from the current drawable to the new one over duration ms using a two-layer
     * TransitionDrawable, then puts the plain new drawable back once the fade has run, so the view
     * does not keep the transition wrapper. With no old drawable there is nothing to fade from,
     * and the new one is set at once.
     */
    public static void crossFadeTransition(final ImageView imageView, Drawable fadeoutDrawable, Drawable fadeinDrawable, int duration) {
        Drawable[] contentDrawables;

        if (fadeoutDrawable == null) {
            WFLog.d(TAG, "fadeoutDrawable is null");
            imageView.setImageDrawable(fadeinDrawable);
            return;
        }

        contentDrawables = new Drawable[2];
        contentDrawables[0] = fadeoutDrawable;
        contentDrawables[1] = fadeinDrawable;
        TransitionDrawable transitionDrawable = new TransitionDrawable(contentDrawables);
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(duration);

        // The delay equals the fade length, so the swap happens when the second layer is fully
        // shown.
        setImageDrawablePostDelayed(imageView, fadeinDrawable, duration);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread; the Runnable keeps imageView referenced until it fires after
     * duration ms.
     */
    public static void setImageDrawablePostDelayed(final ImageView imageView, final Drawable drawable, int duration) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(drawable);
            }
        }, duration);
    }

    /**
     * Reads and parses the stored list again on each call; a missing or unparsable list gives
     * false.
     */
    public static boolean isNewClock(Context context, String pkgName) {
        ArrayList<String> newClockList = getNewClockList(context);

        return newClockList.contains(pkgName);
    }

    /**
     * The key is preference_category.new_clock_list plus the current device ID, read from the
     * preference_category file through the host manager. Returns an empty list, never null, when
     * nothing is stored or the JSON cannot be parsed, since parsing fails in the JSONArray
     * constructor before any element is added.
     */
    public static ArrayList<String> getNewClockList(Context context) {
        String connectedDevice = HostManagerUtils.getCurrentDeviceID(context);
        String userConfig = PREFERENCE_CATEGORY
                + ".new_clock_list" + connectedDevice;
        String json = CategoryUtils.getSharedPreferenceFromHostManager(
                CategoryUtils.PREFERENCE_CATEGORY, userConfig);
        JSONArray array;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (json != null) {
            try {
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // optString turns non-string entries such as numbers into text instead of
                    // throwing.
                    arrayList.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            WFLog.d(TAG, "getNewClockList json is null");
        }
        return arrayList;
    }

    /**
     * Returns true until false has been stored for the current device, because true is the default
     * for a missing key.
     */
    public static boolean isFirstStubDownload(Context context) {
        String connectedDevice;
        String firstStubDownloadPreference;
        Context ceContext;
        SharedPreferences pref;
        boolean isFirstStubDownload;
        connectedDevice = HostManagerUtils.getCurrentDeviceID(context);
        firstStubDownloadPreference = CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD + connectedDevice;
        ceContext = FileEncryptionUtils.getEncryptionContext(context);
        pref = ceContext.getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE);
        isFirstStubDownload = pref.getBoolean(firstStubDownloadPreference, true);
        WFLog.d(TAG, "isFirstStubDownload()::" + isFirstStubDownload);
        return isFirstStubDownload;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following isFirstStubDownload already sees the new value.
     */
    public static void setFirstStubDownload(Context context, boolean value) {
        String connectedDevice;
        SharedPreferences.Editor editor;
        String firstStubDownloadPreference;
        Context ceContext;

        connectedDevice = HostManagerUtils.getCurrentDeviceID(context);
        ceContext = FileEncryptionUtils.getEncryptionContext(context);
        editor = ceContext.getSharedPreferences(PREFERENCE_CATEGORY_STUB_DOWNLOAD, Context.MODE_PRIVATE).edit();
        firstStubDownloadPreference = CATEGORY_WATCHFACE_FIRST_STUB_DOWNLOAD + connectedDevice;
        editor.putBoolean(firstStubDownloadPreference, value);
        WFLog.d(TAG, "setFirstStubDownload()::" + value);
        editor.apply();
    }

    /**
     * Callers pass the preference file name as key and the full entry name as userConfig; the
     * value is read through the HostManagerInterface singleton.
     */
    public static String getSharedPreferenceFromHostManager(String key, String userConfig) {
        return HostManagerInterface.getInstance()
                .getPreferenceStringFromCe(key, userConfig);
    }

    /**
     * Returns -1 both for a null context and when no version has been stored for the current
     * device, so the result alone cannot tell these apart.
     */
    public static int getCategoryListVersion(Context context) {
        if (context == null) {
            WFLog.e(TAG, "getCategoryListVersion():: context is null");
            return -1;
        }
        SharedPreferences preferences;
        String connectedDevice;
        int categoryListVersion;
        Context ceContext;

        connectedDevice = HostManagerUtils.getCurrentDeviceID(context);
        ceContext = FileEncryptionUtils.getEncryptionContext(context);
        preferences = ceContext.getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE);
        categoryListVersion = preferences.getInt(CategoryUtils.CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + connectedDevice, -1);
        WFLog.d(TAG, "getCategoryListVersion()::" + categoryListVersion);

        return categoryListVersion;
    }

    /**
     * Writes under the same per-device key the getter reads; a null context writes nothing.
     */
    public static void setCategoryListVersion(Context context, int value) {
        if (context == null) {
            WFLog.e(TAG, "getCategoryListVersion():: context is null");
            return;
        }
        SharedPreferences.Editor editor;
        String connectedDevice;
        Context ceContext;

        connectedDevice = HostManagerUtils.getCurrentDeviceID(context);
        WFLog.d(TAG, "setCategoryListVersion()::" + value);
        ceContext = FileEncryptionUtils.getEncryptionContext(context);
        editor = ceContext.getSharedPreferences(PREFERENCE_CATEGORY, Context.MODE_PRIVATE).edit();
        editor.putInt(CATEGORY_WATCHFACE_CATEGORY_LIST_VERSION + connectedDevice, value).apply();
    }

    /**
     * Maps a category key and an English app name to a string resource id, or 0 when there is
     * none. Keys "c1" to "c8" pick the matching map; any other key keeps the initial 0, and a name
     * missing from the map gives null, which becomes 0 on return. E.g. ("c8", "Clear ring") gives
     * rings_watchface_name_1_newname. A null categoryName throws NullPointerException from the
     * string switch.
     */
    public static int getWatchfaceNameResId(String categoryName, String appName) {
        WFLog.d(TAG, "categoryName: " + categoryName + ", appNAme: " + appName);
        Integer watchfaceNameResourceId = 0;
        switch (categoryName) {
            case "c1":
                watchfaceNameResourceId = mCategoryC1ItemsDid.get(appName);
                break;
            case "c2":
                watchfaceNameResourceId = mCategoryC2ItemsDid.get(appName);
                break;
            case "c3":
                watchfaceNameResourceId = mCategoryC3ItemsDid.get(appName);
                break;
            case "c4":
                watchfaceNameResourceId = mCategoryC4ItemsDid.get(appName);
                break;
            case "c5":
                watchfaceNameResourceId = mCategoryC5ItemsDid.get(appName);
                break;
            case "c6":
                watchfaceNameResourceId = mCategoryC6ItemsDid.get(appName);
                break;
            case "c7":
                watchfaceNameResourceId = mCategoryC7ItemsDid.get(appName);
                break;
            case "c8":
                watchfaceNameResourceId = mCategoryC8ItemsDid.get(appName);
                break;
        }
        return watchfaceNameResourceId == null ? 0 : watchfaceNameResourceId;
    }
}
