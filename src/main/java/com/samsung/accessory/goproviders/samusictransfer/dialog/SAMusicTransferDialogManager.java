/*
 * Shows and tracks the music-transfer dialogs for one activity, driven by local broadcasts from
 * the transfer side. The constructor binds to SAMusicTransferService. Once that connects, the
 * service's MusicTransfer object supplies transfer state and receives the user's choices: retry,
 * cancel, replace and playlist decisions. Broadcast actions arrive in mDialogReceiver, are mapped
 * to a DialogType code and passed to showDialog. showDialog hides the preparing spinner where
 * needed, builds the dialog and records it in a per-type pool so repeats can be suppressed; the
 * dismiss listener of every pooled dialog removes its entry. Callers register the receiver, which
 * also replays dialogs for the current send state, then unregister and release.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.TargetFragment;

import java.io.Serializable;

/**
 * One manager serves one activity: that activity is the Context for bindService, for building
 * every dialog, and for finish() when the auto-transfer notice is closed.
 */
@SuppressLint("StringFormatInvalid")
public class SAMusicTransferDialogManager implements AppConstants.Action.Dialog {
    private static final String TAG = SAMusicTransferDialogManager.class.getSimpleName();

    /**
     * Integer codes that act both as the requested dialog kind and as the key in mDialogPools.
     * UNDEFINED is what the receiver falls back to for an unknown action, and showDialog rejects
     * it. SEND_FILES is accepted but builds nothing. HIDE_PREPARING only dismisses the spinner and
     * is never pooled.
     */
    interface DialogType {
        int UNDEFINED = -1;
        int SEND_FILES = 1;
        int SEND_FAILED = 2;
        int INIT_FAILED = 3;
        int LOW_MEMORY_MANUAL = 4;
        int LOW_MEMORY_AUTO = 5;
        int DUPLICATE_TRACK = 6;
        int PLAYLIST_CHECK = 7;
        int UNSUPPORT_FILE_FORMAT_CHECK = 8;
        int PREPARING = 9;
        int COOL_DOWN = 10;
        int HIDE_PREPARING = 11;
        int AUTO_TRANSFER = 12;
    }

    /**
     * Result codes handed to TargetFragment.onResult by the unsupported-format dialog: RESULT_OK
     * is sent together with the checked ids, and RESULT_CANCEL is sent with null data.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;

    private final Context mContext;
    private final Activity mActivity;
    /**
     * Live dialogs keyed by DialogType, with at most one per key. A later put for the same type
     * replaces the earlier entry. Entries leave through the dismiss listeners, which call
     * remove(type).
     */
    private final SparseArray<ISAMusicTransferDialog> mDialogPools;
    /**
     * Null until onServiceConnected runs and again after release; showDialog refuses to build
     * anything while it is null.
     */
    private MusicTransfer mMusicTransfer;
    private LocalBroadcastManager mLocalBroadCastManager;
    /**
     * Set when handleOpenCommand runs before the service is bound, so onServiceConnected can
     * replay it once and then clear it.
     */
    private boolean mHasOpenCommand = false;
    /**
     * Records whether mDialogReceiver is registered, so unregisterReceiver only unregisters what
     * was actually registered.
     */
    private boolean mIsRegisterReceiver = false;

    /**
     * Binding is asynchronous, so mMusicTransfer stays null right after construction; anything
     * that needs it before the connection arrives is deferred through mHasOpenCommand.
     */
    public SAMusicTransferDialogManager(final Activity activity) {
        mActivity = activity;
        mContext = activity;
        final Intent intent = new Intent(mContext, SAMusicTransferService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        mDialogPools = new SparseArray<>();
    }

    /**
     * True only when a dialog of this type is currently pooled, meaning it was shown and has not
     * been dismissed yet.
     */
    private boolean hasDialog(int type) {
        return (mDialogPools.size() != 0 && mDialogPools.get(type) != null);
    }

    private void showDialog(final int type) {
        showDialog(type, null);
    }

    /**
     * Central dispatcher. It hides the preparing spinner before most alert types, builds the
     * dialog, tags it with its type and pools it. When a builder returns null, for example because
     * the same kind is already showing or because the feature is off, nothing is pooled. intent
     * may be null only for types whose builder does not read it.
     */
    private void showDialog(final int type, Intent intent) {
        if (mMusicTransfer == null || type == DialogType.UNDEFINED) {
            iLog.e(TAG, "showDialog - mMusicTransfer : " + mMusicTransfer + ", type : " + type);
            return;
        }

        ISAMusicTransferDialog dialog = null;
        // Fetched once here; in this method it only decides whether SEND_FAILED is shown.
        final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();

        switch (type) {
            case DialogType.SEND_FILES:
                break;
            case DialogType.PREPARING:
                dialog = showPreParingDialog();
                break;
            case DialogType.HIDE_PREPARING:
                hidePreParingDialog();
                break;
            case DialogType.COOL_DOWN:
                hidePreParingDialog();
                dialog = showAlertDialog(type, intent);
                break;
            case DialogType.SEND_FAILED:
                hidePreParingDialog();
                // A failure dialog is only worth showing when the transfer still has live paths;
                // otherwise the request is dropped after the spinner is hidden.
                if (transferInfo.isAlivePaths()) {
                    dialog = showAlertDialog(type, intent);
                }
                break;
            case DialogType.INIT_FAILED:
                hidePreParingDialog();
                dialog = showAlertDialog(type, intent);
                break;
            case DialogType.LOW_MEMORY_MANUAL:
                hidePreParingDialog();
                dialog = showAlertDialog(type, intent);
                break;
            case DialogType.LOW_MEMORY_AUTO:
                hidePreParingDialog();
                // The manual low-memory dialog takes precedence: while it is pooled, an auto
                // low-memory request is ignored, so both never stack.
                if (!hasDialog(DialogType.LOW_MEMORY_MANUAL)) {
                    dialog = showAlertDialog(type, intent);
                }
                break;
            case DialogType.DUPLICATE_TRACK:
            case DialogType.PLAYLIST_CHECK:
            case DialogType.UNSUPPORT_FILE_FORMAT_CHECK:
            case DialogType.AUTO_TRANSFER:
                hidePreParingDialog();
                dialog = showAlertDialog(type, intent);
                break;
        }

        // setType runs after the dialog has already been shown, so the type that the dialog's
        // dismiss callback later reports is the one set here.
        if (dialog != null) {
            dialog.setType(type);
            mDialogPools.put(type, dialog);
        }
    }

    /**
     * Fills up to seven optional pieces (title, message, check message, two button texts and their
     * listeners) per type and then applies only the non-null ones. A type with no negative text,
     * such as AUTO_TRANSFER or COOL_DOWN, therefore gets a single button. Returns null, without
     * building anything visible, when a guarded type is already pooled.
     */
    private ISAMusicTransferDialog showAlertDialog(final int type, final Intent intent) {
        iLog.d(TAG, "showAlertDialog - type : " + type);
        final SAMusicTransferAlertDialog dialog = new SAMusicTransferAlertDialog(mContext);

        String title = null;
        String message = null;
        String checkMessage = null;
        String positiveBtnText = null;
        String negativeBtnText = null;
        View.OnClickListener positiveListener = null;
        View.OnClickListener negativeListener = null;

        final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
        switch (type) {
            case DialogType.SEND_FAILED:
                // Guard against a second failure dialog: returning null leaves the existing pooled
                // one in place.
                if (hasDialog(type)) return null;
                title = mContext.getString(R.string.sending_failed);
                message = mContext.getString(R.string.failed_to_transfer);
                positiveBtnText = mContext.getString(R.string.retry);
                negativeBtnText = mContext.getString(R.string.cancel);
                // Retry dismisses first and then asks the service to resend. Cancel and back both
                // route to cancelSendFiles, so leaving the dialog never leaves the send pending.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.retrySendFiles();
                    }
                };
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                };

                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                });
                break;
            case DialogType.INIT_FAILED:
                if (hasDialog(type)) return null;
                title = mContext.getString(R.string.sending_failed);
                message = mContext.getString(R.string.failed_to_transfer);
                positiveBtnText = mContext.getString(R.string.retry);
                negativeBtnText = mContext.getString(R.string.cancel);
                // Same layout as the send failure, but retry calls retryInitSendFiles instead of
                // retrySendFiles.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.retryInitSendFiles();
                    }
                };
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                };
                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                });
                break;
            case DialogType.LOW_MEMORY_MANUAL:
                if (hasDialog(type)) return null;
                title = mContext.getString(R.string.cant_transfer_tracks);
                // The format string gets the transfer's total file size as its single argument.
                message = String.format(
                        mContext.getString(R.string.unable_to_transfer_low_memory),
                        transferInfo.getTotalFileSize());

                positiveBtnText = mContext.getString(android.R.string.ok);
                // In manual mode OK means try again, presumably after freeing space, so it calls
                // retrySendFiles; cancel and back abort the send.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.retrySendFiles();
                    }
                };
                negativeBtnText = mContext.getString(android.R.string.cancel);
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                };

                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                });
                break;
            case DialogType.LOW_MEMORY_AUTO:
                if (hasDialog(type)) return null;
                title = mContext.getString(R.string.cant_transfer_tracks);
                message = String.format(mContext.getString(R.string.low_memory),
                        mContext.getString(R.string.auto_send_header));
                positiveBtnText = mContext.getString(android.R.string.ok);
                // Auto mode offers no retry. OK cancels the send before dismissing, and back does
                // the same through the cancel listener.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                        dialog.dismiss();
                    }
                };
                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                });
                break;
            // Not guarded by hasDialog, so a new duplicate prompt can be shown while an earlier
            // one is still pooled, and it replaces that one in the pool.
            case DialogType.DUPLICATE_TRACK:
                title = mContext.getString(R.string.cant_transfer_track);
                message = mContext.getString(
                        R.string.duplicated_track_message, transferInfo.getCurrentDuplicateFileName());
                checkMessage = mContext.getString(R.string.apply_to_all_items);
                positiveBtnText = mContext.getString(R.string.replace);
                negativeBtnText = mContext.getString(R.string.cancel);

                // Both buttons pass the "apply to all" checkbox state to startManualTransfer; the
                // second argument is true for replace and false for skip. The checkbox is read
                // after dismiss, from the same dialog object.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null) {
                            boolean isChecked = dialog.isChecked();
                            iLog.d(TAG, "mDuplicateFilesDialogButtonClickListener(Replace) - isChecked : " + isChecked);
                            mMusicTransfer.startManualTransfer(isChecked, true);
                        }
                    }
                };
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null) {
                            boolean isChecked = dialog.isChecked();
                            iLog.d(TAG, "mDuplicateFilesDialogButtonClickListener(cancel) - isChecked : " + isChecked);
                            mMusicTransfer.startManualTransfer(isChecked, false);
                        }
                    }
                };

                // Backing out of the duplicate prompt broadcasts the cant-file-send action and
                // resets the duplicate state in the service. Like the buttons, this path
                // null-checks mMusicTransfer.
                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        if (mLocalBroadCastManager != null)
                            mLocalBroadCastManager.sendBroadcast(new Intent("com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                        if (mMusicTransfer != null)
                            mMusicTransfer.setInitializeDuplicate();
                    }
                });
                break;
            case DialogType.PLAYLIST_CHECK:
                if (hasDialog(type)) return null;
                // The title embeds the name of the playlist that already exists, taken from the
                // transfer info at the moment the dialog is built.
                title = mContext.getString(R.string.playlist_exists, transferInfo.getCurDuplicatedListName());
                message = mContext.getString(R.string.playlist_check_explanation);
                positiveBtnText = mContext.getString(R.string.replace);
                negativeBtnText = mContext.getString(R.string.cancel);

                // The playlist decision is handed to checkPlaylists before dismissing; back does
                // not call the service and only broadcasts the cant-file-send action.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iLog.d(TAG, "PLAYLIST_CHECK - onClick(replace)");
                        if (mMusicTransfer != null)
                            mMusicTransfer.checkPlaylists(true);
                        dialog.dismiss();
                    }
                };

                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iLog.d(TAG, "PLAYLIST_CHECK - onClick(cancel)");
                        if (mMusicTransfer != null)
                            mMusicTransfer.checkPlaylists(false);
                        dialog.dismiss();
                    }
                };

                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        iLog.d(TAG, "setOnDialogCancelListener - onCancel type : " + type);
                        dialog.dismiss();
                        if (mLocalBroadCastManager != null)
                            mLocalBroadCastManager.sendBroadcast(new Intent("com.samsung.accessory.goproviders.samusictransfer.action_cant_file_send"));
                    }
                });
                break;
            case DialogType.UNSUPPORT_FILE_FORMAT_CHECK:
                // Reads the caller's request from the intent, so this type needs a non-null
                // intent. requestCode becomes -1 when the extra is absent. The two id arrays may
                // be null and are passed through unchanged on OK.
                final Serializable object = intent.getSerializableExtra("target");
                final int requestCode = intent.getIntExtra("request_code", -1);
                final long[] trackIds = intent.getLongArrayExtra("extra_checked_item_ids");
                final long[] playListIds = intent.getLongArrayExtra("extra_checked_item_playlist_ids");

                title = mContext.getString(R.string.attention);
                message = mContext.getResources().getString(R.string.unsupported_file_format_playlist);

                positiveBtnText = mContext.getString(R.string.ok);
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target travels as a Serializable extra; results are delivered only
                        // when it deserializes to a TargetFragment, and the dialog is dismissed
                        // either way.
                        if (object != null && object instanceof TargetFragment) {
                            TargetFragment target = ((TargetFragment) object);
                            Intent intent = new Intent();
                            intent.putExtra("extra_checked_item_ids", trackIds);
                            intent.putExtra("extra_checked_item_playlist_ids", playListIds);
                            target.onResult(requestCode, RESULT_OK, intent);
                        }
                        dialog.dismiss();
                    }
                };

                negativeBtnText = mContext.getString(R.string.cancel);
                negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (object != null && object instanceof TargetFragment) {
                            TargetFragment target = ((TargetFragment) object);
                            target.onResult(requestCode, RESULT_CANCEL, null);
                        }
                        dialog.dismiss();
                    }
                };
                break;
            // Both OK and back close the dialog and finish the hosting activity.
            case DialogType.AUTO_TRANSFER:
                title = mContext.getString(R.string.attention);
                message = mContext.getString(R.string.auto_sync_dialog_message);
                positiveBtnText = mContext.getString(R.string.ok);
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                };
                dialog.setOnDialogCancelListener(new SAMusicTransferAlertDialog.OnDialogCancelListener() {
                    @Override
                    public void onCancel(int type) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
                break;
            case DialogType.COOL_DOWN:
                title = mContext.getString(R.string.cant_transfer_tracks);
                message = mContext.getString(R.string.cool_down_explanation);
                positiveBtnText = mContext.getString(R.string.ok);
                // Only an OK button and no cancel listener; OK aborts the send.
                positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelSendFiles();
                    }
                };
                break;
        }

        if (title != null)
            dialog.setTitle(title);

        if (message != null)
            dialog.setMessage(message);

        if (checkMessage != null)
            dialog.setCheckMessage(checkMessage);

        if (positiveBtnText != null)
            dialog.setPositiveButton(positiveBtnText, positiveListener);

        if (negativeBtnText != null)
            dialog.setNegativeButton(negativeBtnText, negativeListener);

        // The dismiss listener is attached only after show(); it keeps mDialogPools in sync by
        // removing the entry for the dismissed type.
        dialog.create().show();

        dialog.setOnDialogDismissListener(new SAMusicTransferAlertDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss(int type) {
                iLog.d(TAG, "setOnDialogDismissListener - onDismiss type : " + type);
                mDialogPools.remove(type);
            }
        });
        return dialog;
    }

    /**
     * Returns null when AppFeatures disables the preparing dialog, so nothing is pooled and
     * hidePreParingDialog has nothing to find.
     */
    private ISAMusicTransferDialog showPreParingDialog() {
        iLog.e(TAG, "showPreparingDialog ");
        if (AppFeatures.isSupportPreparingDialog()) {
            final SAMusicTransferProgressDialog dialog = new SAMusicTransferProgressDialog(mContext);
            dialog.setMessage(mContext.getString(R.string.connecting_to_gear));
            // Back can cancel the spinner but touching outside cannot; the background behind it is
            // dimmed to 0.3.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress_spinner));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.dimAmount = 0.3f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back aborts the duplicate check. Returning false leaves the event unconsumed, so the
            // cancelable dialog still closes as usual. The test looks only at the key code and not
            // at the action, so it runs for every back event the dialog receives.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mMusicTransfer != null)
                            mMusicTransfer.cancelDuplicateCheck();
                    }
                    return false;
                }
            });
            // getType is PREPARING here, because showDialog calls setType before any dismiss can
            // happen, so this removes the spinner's pool entry.
            dialog.setOnDialogDismissListener(new SAMusicTransferAlertDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss(int type) {
                    mDialogPools.remove(type);
                }
            });
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * Caches the service's MusicTransfer from the local binder and then replays a deferred open
     * command, clearing the flag afterwards. Disconnection only logs and keeps the cached
     * reference.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLog.d(TAG, "onServiceConnected");
            SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
            mMusicTransfer = binder.getService();

            if (mHasOpenCommand) {
                handleOpenCommand();
                mHasOpenCommand = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            iLog.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Maps each known action string to a DialogType; an unrecognised action stays UNDEFINED, which
     * showDialog logs and ignores. The whole broadcast intent is forwarded so the
     * unsupported-format dialog can read its extras.
     */
    private final BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int type = DialogType.UNDEFINED;
            iLog.d(TAG, "mDialogReceiver - action : " + action);
            if ("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_manual_dialog".equals(action)) {
                type = DialogType.LOW_MEMORY_MANUAL;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_auto_dialog".equals(action)) {
                type = DialogType.LOW_MEMORY_AUTO;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_show_failed_dialog".equals(action)) {
                type = DialogType.SEND_FAILED;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_show_init_failed_dialog".equals(action)) {
                type = DialogType.INIT_FAILED;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog".equals(action)) {
                type = DialogType.DUPLICATE_TRACK;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_playlist_check_dialog".equals(action)) {
                type = DialogType.PLAYLIST_CHECK;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog".equals(action)) {
                type = DialogType.UNSUPPORT_FILE_FORMAT_CHECK;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_show_preparing_dialog".equals(action)) {
                type = DialogType.PREPARING;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_cool_down_dialog".equals(action)) {
                type = DialogType.COOL_DOWN;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_hide_preparing_dialog".equals(action)) {
                type = DialogType.HIDE_PREPARING;
            } else if ("com.samsung.accessory.goproviders.samusictransfer.action_auto_transfer_dialog".equals(action)) {
                type = DialogType.AUTO_TRANSFER;
            }
            showDialog(type, intent);
        }
    };

    /**
     * Unbinds only when a service reference is held and then drops both that reference and the
     * broadcast manager. unregisterReceiver needs the manager, so it must be called before this.
     */
    public void release() {
        iLog.d(TAG, "release - mMusicTransfer : " + iLog.info(mMusicTransfer));
        if (mMusicTransfer != null) {
            iLog.d(TAG, this + "unbindService ");
            mContext.unbindService(mConnection);
            mMusicTransfer = null;
        }
        mLocalBroadCastManager = null;
    }

    /**
     * Replays dialogs for the current send state before listening, so a dialog that was due while
     * the screen was away shows up again. A null filter skips registration and leaves the flag
     * false.
     */
    public void registerReceiver(IntentFilter filter) {
        iLog.d(TAG, "registerReceiver");
        handleOpenCommand();

        if (filter != null) {
            mLocalBroadCastManager.registerReceiver(mDialogReceiver, filter);
            mIsRegisterReceiver = true;
        }
    }

    /**
     * Before the service is bound this only sets mHasOpenCommand; onServiceConnected performs the
     * real work later. Once connected, the service's send state selects which dialog to reopen.
     */
    public void handleOpenCommand() {
        if (mMusicTransfer == null) {
            mHasOpenCommand = true;
        } else {
            final TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
            int state = transferInfo.getSendState();
            iLog.d(TAG, "handleOpenCommand - state : " + state);
            // Reopen the dialog matching the current send state
            switch (state) {
                // State 6 chooses between the two low-memory dialogs by send mode; state 8
                // requests the failure dialog, which showDialog still gates on isAlivePaths. Other
                // states open nothing.
                case 6: {
                    if (transferInfo.isManualSendMode()) {
                        showDialog(DialogType.LOW_MEMORY_MANUAL);
                    } else {
                        showDialog(DialogType.LOW_MEMORY_AUTO);
                    }
                    break;
                }
                case 8:
                    showDialog(DialogType.SEND_FAILED);
                    break;
            }
        }
    }

    /**
     * No effect when nothing was registered; clearing the flag prevents a second unregister of the
     * same receiver.
     */
    public void unregisterReceiver() {
        iLog.d(TAG, "unregisterReceiver");
        if (mIsRegisterReceiver) {
            mLocalBroadCastManager.unregisterReceiver(mDialogReceiver);
            mIsRegisterReceiver = false;
        }
    }

    /**
     * Dismissing the pooled spinner fires its dismiss listener, which removes the PREPARING entry,
     * so a later PREPARING request builds a fresh spinner.
     */
    private void hidePreParingDialog() {
        iLog.e(TAG, "hidePreParingDialog ");
        if (AppFeatures.isSupportPreparingDialog()) {
            if (hasDialog(DialogType.PREPARING)) {
                final SAMusicTransferProgressDialog dialog = (SAMusicTransferProgressDialog)
                        mDialogPools.get(DialogType.PREPARING);
                if (dialog != null)
                    dialog.dismiss();
            }
        }
    }

    /**
     * ProgressDialog adapted to the pool: it carries a DialogType and converts the framework's
     * dismiss callback into the same type-tagged callback the alert dialogs use.
     */
    public static class SAMusicTransferProgressDialog extends ProgressDialog
            implements ISAMusicTransferDialog {
        /**
         * Stays UNDEFINED until showDialog calls setType after the dialog is shown.
         */
        private int mType = DialogType.UNDEFINED;
        private SAMusicTransferAlertDialog.OnDialogDismissListener mOnDialogDismissListener;

        public SAMusicTransferProgressDialog(Context context) {
            super(context);
            // Registered in the constructor, so any later dismiss reports the current type; the
            // callback is skipped until a listener has been set.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDialogDismissListener != null) {
                        mOnDialogDismissListener.onDismiss(getType());
                    }
                }
            });
        }

        @Override
        public void setType(int type) {
            mType = type;
        }

        @Override
        public int getType() {
            return mType;
        }

        /**
         * Reuses the alert dialog's listener interface so both dialog kinds report dismissal the
         * same way.
         */
        public void setOnDialogDismissListener(SAMusicTransferAlertDialog.OnDialogDismissListener listener) {
            mOnDialogDismissListener = listener;
        }
    }
}
