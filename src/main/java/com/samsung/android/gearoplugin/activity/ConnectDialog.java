/*
 * Shows a progress dialog that cannot be cancelled by Back or an outside tap while a watch
 * connects or disconnects. createDialog inflates the layout, binds its views through
 * getResourceID, builds and shows an AlertDialog, and then lets setContent fill in the image,
 * title and message and start the spinner. The operation type chosen by the constructor sets the
 * text and which layout part is hidden. Only a non-disconnect dialog wires its cancel button,
 * which posts MSG_USER_CANCEL_DIALOG_FROM_USER to the handler it was given.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class ConnectDialog extends CommonDialog {

    private static final String TAG = ConnectDialog.class.getSimpleName();
    /**
     * Passed as the message-type argument of the CommonDialog constructor; this dialog sets its
     * own message text through setMessage.
     */
    private static int COMMONDIALOG_MESSAGE_TYPE_NONE = -1;

    private TextView mMessageConnectingTV;
    private ImageView mGearIV;
    private String mDeviceName;
    private String mDeviceAliasName;
    private Context mContext;
    private ImageView mCircleProgressIV;
    private LinearLayout mCancelBtnLayout;
    private LinearLayout mPaddingLayout;
    private Resources resources;
    private Handler mCancelHandler;
    private String mDeviceId;
    private int mConnectOperationType;

    /**
     * Values for mConnectOperationType; any other value gets no title or message in setContent but
     * still enables the cancel button like a connect dialog.
     */
    public static final int CONNECT_DIALOG		= 0;			// connection action DIALOG
    public static final int DISCONNECT_DIALOG    = -1;			// disconnection action DIALOG

    private ConnectDialog(Context context) {
        super(context, 1, COMMONDIALOG_MESSAGE_TYPE_NONE, 3);
    }

    /**
     * Defaults to a connect dialog; the handler may be null, and then tapping cancel only disables
     * the button.
     */
    public ConnectDialog(Context context, String deviceName, String deviceAliasName, String deviceId, Handler canceLHandler) {
        this(context);
        this.mContext = context;
        this.mDeviceName = deviceName;
        this.mDeviceAliasName = deviceAliasName;
        this.resources = context.getResources();
        this.mDeviceId = deviceId;
        this.mCancelHandler = canceLHandler;
        mConnectOperationType = CONNECT_DIALOG;
    }

    /**
     * The last argument overrides the CONNECT_DIALOG default set by the chained constructor.
     */
    public ConnectDialog(Context context, String mDeviceName, String mDeviceAliasName,
                         String deviceId, Handler mCancelHandler, int mConnOrDisconnDialog) {
        this(context,mDeviceName,mDeviceAliasName,deviceId,mCancelHandler);
        mConnectOperationType = mConnOrDisconnDialog;
    }

    @Override
    public void createDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_connect_popup_progressbar, null);
        // Views must be bound here, before setContent and the cancel listener use them.
        getResourceID(layout);
        makeDialogForm();

        Context dialogContext = mContext;
        // Only an Activity context is wrapped in the AppCompat DayNight theme for the AppCompat
        // builder; any other context is used as given.
        if (mContext != null && mContext instanceof Activity) {
            dialogContext = new ContextThemeWrapper(mContext, R.style.Theme_AppCompat_DayNight);
        }

        mDialog = new AlertDialog.Builder(dialogContext).setView(layout).create();
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // With this and a key listener that returns true for every key, Back never closes the
        // dialog; only dismiss() or the Home branch below does.
        mDialog.setCancelable(false);

        setDialogWindowForm();

        // The button starts disabled; a non-disconnect dialog enables it one second after showing.
        setCancelBtnEnable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home broadcasts the STEALTH_SHUTDOWN action, opens the launcher, dismisses the
                // dialog and finishes every activity tracked by ActivityStackManager.
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    Log.i(TAG, "handling KEYCODE_HOME");
                    Intent stealthIntent = new Intent();
                    stealthIntent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    BroadcastHelper.sendBroadcast(mContext, stealthIntent);
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    mContext.startActivity(startMain);
                    mDialog.dismiss();

                    ActivityStackManager.getInstance().finishAllActivity();
                }
                return true;
            }
        });

        mDialog.show();
        // Content is set after show(); a disconnect dialog stops here, so its cancel button stays
        // disabled and gets no listener.
        setContent();
        if (mConnectOperationType == DISCONNECT_DIALOG)
            return;
        // Fires 1000 ms later and enables cancel only if the dialog is still on screen, so one
        // dismissed within that second is not touched.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    setCancelBtnEnable(true);
                }
            }
        }, 1000);
        setCancelBtnListener(cancelConnectListener());
    }

    @Override
    protected void getResourceID(View layout) {
        // mTitleTV and mCancelBtn are fields inherited from CommonDialog.
        mTitleTV = (TextView) layout.findViewById(R.id.textView_popuptitle);
        mMessageConnectingTV = (TextView) layout.findViewById(R.id.textView_message);
        mCancelBtn = (TextView) layout.findViewById(R.id.cancel_btn);
        mCancelBtnLayout = (LinearLayout) layout.findViewById(R.id.popup_button_layout);
        mPaddingLayout = (LinearLayout) layout.findViewById(R.id.popup_padding_layout);
        mGearIV = (ImageView) layout.findViewById(R.id.imageView_gear);
        mCircleProgressIV = (ImageView) layout.findViewById(R.id.imageView_progressbar);
    }

    @Override
    public void setMessage(String message) {
        // Ignored until getResourceID has bound the message view.
        if (mMessageConnectingTV!=null) {
            mMessageConnectingTV.setText(message);
        }
    }

    private void setContent() {
        String deviceAliasName = mDeviceAliasName;
        if (resources == null) {
            resources = mContext.getResources();
        }

        // The image is picked by the fixed device name, while the message shows the alias name.
        HostManagerUtils.setImageViewBackground(mGearIV, mDeviceName);

        startConnectUI();
        String marginLeft = "";
        String marginRight = "";
        // The message is wrapped in Unicode directional formatting characters, and the opening one
        // is added only for right-to-left layouts, so the alias renders in the layout's direction.
        if (resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

            marginLeft = "\u202B";
            marginRight = "\u202C";
        } else {
            marginLeft = "";
            marginRight = "\u202C";
        }
        switch (mConnectOperationType) {
            case CONNECT_DIALOG:
                setTitle(resources.getString(R.string.title_activity_connect_popup));
                setMessage(marginLeft + resources.getString(R.string.connect_popup_content, deviceAliasName)
                        + marginRight);
                // Connect hides the padding layout and keeps the cancel button; disconnect hides
                // the whole button layout.
                mPaddingLayout.setVisibility(View.GONE);
                break;
            case DISCONNECT_DIALOG:
                setTitle(resources.getString(R.string.popupmenu_disconnect));
                setMessage(marginLeft + resources.getString(R.string.disconnect_popup_content, deviceAliasName)
                        + marginRight);
                mCancelBtnLayout.setVisibility(View.GONE);
                break;
        }

    }

    private void startConnectUI() {
        HostManagerInterface.getInstance().logging(TAG, "startConnectUI");
        // Loads R.anim.rotate; a missing view or animation leaves the spinner still.
        Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        if (mCircleProgressIV != null && rotation != null) {
            rotation.setFillAfter(true);
            rotation.setRepeatMode(Animation.RESTART);
            mCircleProgressIV.startAnimation(rotation);

            // remove below line if we don't want to loop the rotation.
            rotation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Posts the user-cancel code to the handler given at construction, then disables the button
     * again with setCancelBtnEnable(false).
     */
    private View.OnClickListener cancelConnectListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelHandler != null) {
                    mCancelHandler.sendEmptyMessage(ConnectionUtil.MSG_USER_CANCEL_DIALOG_FROM_USER);
                }
                setCancelBtnEnable(false);
            }
        };
    }
}
