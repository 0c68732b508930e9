/*
 * Keeps one app-wide registry that maps a name to the live Activity registered under it, so
 * screens can be finished one at a time, all together, or with one class spared. Activities add
 * themselves through pushActivityStack and leave through popActivityStack. The finishAllActivity
 * variants finish whatever is registered and then empty the map. Despite the names there is no
 * stack order, because a ConcurrentHashMap has no fixed iteration order and does not accept null
 * keys or values. removeTaskHistory works on the system recent-task list rather than on the map.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityStackManager {

    private static final String TAG = ActivityStackManager.class.getSimpleName();

    /**
     * One entry per name, so pushing a name again replaces the activity stored earlier.
     */
    private final Map<String, Activity> fStackMap = new ConcurrentHashMap<>();

    static class Item {
        Activity mActivity;
        String mName;

        Item(Activity activity, String name) {
            this.mActivity = activity;
            this.mName = name;
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that happen once, even across threads.
     */
    private static class ActivityStackManagerHolder {
        static ActivityStackManager instance = new ActivityStackManager();
    }

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.instance;
    }

    /**
     * Set only by the no-argument finishAllActivity and never cleared here.
     */
    private boolean isFinishedByUser = false;

    public void pushActivityStack(Activity activity, String DEFAULT_ROOT_CONTENT) {

        Log.d(TAG, "pushActivityStack fragment [" + DEFAULT_ROOT_CONTENT + "] activity : [" + DEFAULT_ROOT_CONTENT + "]");
        // When the same name is pushed twice, the older activity is finished, unless the name is
        // the root activity's simple name; in that case the old entry is only dropped from the
        // map.
        if (this.fStackMap.containsKey(DEFAULT_ROOT_CONTENT)) {
            if (!HMRootActivity.class.getSimpleName().equals(DEFAULT_ROOT_CONTENT)) {
                Log.d(TAG, "pushActivityStack() duplicated fragment will be finished");
                this.fStackMap.get(DEFAULT_ROOT_CONTENT).finish();
            }
            this.fStackMap.remove(DEFAULT_ROOT_CONTENT);
        }
        this.fStackMap.put(DEFAULT_ROOT_CONTENT, activity);
    }

    public void popActivityStack(Activity activity) {
        Log.d(TAG, "popActivityStack [" + activity + "]");
        Log.d(TAG, "popActivityStack stack size before " + this.fStackMap.size());
        if (!this.fStackMap.isEmpty()) {
            // using iterator
            for (String key : this.fStackMap.keySet()) {
                // Compares by identity and keeps looping after a match, so every name bound to
                // this instance is removed; ConcurrentHashMap iterators allow removal during the
                // loop.
                if (activity == this.fStackMap.get(key)) {
                    // remove some item right now
                    this.fStackMap.remove(key);
                }
            }
        }
        Log.d(TAG, "popActivityStack stack size after " + this.fStackMap.size());

    }

    public void finishAllActivity() {
        Log.d(TAG, "finishAllActivity!!");

        this.isFinishedByUser = true;

        for (String key : this.fStackMap.keySet()) {
            this.fStackMap.get(key).finish();
        }

        this.fStackMap.clear();
    }

    public void removeTaskHistory(Context context, String className) {
        Log.d(TAG, "removeTaskHistory(" + context + ", " + className + ")");

        if (context == null || className == null) {
            return;
        }

        int maxNumTasks = Integer.MAX_VALUE;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(maxNumTasks, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (tasks != null && !tasks.isEmpty()) {
                int size = tasks.size();
                Log.d(TAG, "Number of total tasks = " + size);

                for (int i = 0; i < size; i++) {
                    ActivityManager.RecentTaskInfo task = tasks.get(i);
                    ComponentName className2 = task.baseIntent.getComponent();
                    String fullClassName2 = className2.getPackageName();
                    Log.d(TAG, "getClassName = " + fullClassName2);
                    // The given name is compared with the package of each task's base component,
                    // and the break means only the first matching task is removed.
                    if (className.equals(fullClassName2)) {
                        // remove task history from recent tasks.
                        ActivityManagerFactory.get().removeTask(activityManager, task.persistentId, 0);
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, "Task / Context was not provided correctly.");
        }
    }

    public void finishAllActivity(String Exclude) {
        Log.d(TAG, "finishAllActivity exclude : " + Exclude);

        if (Exclude == null) {
            finishAllActivity();
        } else {
            for (Map.Entry<String, Activity> entry : this.fStackMap.entrySet()) {
                Activity act = entry.getValue();
                // Activities whose simple class name equals Exclude survive, but the map is still
                // cleared below, so a spared activity is no longer tracked until it pushes itself
                // again. Unlike the no-argument form, this path leaves isFinishedByUser unchanged.
                if (act != null && !(act.getClass().getSimpleName().equals(Exclude))) {
                    act.finish();
                }
            }

            this.fStackMap.clear();
        }

    }

    public boolean isFinishedByUser() {
        return isFinishedByUser;
    }

}
