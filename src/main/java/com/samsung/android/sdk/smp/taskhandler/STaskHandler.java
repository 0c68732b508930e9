/*
 * Carries out a dispatched STask according to its action. Marketing tasks with a mid go to
 * handleMarketingAction, which opens a database handle, reads the mid's marketing state and calls
 * the marketing managers; all other tasks go to handleCommonAction, a chain of action comparisons.
 * Before routing, handle stops on null input, an unsupported country code, or a deactivated SDK.
 * Basic marketing sub-actions run only when the stored state matches their step, and the listed
 * marketing exceptions go to MarketingManager.handleMarketingExceptions.
 */
package com.samsung.android.sdk.smp.taskhandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.data.UsageManager;
import com.samsung.android.sdk.smp.gdpr.GDPRManager;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.push.ack.AckManager;
import com.samsung.android.sdk.smp.spsclient.ScreenOnController;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

public class STaskHandler {

    private static final String TAG = STaskHandler.class.getSimpleName();

    public static void handle(Context context, STask task) {

        if (context == null || task == null) {
            SmpLog.e(TAG, "handle. context or task is null");
            return;
        }

        if (!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. should check the sdk that you are importing.");
            return;
        }

        // While the SDK is deactivated, only DEACTIVATE passes, so deactivation can still run
        // while every other action is ignored.
        if (PrefManager.getInstance(context).isSmpDeactivated()
                && !STask.CommonAction.DEACTIVATE.equals(task.getAction())) {
            SmpLog.hi(TAG, "handleCommonAction. smp is deactivated. do nothing");
            return;
        }

        SmpLog.i(TAG, "handle action. " + task.toString());

        if (task instanceof SMarketingTask) {
            handleMarketingAction(context, task.getAction(), ((SMarketingTask) task).getMid(), task.getData());
        } else {
            handleCommonAction(context, task.getAction(), task.getData());
        }
    }

    private static void handleCommonAction(Context context, STask.Action action, Bundle data) {

        if (STask.CommonAction.INITIALIZE.equals(action)) {

            SmpInterfaceImpl.init(context);

        } else if (STask.CommonAction.UPLOAD_CLIENTS.equals(action)) {

            DataManager.requestUploadClientsData(context);

        } else if (STask.CommonAction.SEND_ACK.equals(action)) {

            AckManager.sendAck(context);

        } else if (STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS.equals(action)) {

            MarketingManager.doIncompleteRequest(context);

        } else if (STask.CommonAction.SAVE_APP_USAGE.equals(action)) {

            // SAVE_APP_USAGE and GDPR do nothing without a data bundle; GDPR passes whatever
            // "requestId" holds, which may be null.
            if (data != null) {
                UsageManager.saveAppUsage(context, data);
            }

        } else if (STask.CommonAction.GDPR.equals(action)) {

            if (data != null) {
                GDPRManager.requestGetGDPR(context, data.getString("requestId"));
            }

        } else if (STask.CommonAction.HANDLE_APP_UPDATE_EVENT.equals(action)
                || STask.CommonAction.HANDLE_BOOT_COMPLETED_EVENT.equals(action)) {

            // The test-mode check runs only if it has not already been done, and it comes before
            // the push, marketing and data handlers.
            if (!TestModeChecker.isTestModeChecked()) {
                TestModeChecker.checkModeAndEnableLog(context);
            }

            // Both events share this branch, and only MarketingManager is told which of the two
            // occurred.
            boolean isBootEvent = STask.CommonAction.HANDLE_BOOT_COMPLETED_EVENT.equals(action);

            PushHelper.getInstance().handleBootOrUpdateEvent(context);
            MarketingManager.handleBootOrUpdateEvent(context, isBootEvent);
            DataManager.handleBootOrUpdateEvent(context);

        } else if (STask.CommonAction.DEACTIVATE.equals(action)) {

            DataManager.deactivate(context);

        } else if (STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT.equals(action)) {

            // While FcmService still has real-time mids running, this action re-arms itself after
            // FCM_SERVICE_COMPLEMENTARY_MILLIS up to three times, counted in preferences. For
            // example, count 0 becomes 1 and an alarm is set, while count 3 stops the retries.
            // Once no mids are running, incomplete marketing requests are dispatched instead.
            if (SharedMemoryVariableManager.getInstance(context).countRunningRealtimeMidsInFcmService() > 0) {

                PrefManager prefManager = PrefManager.getInstance(context);
                int retryCount = prefManager.getFcmServiceRetryCount();

                SmpLog.i(TAG, "FcmService complementary retry count : " + retryCount);
                if (retryCount < 3) {
                    prefManager.setFcmServiceRetryCount(++retryCount);

                    // The alarm type passed here is 0.
                    STaskDispatcher.setDispatchAlarm(
                            context,
                            new STask(STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT, null),
                            System.currentTimeMillis() + Constants.FCM_SERVICE_COMPLEMENTARY_MILLIS,
                            0);
                } else {
                    SmpLog.i(TAG, "over FcmService complementary retry count");
                }
            } else {
                STaskDispatcher.dispatchOnService(context,
                        new STask(STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS, null));
            }

        } else if (STask.CommonAction.UPLOAD_EXTERNAL_FEEDBACK.equals(action)) {

            FeedbackManager.sendExternalFeedbacks(context);

        } else {
            SmpLog.e(TAG, "handleCommonAction. invalid action : " + action);
        }
    }

    private static void handleMarketingAction(Context context, STask.Action action, String mid, Bundle data) {

        // A null or empty mid returns before any database handle is opened.
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "handleAction error. mid is empty");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "handleAction error. dbHandler is null");
            return;
        }

        try {
            MarketingState currentState = dbHandler.getMarketingState(mid);

            // A CANCELED mid ignores every marketing action.
            if (MarketingState.CANCELED.equals(currentState)) {
                SmpLog.d(TAG, mid, "already canceled. ignore this event");
            } else if (STask.MarketingAction.BASIC.equals(action)) {
                handleMarketingBasicAction(context, mid, data, currentState);
            } else if (STask.MarketingAction.CLEAR.equals(action)) {
                MarketingManager.getMarketing(context, mid).clearDisplayedMarketing(context);
            } else if (STask.MarketingAction.CUSTOM_FEEDBACK.equals(action)) {
                // Feedback is recorded only when the "custom_feedback" key is present.
                String customFeedback = data.getString("custom_feedback");
                if (customFeedback != null) {
                    FeedbackManager.addFeedback(context, mid, FeedbackEvent.CUSTOM_FEEDBACK, customFeedback);
                }
            } else if (STask.MarketingAction.SCREEN_ON.equals(action)) {
                handleScreenOn(context, mid, data);
            } else if (STask.MarketingAction.CHECK_NOTIFICATION_CLEARED.equals(action)) {
                MarketingManager.checkNotificationCleared(context, mid);
            } else {
                SmpLog.e(TAG, mid, "handleAction error. invalid action : " + action);
            }
        } catch (InternalException.DBException
                | InternalException.InvalidArgumentException
                | InternalException.NotSupportedTypeException
                | InternalException.WrongMarketingDataException
                | InternalException.DisplayErrorDueToDoNotDisturbTimeException e) {
            // Only the listed exception types are handled here; any other exception propagates
            // after the finally block closes the handle.
            MarketingManager.handleMarketingExceptions(e, context, mid);
        } finally {
            // Runs on every path once open has succeeded.
            dbHandler.close();
        }
    }

    private static void handleMarketingBasicAction(Context context, String mid, Bundle data, MarketingState currentState)
            throws InternalException.DBException, InternalException.InvalidArgumentException,
            InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException,
            InternalException.DisplayErrorDueToDoNotDisturbTimeException {

        if (data == null) {
            SmpLog.e(TAG, mid, "handleMarketingBasicAction error. data is null");
            return;
        }

        // A missing sub-action defaults to "", which isValidState rejects.
        String subAction = data.getString("marketing_sub_action", "");

        // Each step runs only in its own stage; for example, "display" while the state is
        // INCOMP_RESOURCE is logged and skipped.
        if (!isValidState(subAction, currentState)) {
            SmpLog.i(TAG, mid, "invalid state:" + currentState);
            return;
        }

        // Sub-actions that no case matches never get here, because isValidState returns false for
        // them.
        switch (subAction) {
            case "deliver":
                MarketingManager.handleMessage(context, mid,
                        data.getString("msg_type"),
                        data.getString("userdata"),
                        data.getInt("display_id"));
                break;
            case "download_res":
                MarketingManager.getMarketing(context, mid).requestDownloadResource(context);
                break;
            case "display":
                // Bundle.getBoolean returns false when the key is absent, so a missing flag counts
                // as not the first display.
                boolean isFirstDisplay = data.getBoolean("is_first_display");
                MarketingManager.getMarketing(context, mid).displayMarketing(context, isFirstDisplay);
                break;
            case "get_marketing_status":
                MarketingManager.getMarketing(context, mid).requestGetMarketingStatus(context);
                break;
        }
    }

    /**
     * Apart from the CANCELED check in the caller, screen-on sub-actions have no state gate.
     */
    private static void handleScreenOn(Context context, String mid, Bundle data)
            throws InternalException.DBException, InternalException.InvalidArgumentException,
            InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException,
            InternalException.DisplayErrorDueToDoNotDisturbTimeException {

        if (data == null) {
            SmpLog.e(TAG, mid, "handleScreenOn error. data is null");
            return;
        }

        String subAction = data.getString("marketing_sub_action", "");
        switch (subAction) {
            case "listening_start":
                // The display window and the screen-on window are both built from these same four
                // keys, so the two pairs passed on hold identical hours and minutes.
                int startHour = data.getInt("display_start_hour");
                int startMin = data.getInt("display_start_min");
                int endHour = data.getInt("display_end_hour");
                int endMin = data.getInt("display_end_min");
                TimeUtil.Time startTime = new TimeUtil.Time(startHour, startMin);
                TimeUtil.Time endTime = new TimeUtil.Time(endHour, endMin);

                startHour = data.getInt("display_start_hour");
                startMin = data.getInt("display_start_min");
                endHour = data.getInt("display_end_hour");
                endMin = data.getInt("display_end_min");
                TimeUtil.Time screenOnStartTime = new TimeUtil.Time(startHour, startMin);
                TimeUtil.Time screenOnEndTime = new TimeUtil.Time(endHour, endMin);

                // An absent key yields 0 through Bundle.getLong.
                long screenOnEndMills = data.getLong("screen_on_end_time");

                ScreenOnController.getInstance().startCheckingScreenOn(context, mid,
                        startTime, endTime, screenOnStartTime, screenOnEndTime, screenOnEndMills);
                break;
            case "screen_on_fired":
                MarketingManager.getMarketing(context, mid).forceDisplay(context);
                break;
        }
    }

    /**
     * Maps each basic sub-action to the one marketing state in which it may run; any other
     * sub-action returns false.
     */
    private static boolean isValidState(String subAction, MarketingState currentState) {
        switch (subAction) {
            case "deliver":
            case "download_res":
                return MarketingState.INCOMP_RESOURCE.equals(currentState);
            case "display":
                return MarketingState.INCOMP_DISPLAY.equals(currentState);
            case "get_marketing_status":
                return MarketingState.INCOMP_GET_STATUS_API.equals(currentState);
            default:
                return false;
        }
    }
}
