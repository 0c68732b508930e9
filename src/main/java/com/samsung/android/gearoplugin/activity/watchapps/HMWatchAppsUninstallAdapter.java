/*
 * Lists the watch's apps as rows and lets the user ask the watch to uninstall one. Each row is
 * built from a MyAppsSetup entry in mAppList, with its icon fetched as bytes from
 * HostManagerInterface. A delete button appears only on removable apps, and clicking it opens a
 * confirmation dialog. Confirming does four things in order: it registers the result receiver on
 * HMWatchAppsUninstall, resets the power-key double-press setting if that setting points at the
 * app, sends the uninstall request, and shows a spinner that cannot be dismissed. The spinner
 * closes when removeUninstalledWapp is called or after 45 seconds, and mAppList and
 * mDataCheckdialog are shared by all of these steps.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;

import java.util.ArrayList;

public class HMWatchAppsUninstallAdapter extends ArrayAdapter<MyAppsSetup> {

    /**
     * onCreateDialog acts only on this id; any other id builds no dialog.
     */
    private static final int ADD_TAG_DIALOG = 3378;

    private static String TAG = HMWatchAppsUninstallAdapter.class.getSimpleName();

    /**
     * Stored as each row view's tag, so a recycled row reuses its looked-up child views instead of
     * calling findViewById again.
     */
    public static class ViewHolder {
        public ImageView appImage;

        public ImageView  downloadAppImage;

        public TextView appName;

        public ImageView btnFlagImage;
    }

    /**
     * Holds only the holder of the row bound most recently, not one per row; destroyAdapter
     * reaches just this one.
     */
    private ViewHolder mView;

    private Context mContext = null;

    private int mLayoutId = 0;

    private LayoutInflater mInflater = null;

    private ArrayList<MyAppsSetup> mAppList = null;

    private String mDeviceId = null;

    /**
     * The spinner dialog is created lazily by showloadingIcon and reused across uninstalls.
     * hideDataCheckDialog sets it back to null only when it was showing.
     */
    private Dialog mDataCheckdialog = null;

    private HMWatchAppsUninstall mWatchAppsUninstall;

    /**
     * The device id is read once here, and every entry is logged for debugging. A null list is
     * only logged, not replaced.
     */
    public HMWatchAppsUninstallAdapter(HMWatchAppsUninstall watchAppsUninstall, Context context, int textViewResourceId,
            ArrayList<MyAppsSetup> AppList) {
        super(context, textViewResourceId, AppList);
        Log.i(TAG, "HMWatchAppsUninstallAdapter() - Constructor");
        this.mContext = context;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        this.mWatchAppsUninstall = watchAppsUninstall;
        mLayoutId = textViewResourceId;
        mInflater = LayoutInflater.from(context);
        mAppList = AppList;
        Log.d(TAG, "*** mAppList ***");
        if (mAppList != null) {
            for (MyAppsSetup myAppsSetup : mAppList) {
                Log.d(TAG, "getName : " + myAppsSetup.getName());
                Log.d(TAG, "getClassName : " + myAppsSetup.getClassName());
                Log.d(TAG, "getImageName : " + myAppsSetup.getImageName());
                Log.d(TAG, "===========================================");
            }
        } else {
            Log.e(TAG, "mAppList is null!!!");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "WatchAppUninstallAdapter getView position = " + position);

        // No recycled view is available, so a row is inflated and its holder is cached as the tag.
        if (null == convertView) {
            Log.d(TAG, "WatchAppUninstallAdapter convertView ok");
            convertView = mInflater.inflate(R.layout.item_watchappuninstalllist, null);
            mView = new ViewHolder();
            mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
            mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
            mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
            mView.btnFlagImage = (ImageView) convertView.findViewById(R.id.delete_circle_tx);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The position indexes mAppList directly, so rows follow that field's current order.
        MyAppsSetup app = mAppList.get(position);

        if (app != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter app ok");

            String imageFileName = app.getImageName();

            BitmapDrawable bitmapDrawable = null;

            // The icon is fetched on every bind, keyed by the current device id and the image
            // name. If the name or the bytes are null, the drawable stays null, and
            // setImageDrawable(null) clears any icon left on a recycled row.
            if (imageFileName != null) {
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imageFileName);
                if (imgData != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    bitmapDrawable = new BitmapDrawable(getContext().getResources(), bmp);
                }
            }

            mView.appName.setText(app.getName());
            // The downloaded-icon view is always hidden here; only the plain icon is used.
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setVisibility(View.VISIBLE);
            mView.appImage.setImageDrawable(bitmapDrawable);

            // A non-removable app's button is made INVISIBLE, so it keeps its layout space. A
            // removable app gets a fresh listener that captures the position at bind time.
            if (!mAppList.get(position).isRemovable()) {
                mView.btnFlagImage.setVisibility(View.INVISIBLE);
            } else {
                mView.btnFlagImage.setVisibility(View.VISIBLE);
                mView.btnFlagImage.setOnClickListener(new uninstallButtonClickListener(position));
            }
        }
        return convertView;
    }

    /**
     * Resolves the device id lazily if the constructor got none. While a context exists, it
     * replaces mAppList with the list fetched from HostManagerInterface. It returns that field,
     * which may be null or empty.
     */
    public ArrayList<MyAppsSetup> getWholeWappsList() {
        Log.i(TAG, "getWholeClockList()");
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        if (mContext != null) {
            mAppList = HostManagerInterface.getInstance().getMyAppsSetup(mDeviceId);
            Log.e(TAG, "mAppList has been filled");
            if(mAppList != null && !mAppList.isEmpty()) {
                Log.e(TAG, "mAppList is null& empty");
            } else if(mAppList == null) {
                Log.e(TAG, "mAppList is null!!!");
            } else if(mAppList.isEmpty()) {
                Log.e(TAG, "mAppList is empty!!!");
            }
        } else {
            Log.e(TAG, "mContext is null!!!");
        }
        return mAppList;
    }

    /**
     * Remembers the row position from binding; on click, the app name is read from mAppList at
     * that index.
     */
    private class uninstallButtonClickListener implements View.OnClickListener {
        int mPositon;

        public uninstallButtonClickListener(int position) {
            this.mPositon = position;
        }

        public void onClick(View v) {
            onCreateDialog(ADD_TAG_DIALOG, mPositon, mAppList.get(mPositon).getName());
        }
    }

    /**
     * Removes only the first entry whose package name matches. The break right after the removal
     * ends the for-each loop before it can advance over the changed list. Each entry checked
     * before the match must have a non-null package name. The spinner is hidden whether or not a
     * match was found, and the list view is not notified here.
     */
    void removeUninstalledWapp(String uninstalledPackageName) {
        for (MyAppsSetup app : mAppList) {
            if (app.getPackageName().equals(uninstalledPackageName)) {
                Log.d(TAG, "remove uninstalled wapp from list, bPackageName = " + uninstalledPackageName);
                mAppList.remove(app);
                break;
            }
        }
        hideDataCheckDialog();
    }

    /**
     * Cancels the dialog only when it is showing. A dialog that exists but is hidden keeps its
     * reference, so showloadingIcon reuses it. Any exception is logged and swallowed.
     */
    void hideDataCheckDialog() {
        try {
            if (mDataCheckdialog != null) {
                if (mDataCheckdialog.isShowing()) {
                    mDataCheckdialog.cancel();
                    mDataCheckdialog = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at hideDataCheckDialog");
        }
    }

    /**
     * Returns the live field, so callers that change it change the adapter's data.
     */
    public ArrayList<MyAppsSetup> getWappsList() {
        return mAppList;
    }

    protected void onCreateDialog(int id, int position, String app_name) {
        Log.d(TAG, "uninstall onCreateDialog app_name = "+ app_name + ", position = " + position);

        // Removing not allowed unicode 200B from string
        if (app_name.contains("\u200B")) {
            try {
                app_name = app_name.replaceAll("\\u200B", "");
                app_name = app_name.trim();
            } catch (Exception e) {
                Log.d(TAG, "Exception catched when replacing character : " + e);
            }
        }
        Log.d(TAG, "uninstall onCreateDialog app_name = "+ app_name);
        // The device id is captured when the dialog is created and reused when OK is pressed
        // later.
        final String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        switch (id) {
            case ADD_TAG_DIALOG:
                // The cleaned app name fills the format argument of the uninstall notice string.
                String noti = String.format(mContext.getResources()
                        .getString(R.string.clocks_noti_uninstall_clock), app_name);

                final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
                commonDialog.createDialog();
                commonDialog.setTitle(mContext.getResources().getString(R.string.title_dialog_uninstall));
                commonDialog.setMessage(noti);
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    // Without a HostManagerInterface instance, no request is sent and the
                    // connection-lost toast is shown instead.
                    if(HostManagerInterface.getInstance() != null){
                        if (mAppList != null && mAppList.size() != 0) {
                                Log.d(TAG, "onCreateDialog() positon ="
                                        + position);
                            try {
                                // The receiver is registered before the request goes out, so it is
                                // in place when the uninstall result arrives.
                                mWatchAppsUninstall.toRegisterWappsUninstallResultReceiver();
                                // Uses the position captured when the dialog was opened. An
                                // IndexOutOfBoundsException anywhere in this block is caught
                                // below, and the rest of the steps are skipped.
                                String packageName = mAppList.get(position).getPackageName();
                                Log.d(TAG, "onCreateDialog() packageName ="
                                        + packageName);
                                // Sends a usage log event with the package name as its extra.
                                new LoggerUtil.Builder(mContext, "P002").setExtra(packageName).buildAndSend();
                                // Finds the package whose class name equals the double-press
                                // setting; because the loop never breaks, the last match wins. For
                                // example, if the setting is "a.b.Main" and the entry with class
                                // a.b.Main has package "a.b", uninstalling "a.b" first sends
                                // "none".
                                SettingsSetup settingsSetup = HostManagerInterface.getInstance().getSettingsSetup(null);
                                if(settingsSetup != null){
                                    String powerDoublePressingClassName = settingsSetup.getPDPressing();
                                    String powerDoublePressingPackageName = null;
                                    if(mAppList != null){
                                        for(MyAppsSetup myAppsItem : mAppList){
                                            if(powerDoublePressingClassName != null && powerDoublePressingClassName.equals(myAppsItem.getClassName())){
                                                powerDoublePressingPackageName = myAppsItem.getPackageName();
                                            }
                                        }
                                    }
                                    if(powerDoublePressingPackageName != null && powerDoublePressingPackageName.equals(packageName)){
                                        sendPowerKeyDoubleData("none");
                                    }else{
                                        Log.e(TAG, "onCreateDialog()  powerDoublePressingPkgName is null...");
                                    }
                                }
                                // The uninstall request is sent only after the setting reset, and
                                // then the spinner is shown.
                                HostManagerInterface.getInstance().uninstallApp(deviceID, packageName, 3);
                                showloadingIcon();
                                try {
                                    // The toast appears only on debuggable builds; any failure
                                    // while showing it is ignored.
                                    if (Utilities.DEBUGGABLE()) {
                                        Toast.makeText(mContext, R.string.clocks_uninstalling, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {}
                            }catch(IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "mAppList is null or mAppList size is 0");
                            if (mAppList != null) {
                                Log.d(TAG, "mAppList of size = " + mAppList.size());
                            }
                        }
                    }else{
                         Log.d(TAG, "HostManagerInterface is null.");
                         mWatchAppsUninstall.wappConnectionLostToastPopup();
                    }
                    // Runs on every OK path, so the confirmation always closes.
                    commonDialog.dismiss();
                    }
                });
                    commonDialog.setCancelBtnListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancelling only closes the dialog; no request is sent.
                                commonDialog.cancel();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Each call inflates a fresh content view into the reused dialog. The dialog is made
     * uncancelable both by touch and by keys, including back.
     */
    private void showloadingIcon() {
        if (mDataCheckdialog == null) {
            mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.progress_circle, null);
        mDataCheckdialog.setContentView(v);

        mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDataCheckdialog.setCancelable(false);
        mDataCheckdialog.setCanceledOnTouchOutside(false);

        // Consume every key so the progress dialog cannot be dismissed by the user
        mDataCheckdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Shown before startConnectUI, which finds the rotating image inside this dialog's content
        // view.
        if (mDataCheckdialog != null) {
            mDataCheckdialog.show();
            startConnectUI();
        }

        // Hide the progress dialog after 45 seconds at the latest
        Handler checkboxEnabler = new Handler();
        // The Handler posts to the calling thread's looper. After 45000 ms it hides whatever
        // dialog is in the field at that moment, so a timer from an earlier uninstall can close a
        // later spinner.
        checkboxEnabler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDataCheckDialog();
            }
        }, 45000);
    }

    /**
     * Requires setContentView to have run first; if the image or the animation is missing, nothing
     * rotates.
     */
    private void startConnectUI() {
        Log.d(TAG, "startConnectUI");
        ImageView tweenRotate = (ImageView) mDataCheckdialog.findViewById(R.id.loadingdatacheck);
        Animation animation = AnimationUtils.loadAnimation(mDataCheckdialog.getContext(), R.anim.rotate);

        if (tweenRotate != null && animation != null) {
            animation.setFillAfter(true);
            animation.setRepeatMode(Animation.RESTART);
            tweenRotate.startAnimation(animation);
            animation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Only the holder bound last loses its click listener; other rows keep theirs.
     */
    void destroyAdapter() {
        if (mView != null) {
            mView.btnFlagImage.setOnClickListener(null);
            mView = null;
        }
        mInflater = null;
    }

    /**
     * Writes the "powerkeydoublepressing" setting for the current device with the given value; the
     * confirm dialog passes "none".
     */
    void sendPowerKeyDoubleData(String newPkgName){
        HostManagerInterface.getInstance().setSettingsSetup(HostManagerUtils.getCurrentDeviceID(mContext), "powerkeydoublepressing", newPkgName);
        Log.d(TAG, "sendPowerKeyDoubleData() newPkgName = " + newPkgName + " sent");
    }

}
