package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a notification's wearable extension (actions, pages, background, content icon) into JSON.
 * It also remembers which action ids belong to which window, and runs an action's executor when
 * that id comes back in a result.
 */
public class WearableManager {
    private static final String TAG = WearableManager.class.getSimpleName();

    /**
     * Per-window limit checked in mNotiMap.put. Each put drops at most one id, the oldest.
     */
    private static final int MAX_ACTION_CAPACITY = 50;

    // Sequential action id, starting at 3.
    private int mNextActionId = 3;
    /**
     * Maps a window id to the action ids sent for it, keeping windows in insertion order. put
     * changes the given list in place: a list of 51 ids is stored as 50, and a list of 53 is
     * stored as 52.
     */
    private final Map<String, ArrayList<Integer>> mNotiMap = new LinkedHashMap<String, ArrayList<Integer>>() {
        @Override
        public ArrayList<Integer> put(String key, ArrayList<Integer> IdList) {
            // A null list is stored without trimming, and remove() then treats that window as
            // having no entry.
            if (IdList == null) {
                return super.put(key, IdList);
            }

            if (IdList.size() > MAX_ACTION_CAPACITY) {
                NSLog
                        .d(TAG, "Action:: max no. reached : remove " + String.valueOf(IdList.get(0)));
                IdList.remove(0);
            }

            return super.put(key, IdList);
        }
    };
    /**
     * Maps an action id to its executor. makeProtocol fills it, execute reads it, and it is
     * cleared only through the ids that remove() finds in mNotiMap.
     */
    private final Map<Integer, WearableActionExecutor> mActionMap = new HashMap<>();

    // Json Key
    private static final String ACTION_ID = "action_id";
    private static final String RESULTS = "results";

    /**
     * This field is static, so each new instance replaces the context used by the icon, background
     * and execute paths of every instance.
     */
    public static Context gMainServiceContext = null;

    @SuppressLint("UseSparseArrays")
    public WearableManager(Context mainServiceContext) {
        gMainServiceContext = mainServiceContext;
    }

    /**
     * Returns null if any step throws.
     */
    public String makeProtocol(Notification noti, String pPkgName) {

        try {
            NSLog.d(TAG, "Make extender protocol for");

            // 1. Register notification actions.
            List<WearableAction> wearableActions = extractActions(noti);
            // extractActions never returns null, so only an empty list reaches the else branch.
            if (wearableActions != null && wearableActions.size() != 0) {
                for (WearableAction anAction : wearableActions) {
                    NSLog.d(TAG, "Action:: Put action for id : " + anAction.getId());
                    // Ids come from mNextActionId, so an entry never replaces one registered
                    // earlier by this instance.
                    mActionMap.put(anAction.getId(), anAction.getExecutor());
                }
            } else {
                NSLog.d(TAG, "Action:: there is no available action.");
            }

            // 2. Register notification pages.
            List<Notification> wearablePages = new ArrayList<Notification>();
            int depth = 0;
            // Pages are flattened level by level: each level's pages are added before the pages
            // nested inside them. Pages [A, B] where A holds [A1] give [A, B, A1].
            extractPages(noti, wearablePages, depth);
            if (0 == wearablePages.size()) {
                NSLog.d(TAG, "No Pages");
            } else {
                NSLog.d(TAG, "# Pages = " + wearablePages.size() + ", MaxDepth = " + depth);
            }

            // 3. Extract background image.
            Bitmap backGround = extractBackground(noti, pPkgName);
            Bitmap contentIcon = extractContentIcon(noti, pPkgName);
            boolean isHintHideIcon = extractHintHide(noti);
            if (null == backGround) {
                NSLog.d(TAG, "No BackGround Found");
            }

            // backGround and contentIcon may be null here.
            String json = WearableJsonBuilder.buildJson(pPkgName, wearableActions, wearablePages,
                    backGround, contentIcon, isHintHideIcon);
            NSLog.p(TAG, "[JSON_BUILDER] WExtender JSON :", json);
            return json;
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Appends each "actions"[i].action_id from pJSON to pWindowId's list. A missing "actions" or
     * action_id key is logged and stores nothing, and an empty array also stores nothing. An
     * element that is not an object throws ClassCastException out of this method.
     */
    public void mapSeqNumberToWearableActions(String pWindowId, String pJSON) {
        try {
            JSONObject jsonObj = new JSONObject(pJSON);
            JSONArray actionArray = jsonObj.getJSONArray("actions");

            if (actionArray.length() > 0) {
                ArrayList<Integer> actionsIds = new ArrayList<>(actionArray.length());

                for (int i = 0; i < actionArray.length(); i++) {
                    actionsIds.add(i, ((JSONObject) actionArray.get(i)).getInt("action_id"));
                    NSLog.d(TAG, "Action:: actionsId " + String.valueOf(actionsIds.get(i)));
                }

                NSLog.d(TAG, "Action:: Put actionsIds for windowId " + pWindowId);
                if (!mNotiMap.containsKey(pWindowId)) {
                    NSLog.d(TAG, "Action:: First noti ever");
                    mNotiMap.put(pWindowId, actionsIds);
                } else {
                    int existActionLength = mNotiMap.get(pWindowId).size();
                    // Old ids come first and new ids after, so the trim in put removes the oldest
                    // id.
                    ArrayList<Integer> tmp = new ArrayList<>(actionsIds.size() + existActionLength);
                    tmp.addAll(mNotiMap.get(pWindowId));
                    tmp.addAll(actionsIds);
                    mNotiMap.put(pWindowId, tmp);
                    NSLog.d(TAG, "Action:: mNotiMap size : " + mNotiMap.get(pWindowId).size());
                }
            }
        } catch (JSONException e) {
            NSLog.d(TAG, "mapSeqNumberToWearableActions Exception");
        }
    }

    private List<WearableAction> extractActions(Notification notification) {
        List<WearableAction> wActionList = new ArrayList<WearableAction>();
        NotificationCompat.WearableExtender we = new NotificationCompat.WearableExtender(notification);

        List<NotificationCompat.Action> wActions = we.getActions();
        if (wActions != null) {
            for (NotificationCompat.Action anAction : wActions) {
                NSLog.d(TAG, "Action Found = " + anAction.title);
                // Post-increment: the first action gets 3 and the next gets 4. This instance never
                // reuses an id.
                wActionList.add(new WearableAction(mNextActionId++, anAction));
            }
        } else {
            NSLog.d(TAG, "[WearExtender]Action is not Found");
        }

        return wActionList;
    }

    /**
     * Recurses into each page's own extender. pageDepth is only logged.
     */
    private void extractPages(Notification notification, List<Notification> wPageList, int pageDepth) {
        NotificationCompat.WearableExtender we = new NotificationCompat.WearableExtender(notification);
        List<Notification> pages = we.getPages();
        if (pages != null && !pages.isEmpty()) {
            wPageList.addAll(pages);
            NSLog.d(TAG, "Page Found, Size = " + pages.size() + ", Depth = " + pageDepth);
            for (Notification eachPage : pages) {
                NSLog.d(TAG, "Extracting for = " + eachPage.toString());
                pageDepth++;
                extractPages(eachPage, wPageList, pageDepth);
            }
        } else {
            NSLog.d(TAG, "Empty page list");
        }
    }

    private boolean extractHintHide(Notification notification) {
        NotificationCompat.WearableExtender we = new NotificationCompat.WearableExtender(notification);
        return we.getHintHideIcon();
    }

    /**
     * The icon id belongs to the posting app, so it is resolved in that package's resources.
     * Returns null when the package is not found or the resource does not decode.
     */
    private Bitmap extractContentIcon(Notification notification, String pPkgName) {
        NotificationCompat.WearableExtender we = new NotificationCompat.WearableExtender(notification);
        PackageManager packageManager = gMainServiceContext.getPackageManager();
        Bitmap contentIcon = null;
        try {
            Resources res = packageManager.getResourcesForApplication(pPkgName);
            contentIcon = BitmapFactory.decodeResource(res, we.getContentIcon());
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.e(TAG, "package not found : " + pPkgName);
        }
        return contentIcon;
    }

    /**
     * Prefers the extender's background and decodes the notification's small icon only when no
     * background is set.
     */
    private Bitmap extractBackground(Notification notification, String pPkgName) {
        NotificationCompat.WearableExtender we = new NotificationCompat.WearableExtender(notification);
        Bitmap background = we.getBackground();

        if (background == null) {
            PackageManager packageManager = gMainServiceContext.getPackageManager();
            Resources res;
            try {
                res = packageManager.getResourcesForApplication(pPkgName);
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, "package not found : " + pPkgName);
                // An unknown package gives no background at all, not even the icon.
                return null;
            }
            // No background given: fall back to the notification's small icon.
            int iResId = notification.icon;
            background = BitmapFactory.decodeResource(res, iResId);
        }
        return background;
    }

    /**
     * pResults must hold an int action_id and a results array. Returns true only when an executor
     * is registered for the id and has been called. The executor stays registered, so the same id
     * can run again until remove().
     */
    public boolean execute(String pResults) {
        boolean executeResult = false;
        try {
            JSONObject jsonObject = new JSONObject(pResults);
            int actionId = jsonObject.getInt(ACTION_ID);
            WearableActionExecutor executor = mActionMap.get(actionId);
            if (executor == null) {
                NSLog.d(TAG, "Action:: there is no information for action id " + actionId);
            } else {
                executor.execute(gMainServiceContext, jsonObject.getJSONArray(RESULTS));
                executeResult = true;
            }
        } catch (JSONException e) {
            NSLog.e(TAG, e.getMessage(), e);
        }

        return executeResult;
    }

    /**
     * Drops the window's entry and each of its action ids from mActionMap. Returns false when the
     * window has no entry.
     */
    public boolean remove(String Windowid) {
        ArrayList<Integer> value = mNotiMap.remove(Windowid);
        if (value == null) {
            NSLog.d(TAG, "Action:: no actions for " + Windowid);
            return false;
        } else {
            NSLog.d(TAG, "Action:: Remove actions for " + Windowid);
            for (Integer id : value) {
                NSLog.d(TAG, "Action:: remove actionId " + id);
                mActionMap.remove(id);
            }

            NSLog.d(TAG, "Action:: remove actions for " + Windowid + " done!");
            return true;
        }
    }
}
