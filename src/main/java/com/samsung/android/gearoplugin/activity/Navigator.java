/*
 * Static helpers that open HMSecondFragmentActivity with a target class name stored under
 * MyPhotoFragmentActivity.CLASS_EXTRA. Every public entry point ends in the private four-argument
 * getSecondLvlIntent. Callers can add extras through IntentHandler and choose between
 * startActivity and startActivityForResult.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class Navigator {

    /**
     * FLAG_ACTIVITY_NO_USER_ACTION is always added. FLAG_ACTIVITY_NEW_TASK is added only when
     * fromTopOfTask is true, which Android requires when ctx is not an Activity.
     */
    private static Intent getSecondLvlIntent(Context ctx, Class<?> cls, IntentHandler intentHandler, boolean fromTopOfTask) {
        Intent intent = new Intent(ctx, HMSecondFragmentActivity.class);
        intent.putExtra(MyPhotoFragmentActivity.CLASS_EXTRA, cls.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (fromTopOfTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The handler runs last, so its extras and flags are added after the class name and
        // default flags.
        if (intentHandler != null) {
            intentHandler.addDataToIntent(intent);
        }
        return intent;
    }

    /**
     * ctx must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public static void startActivityFromResult(Context ctx, Class<?> cls, IntentHandler intentHandler, int requestType) {
        Intent intent = getSecondLvlIntent(ctx, cls, intentHandler);
        ((Activity) ctx).startActivityForResult(intent, requestType);
    }

    /**
     * Uses the fixed request code 9000, so results arrive in onActivityResult under that code.
     */
    public static void startActivityFromResult(Context ctx, Class<?> cls, IntentHandler intentHandler) {
        Intent intent = getSecondLvlIntent(ctx, cls, intentHandler);
        ((Activity) ctx).startActivityForResult(intent, 9000);
    }

    public static Intent getSecondLvlIntent(Context ctx, Class<?> cls, IntentHandler intentHandler) {
        return getSecondLvlIntent(ctx, cls, intentHandler, false);
    }

    public static void startSecondLvlFragment(Context ctx, Class<?> cls) {
        startSecondLvlFragment(ctx, cls, null, false);
    }

    /**
     * Adds NEW_TASK, so an application or service context can use it.
     */
    public static void startSecondLvlFragmentFromOutside(Context ctx, Class<?> cls) {
        startSecondLvlFragment(ctx, cls, null, true);
    }

    public static void startSecondLvlFragment(Context ctx, Class<?> cls, IntentHandler intentHandler) {
        startSecondLvlFragment(ctx, cls, intentHandler, false);
    }

    public static void startSecondLvlFragment(Context ctx, Class<?> cls, IntentHandler intentHandler, boolean fromTopOfTask) {
        ctx.startActivity(getSecondLvlIntent(ctx, cls, intentHandler, fromTopOfTask));
    }

    public interface IntentHandler {
        public void addDataToIntent(Intent intent);
    }
}
