/*
 * Asks the connected watch for its position and walks the user through the outcome with dialogs.
 * addressLookupTask sends the request, registers a SetupHandler as the host manager's location
 * handler and queues a two-minute timeout. The handler then gets the watch's coordinates (6000),
 * the reverse-geocoded address that GetAddressTask posts back (3048), the timeout (3050) or the
 * user's cancel (3051). Three flags in the handler, cleared by 3049 at the start of each request,
 * make a reply that comes after a timeout or cancel get logged and ignored. The success popup can
 * open the coordinates in a map app.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;

import com.samsung.accessory.goproviders.utils.LocationCoordinateUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.provider.Settings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindMyWearableLocation {
    private static final String TAG = FindMyWearableLocation.class.getSimpleName();
    /**
     * Cast to Activity before every isFinishing check, so anything other than an Activity would
     * fail with ClassCastException.
     */
    private Context mContext = null;
    /**
     * Kept so a later call can dismiss the same dialog; null after dismissal.
     */
    private CommonDialog mScanningCustomDialog;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Set from the watch's reply in the 6000 branch before geocoding starts, so the 3048 branch
     * can hand it to the success popup.
     */
    private Location mLocation;
    /**
     * Created lazily and handed to the host manager, which delivers the watch's location replies
     * to it.
     */
    private SetupHandler mSetupHandler;

    /**
     * Only the context is kept; the host manager is the shared instance.
     */
    public FindMyWearableLocation(Context context, String deviceId, HMFindMyWearableActivity activity) {
        this.mContext = context;
        this.mHostManagerInterface = HostManagerInterface.getInstance();
    }

    /**
     * With isDismiss true the scanning dialog is torn down; with false it is shown unless one is
     * already showing. The dialog is only touched while the activity is not finishing.
     */
    public void showGearLocationScanningPopup(boolean isDismiss) {
        Log.d(TAG, "showGearLocationSuccessPopup()" + "isDismiss = " + isDismiss);
        if (isDismiss) {
            if (this.mContext == null) {
                // With no context there is no dialog to close, so pending handler messages,
                // including the timeout, are dropped instead.
                this.mSetupHandler.removeCallbacksAndMessages(null);
                this.mSetupHandler = null;
            } else if (this.mScanningCustomDialog != null && this.mScanningCustomDialog.isShowing() && !((Activity) this.mContext).isFinishing()) {
                this.mScanningCustomDialog.setCancelBtnListener(null);
                this.mScanningCustomDialog.dismiss();
                this.mScanningCustomDialog = null;
            }
        } else if (this.mContext != null && !((Activity) this.mContext).isFinishing()) {
            // Prevents a second scanning dialog from stacking on one that is still visible.
            if (this.mScanningCustomDialog == null || !this.mScanningCustomDialog.isShowing()) {
                this.mScanningCustomDialog = new CommonDialog(this.mContext, 1, 4, 2);
                this.mScanningCustomDialog.createDialog();
                // Touching outside and the back key cannot close it, so the cancel button, which
                // sends 3051, is the only way out.
                this.mScanningCustomDialog.setCanceledOnTouchOutside(false);
                this.mScanningCustomDialog.setCancelable(false);
                this.mScanningCustomDialog.setFocusToButtons();
                this.mScanningCustomDialog.setTitle(this.mContext.getString(R.string.locating_gear_title));
                this.mScanningCustomDialog.setMessage(this.mContext.getString(R.string.locating_gear_popup_message));
                this.mScanningCustomDialog.setCancelBtnListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (FindMyWearableLocation.this.mScanningCustomDialog != null) {
                            FindMyWearableLocation.this.mScanningCustomDialog.dismiss();
                        }
                        // If no request is in progress yet, a fresh handler is made and the host
                        // manager's handler is cleared so no location reply is delivered to it;
                        // 3051 then sends the cancel to the watch.
                        if (FindMyWearableLocation.this.mSetupHandler == null) {
                            FindMyWearableLocation.this.mSetupHandler = new SetupHandler();
                            FindMyWearableLocation.this.mHostManagerInterface.setLocationHandler(null);
                        }
                        FindMyWearableLocation.this.mSetupHandler.sendEmptyMessage(3051);
                    }
                });
            }
        }
    }

    public void showGearLocationFailurePopup() {
        Log.d(TAG, "showGearLocationFailurePopup()");
        // Skipped only when the activity is finishing; a null context still reaches the dialog
        // code.
        if (this.mContext == null || !((Activity) this.mContext).isFinishing()) {
            final CommonDialog dialog = new CommonDialog(this.mContext, 0, 0, 1);
            dialog.createDialog();
            if (this.mContext != null) {
                dialog.setMessage(this.mContext.getString(R.string.gear_could_not_find_message));
            }
            dialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        }
        Log.d(TAG, "showGearLocationFailurePopup(), could not show Dialog because of destroying activity");
    }

    /**
     * The message is the timestamp, a line break, then the address. When some app handles geo:
     * VIEW intents, the dialog's cancel button is relabelled and turned into the show-on-map
     * action; otherwise only an OK button is offered.
     */
    public void showGearLocationSuccessPopup(String timeStamp, String mAddress, final Location location) {
        Log.d(TAG, "showGearLocationSuccessPopup()");
        if (this.mContext == null || !((Activity) this.mContext).isFinishing()) {
            // This URI is only a probe to ask the package manager whether any activity handles
            // geo: links; the real coordinates go out in startGoogleMap.
            Uri uri = Uri.parse("geo:0,0?q=0.0,0.0(" + getBTName() + ")");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            if (this.mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                Log.d(TAG, "There is an Application(s) can handle (SHOW ON MAP) intent");
                final CommonDialog dialog = new CommonDialog(this.mContext, 1, 0, 3);
                dialog.createDialog();
                if (this.mContext != null) {
                    dialog.setTitle(this.mContext.getResources().getString(R.string.gear_found_title));
                    dialog.setMessage(timeStamp + "\n" + mAddress);
                    dialog.setOkBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The OK choice is recorded in both logging utilities before the
                            // dialog closes.
                            LoggerUtil.insertLog(FindMyWearableLocation.this.mContext, "C017", "OK");
                            SALogUtil.insertSALog("301", 3029L, "Locate watch_OK");
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelBtnListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                            // The connection type is only logged and does not change the flow.
                            int connect_type = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(FindMyWearableLocation.this.mContext));
                            Log.d(FindMyWearableLocation.TAG, "Connect Type = " + connect_type);
                            SALogUtil.insertSALog("301", 3028L, "Locate watch_Show map");
                            LoggerUtil.insertLog(FindMyWearableLocation.this.mContext, "C013", "Show on Map");
                            // The locale is read on the main thread before the background task
                            // starts.
                            Locale mLocale = FindMyWearableLocation.this.mContext.getResources().getConfiguration().locale;
                            // The geocoder may wait on the network, so it runs off the main thread
                            // and the map opens back on it once the lookup is done.
                            new AsyncTask<Void, Void, Void>() {
                                protected Void doInBackground(Void... params) {
                                    try {
                                        // At most one result is asked for. On IOException the
                                        // coordinates stay unconverted and the map still opens
                                        // with the watch's raw values.
                                        List<Address> addresses = new Geocoder(FindMyWearableLocation.this.mContext, mLocale).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                        // Locations in China are shown on maps in GCJ-02 coordinates
                                        if (!(addresses == null || addresses.isEmpty() || !LocationCoordinateUtils.isCNCode(((Address) addresses.get(0)).getCountryCode()))) {
                                            double[] loc = LocationCoordinateUtils.convertWGSToGCJ(location.getLatitude(), location.getLongitude());
                                            // The Location is changed in place; callers pass
                                            // mLocation, so the field also holds the converted
                                            // values afterwards.
                                            location.setLatitude(loc[0]);
                                            location.setLongitude(loc[1]);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                protected void onPostExecute(Void result) {
                                    FindMyWearableLocation.this.startGoogleMap(location);
                                }
                            }.execute();
                        }
                    });
                    // Relabelling makes the cancel button the map action whose listener was set
                    // above.
                    dialog.setTextToCancelBtn(this.mContext.getString(R.string.cmw_show_on_map));
                    return;
                }
                return;
            }
            Log.d(TAG, "no application present to handle (SHOW ON MAP) intent");
            // Fallback dialog with the same title and text but a single OK button.
            final CommonDialog dialogNoGoogleMap = new CommonDialog(this.mContext, 1, 0, 1);
            dialogNoGoogleMap.createDialog();
            if (this.mContext != null) {
                dialogNoGoogleMap.setTitle(this.mContext.getResources().getString(R.string.gear_found_title));
                dialogNoGoogleMap.setMessage(timeStamp + "\n" + mAddress);
                dialogNoGoogleMap.setOkBtnListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LoggerUtil.insertLog(FindMyWearableLocation.this.mContext, "C017", "OK");
                        dialogNoGoogleMap.dismiss();
                    }
                });
                return;
            }
            return;
        }
        Log.d(TAG, "showGearLocationSuccessPopup(), could not show Dialog because of destroying activity");
    }

    /**
     * Falls back to the stored "last_connnected_device_type" setting, default "", when the
     * Bluetooth name is null or empty.
     */
    private String getBTName() {
        String btName = HostManagerUtils.getBTName(this.mContext);
        Log.d(TAG, "btName=" + btName);
        if (btName == null || btName.isEmpty()) {
            return Settings.System.getString(this.mContext, "last_connnected_device_type", "");
        }
        return btName;
    }

    private void startGoogleMap(Location location) {
        if (location != null) {
            // For latitude 37.5 and longitude 127.0 this builds geo:0,0?q=37.5,127.0, which asks a
            // map app to search for and pin that point.
            Uri uri = Uri.parse("geo:0,0?q=" + location.getLatitude() + "," + location.getLongitude());
            Log.d(TAG, "uriString::" + uri);
            try {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(uri);
                this.mContext.startActivity(i);
            } catch (Exception e) {
                Log.d(TAG, "Exception occurred " + e);
            }
        }
    }

    /**
     * True only when there is an active network that reports connected, of any type, not just
     * mobile; any exception counts as no network.
     */
    private boolean isMobileNetworkAvailable() {
        boolean isNetworkAvailable = false;
        try {
            NetworkInfo mobIf = ((ConnectivityManager) this.mContext.getSystemService("connectivity")).getActiveNetworkInfo();
            if (mobIf != null && mobIf.isConnected()) {
                isNetworkAvailable = true;
            }
            return isNetworkAvailable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The request to the watch is message code 5018 with the payload "request"; the reply arrives
     * later as 6000 on the registered handler.
     */
    public void addressLookupTask() {
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(this.mContext), 5018, "request");
        Log.d(TAG, "addressLookupTask : request sent to gear 3G for latitude and longitude");
        // The handler is reused across requests, so flags left by an earlier attempt stay set
        // until the queued 3049 clears them.
        if (this.mSetupHandler == null) {
            this.mSetupHandler = new SetupHandler();
        }
        this.mHostManagerInterface.setLocationHandler(this.mSetupHandler);
        // Posted through the queue, so the reset runs before any reply or timeout posted later to
        // the same handler.
        this.mSetupHandler.sendEmptyMessage(3049);
        // Give up waiting for the watch after two minutes
        this.mSetupHandler.sendEmptyMessageDelayed(3050, 120000);
    }

    /**
     * The pattern depends on the locale language and the 24-hour setting. Spanish puts the day
     * first, as "05/03 14:30"; Japanese puts the am/pm marker before the hour. Other locales have
     * the pattern rearranged by getLocalizedPattern. K counts hours 0 to 11, so 12:30 in the
     * afternoon prints as 0:30 in 12-hour patterns.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf;
        Log.d(TAG, "getCurrentDate");
        Locale currentLocale = this.mContext.getResources().getConfiguration().locale;
        Log.d(TAG, "currentLocale : " + currentLocale);
        String currentLocaleLanguage = currentLocale.getLanguage();
        Log.d(TAG, "currentLocaleLanguage : " + currentLocaleLanguage);
        if ("es".equalsIgnoreCase(currentLocaleLanguage)) {
            sdf = new SimpleDateFormat(DateFormat.is24HourFormat(this.mContext) ? "dd/MM HH:mm" : "dd/MM K:mm a", currentLocale);
        } else if ("ja".equalsIgnoreCase(currentLocaleLanguage)) {
            sdf = new SimpleDateFormat(DateFormat.is24HourFormat(this.mContext) ? "MM/dd HH:mm" : "MM/dd aK:mm", Locale.JAPANESE);
        } else {
            String toPattern;
            if (DateFormat.is24HourFormat(this.mContext)) {
                toPattern = getLocalizedPattern("MM/dd HH:mm", currentLocale);
            } else {
                toPattern = getLocalizedPattern("MM/dd K:mm a", currentLocale);
            }
            sdf = new SimpleDateFormat(toPattern, currentLocale);
        }
        return sdf.format(new Date());
    }

    /**
     * From API 18 the pattern is treated as a skeleton and reordered for the locale; older
     * versions only swap in the locale's pattern letters via toLocalizedPattern.
     */
    private static String getLocalizedPattern(String pattern, Locale mLocale) {
        if (Build.VERSION.SDK_INT >= 18) {
            return DateFormat.getBestDateTimePattern(mLocale, pattern);
        }
        return new SimpleDateFormat(pattern, mLocale).toLocalizedPattern();
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates it, the
     * one calling addressLookupTask or the cancel click.
     */
    private class SetupHandler extends Handler {
        /**
         * Set when the user cancels; later replies are then ignored.
         */
        private boolean dismissFlag;
        /**
         * Set when coordinates or an address arrive, so a later timeout does nothing but clean up.
         */
        private boolean mDataReceiveFlag;
        /**
         * Set when the timeout fires before any data; later replies are then ignored.
         */
        private boolean mTimeoutFlag;

        private SetupHandler() {
            this.mTimeoutFlag = false;
            this.mDataReceiveFlag = false;
            this.dismissFlag = false;
        }

        public void handleMessage(Message msg) {
            Log.d(FindMyWearableLocation.TAG, "handleMessage()-->" + msg.what);
            switch (msg.what) {
                case 3048:
                    // Address lookup finished
                    this.mDataReceiveFlag = true;
                    // A lookup result that comes after a timeout or cancel is dropped, because the
                    // failure dialog or cancel has already been handled.
                    if (this.mTimeoutFlag || this.dismissFlag) {
                        Log.d(FindMyWearableLocation.TAG, "Timed out on CMW_LOCATION_SHARE_INFO.");
                        return;
                    }
                    Log.d(FindMyWearableLocation.TAG, "GlobalConst.CMW_LOCATION_SHARE_INFO");
                    FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                    String Address = msg.getData().getString("LocationAddress");
                    Boolean Success = Boolean.valueOf(msg.getData().getBoolean("IsSuccess"));
                    Log.d(FindMyWearableLocation.TAG, "location address : " + Address + " result :" + Success);
                    // Both parts are needed: GetAddressTask reports IsSuccess true even when the
                    // geocoder finds nothing, and then the address is null, so that case shows the
                    // failure popup.
                    if (Success.booleanValue() && Address != null) {
                        String timestamp = FindMyWearableLocation.this.getCurrentDate();
                        FindMyWearableLocation.this.showGearLocationSuccessPopup(timestamp, Address, FindMyWearableLocation.this.mLocation);
                        if (FindMyWearableLocation.this.mHostManagerInterface != null) {
                            // The address and its timestamp are stored for the current device so
                            // they can be read back later.
                            FindMyWearableLocation.this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(FindMyWearableLocation.this.mContext), "cmw_location_address", Address);
                            FindMyWearableLocation.this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(FindMyWearableLocation.this.mContext), "cmw_location_timestamp", timestamp);
                            return;
                        }
                        return;
                    }
                    FindMyWearableLocation.this.showGearLocationFailurePopup();
                    return;
                case 3049:
                    // New request started
                    this.mTimeoutFlag = false;
                    this.mDataReceiveFlag = false;
                    this.dismissFlag = false;
                    return;
                case 3050:
                    // Request timed out
                    if (this.mDataReceiveFlag) {
                        Log.d(FindMyWearableLocation.TAG, "No time-out.");
                    } else {
                        Log.d(FindMyWearableLocation.TAG, "time-out. + dissmissFlag = " + this.dismissFlag);
                        this.mTimeoutFlag = true;
                        // After a cancel the scanning dialog is already gone, so no failure popup
                        // is shown.
                        if (!this.dismissFlag) {
                            FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                            FindMyWearableLocation.this.showGearLocationFailurePopup();
                        }
                    }
                    // Unregistering stops later watch replies from reaching this handler, and
                    // pending timeout or reply messages are dropped.
                    FindMyWearableLocation.this.mHostManagerInterface.setLocationHandler(null);
                    removeMessages(3050);
                    removeMessages(6000);
                    return;
                case 3051:
                    // Cancelled by the user
                    this.dismissFlag = true;
                    // The handler is unregistered and pending timeout, reply and address messages
                    // are removed before the cancel reaches the watch, so nothing from this
                    // request reaches the UI afterwards.
                    FindMyWearableLocation.this.mHostManagerInterface.setLocationHandler(null);
                    removeMessages(3050);
                    removeMessages(6000);
                    removeMessages(3048);
                    FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                    FindMyWearableLocation.this.mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(FindMyWearableLocation.this.mContext), 5018, "cancel");
                    return;
                case 6000:
                    // Location response from the watch
                    this.mDataReceiveFlag = true;
                    int result = msg.getData().getInt("RESULT");
                    double latitude = msg.getData().getDouble("LATITUDE");
                    double longitude = msg.getData().getDouble("LONGITUDE");
                    Log.d(FindMyWearableLocation.TAG, "response from gear 3G about latitude and longitude. Result is :  " + result + " mDismissFlag " + this.dismissFlag + " mTimeoutFlag " + this.mTimeoutFlag);
                    // A late reply is ignored, but the cleanup at the end of this case still runs.
                    if (this.mTimeoutFlag || this.dismissFlag) {
                        Log.d(FindMyWearableLocation.TAG, "Timed out on MSG_FMG_WEARABLE_LOCATION_RES.");
                    } else if (result == 0) {
                        // A result of 0 with both coordinates at 0.0 is treated as no fix and
                        // shows the failure popup.
                        if (latitude == 0.0d && longitude == 0.0d) {
                            Log.d(FindMyWearableLocation.TAG, "failure... ");
                            FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                            FindMyWearableLocation.this.showGearLocationFailurePopup();
                        } else {
                            FindMyWearableLocation.this.mLocation = new Location("gear");
                            FindMyWearableLocation.this.mLocation.setLatitude(latitude);
                            FindMyWearableLocation.this.mLocation.setLongitude(longitude);
                            // With a network the address is looked up in the background and the
                            // 3048 branch shows the result, so the scanning dialog stays up until
                            // then. Without one, the raw coordinates are shown as two labelled
                            // lines and only the timestamp is stored.
                            if (FindMyWearableLocation.this.isMobileNetworkAvailable()) {
                                new GetAddressTask(FindMyWearableLocation.this.mContext, FindMyWearableLocation.this.mSetupHandler).execute(new Location[]{FindMyWearableLocation.this.mLocation});
                            } else {
                                String Timestamp = FindMyWearableLocation.this.getCurrentDate();
                                String address = FindMyWearableLocation.this.mContext.getResources().getString(R.string.latitude) + " :  " + latitude + "\n" + FindMyWearableLocation.this.mContext.getResources().getString(R.string.longitude) + " :  " + longitude;
                                FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                                FindMyWearableLocation.this.showGearLocationSuccessPopup(Timestamp, address, FindMyWearableLocation.this.mLocation);
                                if (FindMyWearableLocation.this.mHostManagerInterface != null) {
                                    FindMyWearableLocation.this.mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(FindMyWearableLocation.this.mContext), "cmw_location_timestamp", Timestamp);
                                }
                            }
                        }
                    } else if (result == 1) {
                        Log.d(FindMyWearableLocation.TAG, "failure... ");
                        FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                        FindMyWearableLocation.this.showGearLocationFailurePopup();
                    } else if (result == 2) {
                        Log.d(FindMyWearableLocation.TAG, "failed as gear location sharing setting is turned off ");
                        FindMyWearableLocation.this.showGearLocationScanningPopup(true);
                        FindMyWearableLocation.this.showGearLocationFailurePopup();
                    }
                    // Removing the pending timeout keeps it from firing after a reply that has
                    // already been handled.
                    removeMessages(3050);
                    removeMessages(3051);
                    removeMessages(6000);
                    if (FindMyWearableLocation.this.mHostManagerInterface != null) {
                        FindMyWearableLocation.this.mHostManagerInterface.setLocationHandler(null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
