/*
 * Shows the progress of an image send run by SAGalleryTransferFTService and lets the user cancel
 * it. onResume fetches the service and its total file count from the hosting
 * SAGalleryTransferSendActivity and posts the first UPDATE_DIALOG. mUpdateHandler then polls the
 * service's send status every 500 ms and draws per-file progress, a checking-files state or
 * nothing, and it stops re-posting for any other status. updateProgess(String) receives action
 * names, refreshes the total and posts handler messages. The cancel menu item asks the activity to
 * cancel and then finishes it.
 */
package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

/**
 * Abstracts the file sending status updates
 * Updates file transfer progress and handles cancel operation
 */
public class SAGalleryTransferringProgressFragment extends Fragment {
    /**
     * Message codes for mUpdateHandler. Only UPDATE_DIALOG does work in handleMessage;
     * DISMISS_DIALOG and ACTIVITY_FINISH post nothing further, so they end the polling loop.
     */
    private static final int UPDATE_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;
    private static final int ACTIVITY_FINISH = 3;
    /**
     * Used as the cancel item's id, so onOptionsItemSelected can recognise it.
     */
    private static final int MENU_CANCEL = Menu.FIRST;
    private static final String TAG = SAGalleryTransferringProgressFragment.class.getName();

    private ProgressBar mProgressBar;
    private TextView mCurProgress;
    private TextView mTotalprogress;
    private TextView mFileName;
    private TextView mTitle;

    private Activity mActivity;
    private SAGalleryTransferFTService mService;
    /**
     * Total number of files in the send, read from the service in onResume and on an update-dialog
     * action. Progress text is drawn only while it is positive.
     */
    private int mCount;
    /**
     * Delay in milliseconds between UPDATE_DIALOG polls.
     */
    private final int SendFreq = 500;

    public SAGalleryTransferringProgressFragment() {
    }

    /*
    * Inflates the progress layout and enables the options menu
    *
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.gallery_transfer_sending_dialog, container, false);
        mActivity = getActivity();
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
        mCurProgress = (TextView)view.findViewById(R.id.sendperc);
        mTotalprogress = (TextView)view.findViewById(R.id.remaining);
        mFileName = (TextView)view.findViewById(R.id.file);
        mTitle = (TextView)view.findViewById(R.id.title);
        // Without this, onCreateOptionsMenu is never called and the cancel item does not appear.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * perform this action when options menu is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancelling first tells the activity to stop the send, then logs and finishes the
        // activity. The cast assumes the host is SAGalleryTransferSendActivity.
        if(item.getItemId() == MENU_CANCEL) {
            ((SAGalleryTransferSendActivity) mActivity).cancelSendOperation();
            SAGalleryLoggerUtil.insertSALog("402","4008");
            mActivity.finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * adds option menu for the activity
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem mane_cancel = menu.add(Menu.NONE, MENU_CANCEL, 1,R.string.cancel);
        mane_cancel.setIcon(getResources().getDrawable(R.drawable.gm_settings_ab_cancel));
        // SHOW_AS_ACTION_ALWAYS keeps the cancel icon in the action bar instead of the overflow
        // menu.
        mane_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * With no service the handler returns without re-posting. Polling then stays stopped until
     * onResume or an update-dialog action posts a new UPDATE_DIALOG.
     */
    private Handler mUpdateHandler =  new Handler() {
        public void handleMessage(Message msg) {

            if(mService==null){
                return;
            }
            // The status is read once per message and decides whether polling continues.
            int status=mService.getSendStatus();
            if(msg.what == UPDATE_DIALOG) {
                // send states 3, 6 and 7 show the file progress
                if ((status==3) || (status==7) || (status==6)) {
                    updateProgess(mService.getSendFile(), mService.getSendFileCount(), mService.getSendProgress());
                    sendEmptyMessageDelayed(UPDATE_DIALOG,SendFreq);
                    return;
                }
                else if (status==2) {
                    updateCheckfiles();
                    sendEmptyMessageDelayed(UPDATE_DIALOG,SendFreq);
                    return;
                }
                else if(status==1) {
                    sendEmptyMessageDelayed(UPDATE_DIALOG,SendFreq);
                    return;
                }
                else if(status==4) {
                    sendEmptyMessage(ACTIVITY_FINISH);
                    return;
                }
                // Any other status schedules DISMISS_DIALOG after 500 ms and stops polling.
                sendEmptyMessageDelayed(DISMISS_DIALOG,SendFreq);
                return;
            }
        }
    };

    /**
     * update progressbar
     * @param filename
     * @param curfile
     * @param progress
     */
    public void updateProgess(final String filename,final int curfile, final int progress) {
        // Visibility is checked again inside the Runnable, together with isAdded, because the
        // fragment may detach before it runs. getResources throws when the fragment is not
        // attached.
        if (isVisible()) {
                mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			if (isAdded()) {
                        if (isVisible()) {
                            if(mCount>0) {
                                mTitle.setText(getResources().getString(R.string.sagallery_image_sending_progress_title));
                                mFileName.setText(filename);
                                // Layout direction 1 is right-to-left, so the order of the counts
                                // is swapped. For 3 of 10 files, left-to-right shows "3/10" and
                                // right-to-left shows "10/3".
                                mTotalprogress.setText(getResources().getConfiguration().getLayoutDirection() == 1 ? String.format("%d/%d", mCount, curfile) : String.format("%d/%d", curfile, mCount));
                                // For example, progress 45 shows "45%", and the bar is set to the
                                // same value.
                                mCurProgress.setText(String.format("%d%%", progress));
                                mProgressBar.setProgress(progress);
                            }
                        }
                    }
			}
                });
        }
    }

    /**
     * Replaces the title with the checking-files text and blanks the three count and file fields,
     * leaving the progress bar as it was.
     */
    private void updateCheckfiles(){
        if (isVisible()) {
                mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			if (isAdded()) {
                        if (isVisible()) {
                                mTitle.setText(getResources().getString(R.string.checking_files_to_send));
                                mFileName.setText("");
                                mTotalprogress.setText("");
                                mCurProgress.setText("");
                            }
                        }
                }
            });
        }
    }
    /**
     * select options  to update dialog / dismiss dialog/ finish activity
     * @param action
     */
    public void updateProgess(String action){
        // Matching uses endsWith, so any action string ending in the name matches. The total is
        // refreshed before posting, so a new count shows on the next draw.
        if(action.endsWith("com.samsung.accessory.gallerytransferprovider.action_updatedialog"))
        {
            //refresh the total count if the service is already running
            if(mService != null) {
                mCount=mService.getSendTotal();
            }
            mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);

        }else if (action.endsWith("com.samsung.accessory.gallerytransferprovider.action_dismissdialog")
                  || action.endsWith("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog")){
            // Both the dismiss and the low-memory actions post the same DISMISS_DIALOG.
            mUpdateHandler.sendEmptyMessage(DISMISS_DIALOG);
        }else if(action.endsWith("com.samsung.accessory.gallerytransferprovider.action_activityfinish")){
            // The host manager is bound only while an activity reference exists, but
            // ACTIVITY_FINISH is posted either way.
            if(mActivity != null) {
                HostManagerConnection hmConn = new HostManagerConnection(mActivity, 1);
                hmConn.setCountNumber(1);
                hmConn.bindHostManager();
            }
            mUpdateHandler.sendEmptyMessage(ACTIVITY_FINISH);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume");
        // The service is fetched on every resume. If it is null, mCount keeps its previous value
        // and the handler returns at once.
        mService = ((SAGalleryTransferSendActivity) getActivity()).getFTServie();
        if(mService != null) {
            mCount = mService.getSendTotal();
        }
        // Rebuilds the options menu so the cancel item is present after resuming.
        getActivity().invalidateOptionsMenu();
        // Starts the polling loop, which re-posts itself every 500 ms while the status is 1, 2, 3,
        // 6 or 7.
        mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
    }

    @Override
    public void onPause() {
        Log.i(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        super.onDestroy();
    }
}
