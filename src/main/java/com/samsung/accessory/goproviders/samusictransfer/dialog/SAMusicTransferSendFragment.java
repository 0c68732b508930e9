/*
 * Drives the screen that sends the user's chosen tracks and playlists to the accessory and shows
 * how far the send has got. onCreate binds to SAMusicTransferService, and onServiceConnected reads
 * the selection from the launching intent. The selection is sorted into a track, playlist or mixed
 * send, and the send either starts at once or first goes through an unsupported-format dialog
 * whose answer comes back through onResult. While a send waits or runs, UpdateHandler polls the
 * service's TransferInfo every 500 ms to update the progress views and the list rows, and it
 * finishes the activity on completion. Local broadcasts received while the fragment is resumed can
 * force an immediate refresh or dismissal.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.BaseListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.PickerTrackListFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TransferListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.service.MusicTransfer;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.TargetFragment;

import java.util.ArrayList;

public class SAMusicTransferSendFragment extends PickerTrackListFragment implements AppConstants.Action.Dialog, TargetFragment {

    public static final String TAG = SAMusicTransferSendFragment.class.getSimpleName();
    /**
     * Handler message codes: UPDATE polls the service state and DISMISS ends the screen once a
     * send is over.
     */
    private final static int DISMISS = 2;
    /**
     * Delay in milliseconds between polls of the service while a send is waiting or running.
     */
    private final static int MESSAGE_DELAY_TIME = 500;
    private final static int UPDATE = 1;

    /**
     * Last service send state seen by the handler, starting at the idle state 1; row status text
     * is rewritten only when the polled state differs from this.
     */
    private int mSendFileState = 1;

    /**
     * Bound service interface; it is null until onServiceConnected and again after
     * onServiceDisconnected, so callers check it or run only from the connected callback.
     */
    private MusicTransfer mMusicTransfer;
    private TextView mFileNameView;
    private TextView mSentRateView;
    private ProgressBar mProgressBar;
    private TextView mCountView;
    private Handler mUpdateHandler = new UpdateHandler();
    /**
     * Checked and dismissed by the handler once sending starts.
     */
    private SAMusicTransferDialogManager.SAMusicTransferProgressDialog mPrepareDialog = null;

    /**
     * Runs once the service is bound. It reads the checked track and playlist ids from the
     * activity intent, classifies them, and then starts the matching send or first asks about
     * unsupported files.
     */
    private void handleTransferWay() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent initialIntent = activity.getIntent();
            if (initialIntent == null) {
                return;
            }
            // Missing extras are turned into empty arrays, so the counting and classifying below
            // never see null.
            long[] trackArray = initialIntent.getLongArrayExtra("extra_checked_item_ids");
            long[] playlistIdArray = initialIntent.getLongArrayExtra("extra_checked_item_playlist_ids");
            if (trackArray == null) {
                trackArray = new long[0];
            }
            if (playlistIdArray == null) {
                playlistIdArray = new long[0];
            }
            iLog.d(TAG, "handleTransferWay - Tracks: " + trackArray.length + ", Playlists: " + playlistIdArray.length);
            // A send already under way is left alone instead of starting another one from the
            // launch intent, unless it is an auto send and the intent carries a track selection:
            // startTransferSendManual puts that in the auto send's place.
            if (AppFeatures.isSendOn() && !(AppFeatures.isAutoSendOn()
                    && trackArray.length + playlistIdArray.length > 0
                    && getTransferType(trackArray, playlistIdArray) == 0)) {
                return;
            }

            // Reached only when no send is on or an auto send is being replaced; with nothing
            // selected there is nothing to send, so the activity closes.
            if (trackArray.length == 0 && playlistIdArray.length == 0) {
                activity.finish();
                return;
            }

            Context context = getActivity().getApplicationContext();
            // Stored on the shared TransferInfo so the service knows which kind of send follows.
            int transferType = getTransferType(trackArray, playlistIdArray);
            mMusicTransfer.getTransferInfo().setTransferType(transferType);
            int unSupportedFileCount = 0;
            switch (transferType) {
                case 0:
                    // tracks only
                    iLog.d(TAG, "Track Transfer");
                    // The playlist ids are passed too, because type 0 also covers selections whose
                    // playlists are all built-in ones, and these are expanded into their tracks.
                    long[] unSupportedTrackArray = MediaDbUtils.getUnsupportedFormatArrayInTracks(context, trackArray, playlistIdArray);
                    if (unSupportedTrackArray != null && unSupportedTrackArray.length > 0) {
                        unSupportedFileCount = unSupportedTrackArray.length;
                        iLog.d(TAG, "Track Transfer unSupported track size: " + unSupportedFileCount);
                        // Request code 0 makes the dialog's answer come back to onResult, which
                        // rebuilds the track list and sends it manually.
                        showUnsupportFormatDialog(0, unSupportedFileCount, trackArray, playlistIdArray);
                    } else {
                        ArrayList<AppConstants.Track> trackList = TransferUtils.getTrackListFromTrackPlaylist(context, trackArray,
                                playlistIdArray);
                        startTransferSendManual(trackList);
                    }

                    break;
                case 1:
                    // playlists only
                    iLog.d(TAG, "Playlist Transfer");
                    // Only user playlists reach this case, and any unsupported file sends the ids
                    // to the dialog under request code 1 instead of starting the send.
                    unSupportedFileCount = MediaDbUtils.getUnsupportedFormatCountInPlaylists(context, playlistIdArray);
                    if (unSupportedFileCount > 0) {
                        showUnsupportFormatDialog(1, unSupportedFileCount, null, playlistIdArray);
                    } else {
                        startTransferPlaylist(playlistIdArray);
                    }

                    break;
                case 2:
                    // tracks and playlists
                    iLog.d(TAG, "Track + Playlist Transfer");
                    // The count comes from the playlist ids alone, and a non-zero count routes
                    // through the dialog with request code 3, which onResult maps back to
                    // startTransferTrackPlaylist.
                    unSupportedFileCount = MediaDbUtils.getUnsupportedFormatCountInPlaylists(context, playlistIdArray);
                    if (unSupportedFileCount > 0) {
                        showUnsupportFormatDialog(3, unSupportedFileCount, trackArray,
                                playlistIdArray);
                    } else {
                        startTransferTrackPlaylist(trackArray, playlistIdArray);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns 0 for a track transfer, 1 for a user-playlist-only transfer and 2 for a mixed transfer.
     */
    private int getTransferType(long[] trackArray, long[] playlistIdArray) {
        int type = 0;
        if (trackArray.length > 0 && playlistIdArray.length == 0) {
            type = 0;
        } else {
            // Traces: tracks {5} with playlists {} give 0; playlists {45, 46} alone give 1; tracks
            // {5} with {-12, 45} give 2; playlists {-11} alone count fully as built-in and stay 0,
            // as do two empty arrays.
            int defaultPlaylistCount = 0;
            for (long playlistId : playlistIdArray) {
                if (isDefaultPlaylist(playlistId)) {
                    defaultPlaylistCount++;
                }
            }
            if (defaultPlaylistCount != playlistIdArray.length) {
                if (trackArray.length != 0 || defaultPlaylistCount != 0) {
                    type = 2;
                    //only playlist
                } else {
                    type = 1;
                }

            }
        }
        return type;

    }

    // Built-in playlists use the reserved ids -14 to -11
    private static boolean isDefaultPlaylist(long playlistId) {
        return (playlistId >= -14L && playlistId <= -11L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLog.d(TAG, "onCreate");

        // Binding with BIND_AUTO_CREATE starts the service if needed, and all transfer work waits
        // for the mConnection callback; onDestroy unbinds it again.
        Context context = getActivity();
        Intent intent = new Intent(context, SAMusicTransferService.class);
        context.bindService(intent, mConnection, Activity.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iLog.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.music_transfer_sending_fragment, container, false);
        mFileNameView = (TextView) v.findViewById(R.id.file);
        mSentRateView = (TextView) v.findViewById(R.id.sendperc);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        mCountView = (TextView) v.findViewById(R.id.remaining);
        TextView fileList = (TextView) v.findViewById(R.id.list_sub_header_text);
        fileList.setText(R.string.file_list);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        iLog.d(TAG, "onResume isSendOn " + AppFeatures.isSendOn());

        // Menu id 4 is the cancel entry handled in onMenuSelected.
        updateMenu(4);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_show_send");
        filter.addAction("com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog");
        // The receiver lives only between onResume and onPause, so broadcasts sent while the
        // fragment is paused are not seen here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, filter);
    }

    @Override
    public void onPause() {
        iLog.d(TAG, "onPause");

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        iLog.d(TAG, "onDestroy");

        // Pairs with the bind in onCreate.
        getActivity().unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * The connection callback is where a send actually begins, because handleTransferWay and the
     * list rows both need the service's TransferInfo.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            iLog.v(TAG, "onServiceConnected");
            SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
            mMusicTransfer = binder.getService();
            if (mMusicTransfer != null) {
                TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
                int sendState = transferInfo.getSendState();
                // State 7 is the service state the handler shows as waiting; a toast appears only
                // for a manual send that has not reached a file yet.
                if (sendState == 7 &&
                        transferInfo.getCurrentSendingPosition() == 0 && !AppFeatures.isAutoMode()) {
                    iLog.v(TAG, "onServiceConnected SEND_FILES" + " - getCurrentSendingPosition "
                            + transferInfo.getCurrentSendingPosition() + " send state " + sendState);
                    Toast.makeText(mContext, mContext.getString(R.string.music_transfer_transferring),
                            Toast.LENGTH_SHORT).show();
                }
                // Called only after mMusicTransfer is set and non-null, which handleTransferWay
                // relies on when it writes the transfer type.
                handleTransferWay();

                TransferListAdapter adapter = (TransferListAdapter) getAdapter();
                if (adapter != null) {
                    iLog.v(TAG,
                            "onServiceConnected mMusicTransfer.getSendTracks() " + iLog.info(transferInfo.getSendTracks()));
                    setListShown(true);
                    // The rows are filled from the service's send track list rather than a
                    // database query, which is why onCreateQueryArgs gives null.
                    adapter.setSelectedTracks(transferInfo.getSendTracks(), transferInfo.getSendTotalCount());
                    adapter.notifyDataSetChanged();
                }
            }

            if (mUpdateHandler == null) {
                mUpdateHandler = new UpdateHandler();
            }
            // Starts the polling loop; UpdateHandler keeps it going by re-posting UPDATE while the
            // state is sending or waiting.
            mUpdateHandler.sendEmptyMessage(UPDATE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iLog.v(TAG, "onServiceDisconnected");
            mMusicTransfer = null;
        }
    };

    @Override
    protected TransferListAdapter onCreateAdapter() {
        // Rows show title, artist and album art with no checkboxes, because this list only
        // displays the tracks being sent.
        return ((TransferListAdapter.Builder) new TransferListAdapter.Builder(this).setText1Col("title")
            .setText2Col("artist").setCheckBoxVisible(false).setAlbumIdCol("album_id")
            .setLayout(R.layout.music_transfer_list_item)).build();
    }

    @Override
    protected BaseListFragment.QueryArgs onCreateQueryArgs() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Marks the cancel menu as the one shown, matching updateMenu(4) in onResume.
        mMenu = 4;
    }

    @Override
    protected int onSetListType() {
        return 1048584;
    }

    @Override
    protected String onSetKeyWord() {
        return null;
    }

    @Override
    protected int onSetNoItemTextResId() {
        return R.string.no_tracks;
    }

    @Override
    protected void initListDivider() {
        setAlbumArtListDivider();
    }

    @Override
    protected void onListItemClick(Object view, View v, int position, long id) {
    }

    @Override
    protected void onMenuSelected(int menu) {
        // Only the cancel entry, id 4, has an action; other ids are ignored.
        switch (menu) {
            case 4:
                // cancel
                onCancelMenuSelected();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isListSpacingTopEnabled() {
        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        iLog.d(TAG, "onResult() - requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);

        Activity activity = getActivity();

        // resultCode 1 means the user chose to go on despite unsupported files; any other result
        // closes the activity without sending.
        if (resultCode == 1) {
            // The request codes echo those passed to showUnsupportFormatDialog: 1 for playlists, 3
            // for mixed and 0 for tracks, each resumed with the ids the dialog returns.
            if (requestCode == 1) {
                startTransferPlaylist(data.getLongArrayExtra("extra_checked_item_playlist_ids"));
            } else if (requestCode == 3) {
                startTransferTrackPlaylist(data.getLongArrayExtra("extra_checked_item_ids"),
                        data.getLongArrayExtra("extra_checked_item_playlist_ids"));
            } else if (requestCode == 0) {
                ArrayList<AppConstants.Track> tracks = TransferUtils.getTrackListFromTrackPlaylist(getActivity().getApplicationContext(), data
                            .getLongArrayExtra("extra_checked_item_ids"),
                        data.getLongArrayExtra("extra_checked_item_playlist_ids"));
                startTransferSendManual(tracks);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Two sets of numbers meet here: sendState and setTransferState use the service's send states
     * (1, 2, 3, 4, 5, 7), while mCurrentState uses this class's own IDLE..COMPLETED constants.
     */
    class UpdateHandler extends Handler {
        private static final int COMPLETED = 4;
        private static final int IDLE = 0;
        private static final int PREPARING = 1;
        private static final int SENDING = 2;
        private static final int SENT = 3;

        /**
         * Local phase kept so that entering the waiting state reloads the rows only once, not on
         * every 500 ms poll.
         */
        private int mCurrentState = IDLE;
        private int mPosition = 0;

        /**
         * Maps a service send state to the status text for the row at mPosition; states 3 and 4
         * share the transferred text, and unknown states pass null text.
         */
        private void setTransferState(int state) {
            int stringId = -1;
            TransferListAdapter adapter;
            switch (state) {
                case 2:
                    stringId = R.string.music_transfer_transferring;
                    break;
                case 3:
                    stringId = R.string.music_transfer_transferred;
                    break;
                case 4:
                    stringId = R.string.music_transfer_transferred;
                    break;
                case 7:
                    stringId = R.string.music_transfer_waiting;
                    break;
                default:
                    break;
            }
            String transferText = null;
            if (stringId != -1) {
                transferText = mContext.getString(stringId);
            }

            adapter = (TransferListAdapter) getAdapter();
            if (adapter != null) {
                adapter.setTransferStatus(mPosition, transferText);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // With no service the message is dropped and nothing is re-posted, so the polling loop
            // stops until another UPDATE arrives.
            if (mMusicTransfer == null || mMusicTransfer.getTransferManager() == null) {
                return;
            }

            TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
            int sendState = transferInfo.getSendState();

            Activity activity = getActivity();
            // The current row is re-read on every message, so status text always goes to the file
            // the service is sending now.
            mPosition = transferInfo.getCurrentSendingPosition();
            switch (msg.what) {
                case UPDATE:
                    switch (sendState) {
                        case 1:
                            iLog.d(TAG, "handleMessage IDLE  ");
                            break;
                        case 2:
                            mCurrentState = SENDING;

                            if (activity != null) {
                                updateUiProgress();

                                if (mPrepareDialog != null) {
                                    mPrepareDialog.dismiss();
                                    mPrepareDialog = null;
                                }
                            }
                            // The row text changes only on a state transition, which keeps the
                            // adapter from being updated on every poll.
                            if (mSendFileState != sendState) {
                                setTransferState(sendState);
                            }

                            // Only states 2 and 7 re-post UPDATE; states 1, 3, 4 and any other
                            // value end the polling loop.
                            sendEmptyMessageDelayed(UPDATE, MESSAGE_DELAY_TIME);
                            break;
                        case 3:
                            mCurrentState = SENT;
                            if (activity != null) {
                                updateUiProgress();
                            }
                            if (mSendFileState != sendState) {
                                setTransferState(sendState);
                            }

                            // A finished send moves straight to DISMISS without polling again;
                            // that message closes the screen only if the service state is 4 or 5.
                            sendEmptyMessage(DISMISS);

                            break;
                        case 4:
                            mCurrentState = COMPLETED;
                            if (activity != null) {
                                updateUiProgress();
                            }
                            if (mSendFileState != sendState) {
                                setTransferState(sendState);
                            }

                            sendEmptyMessage(DISMISS);
                            break;
                        case 7:
                            // The guard runs this block once when waiting begins, loading the rows
                            // the service has queued and drawing the first progress.
                            if (mCurrentState != PREPARING) {
                                mCurrentState = PREPARING;

                                if (activity != null) {
                                    TransferListAdapter adapter = (TransferListAdapter) getAdapter();
                                    if (adapter != null) {
                                        adapter.setSelectedTracks(transferInfo.getSendTracks(),
                                                transferInfo.getSendTotalCount());
                                    }
                                    updateUiProgress();
                                }
                            }
                            if (mSendFileState != sendState) {
                                iLog.v(TAG, "handleMessage  index " + mPosition + " sending count "
                                        + transferInfo.getSentFileCountUI() + " start index "
                                        + transferInfo.getServiceSendIndex());
                                setTransferState(sendState);
                            }

                            sendEmptyMessageDelayed(UPDATE, MESSAGE_DELAY_TIME);
                            break;
                        default:
                            break;
                    }
                    break;
                case DISMISS:
                    mCurrentState = IDLE;
                    iLog.d(TAG, "UpdateHandler  DISMISS state " + sendState);
                    // Only states 4 and 5 close the activity and clear the send flag; for any
                    // other state a DISMISS just resets mCurrentState.
                    if (4 == sendState
                            || 5 == sendState) {
                        if (activity != null) {
                            activity.finish();
                        }
                        AppFeatures.initSendOn();
                    }

                    break;
                default:
                    mCurrentState = IDLE;
                    break;
            }
            // Written after every handled message, so the next poll compares against this one to
            // detect a transition.
            mSendFileState = sendState;
        }
    }

    ;

    /**
     * Both actions remove pending copies before posting. UPDATE in states 2 and 7 re-posts itself,
     * so without the remove each broadcast would start another parallel polling chain.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            iLog.d(TAG, "onReceive - action : " + action);
            if (mUpdateHandler != null) {
                if ("com.samsung.accessory.goproviders.samusictransfer.action_show_send".equals(action)) {
                    mUpdateHandler.removeMessages(UPDATE);
                    mUpdateHandler.sendEmptyMessage(UPDATE);
                } else if ("com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog".equals(action)) {
                    mUpdateHandler.removeMessages(DISMISS);
                    mUpdateHandler.sendEmptyMessage(DISMISS);
                }
            }
        }
    };

    /**
     * Cancels and releases the service send if bound, then always closes the activity, clears the
     * send flag and shows a cancel toast.
     */
    private void onCancelMenuSelected() {
        iLog.d(TAG, "onCancelMenuSelected");

        if (mMusicTransfer != null) {
            mMusicTransfer.cancelSendFiles();

            mMusicTransfer.release();
        }

        Activity activity = getActivity();
        activity.finish();

        AppFeatures.initSendOn();

        Toast.makeText(mContext, UiUtils.getErrorTextResId(3), Toast.LENGTH_SHORT).show();
    }

    private void updateUiProgress() {

        // The views may be gone while the handler still runs, so progress is drawn only while the
        // fragment is added and visible.
        if (!isAdded() || !isVisible()) {
            return;
        }

        if (mMusicTransfer == null) {
            return;
        }

        TransferManager.TransferInfo transferInfo = mMusicTransfer.getTransferInfo();
        int sendTotalCount = transferInfo.getSendTotalCount();
        // Each finished file counts 100 and the current file adds its own progress. For example, 4
        // files with file 2 at 50 give (100 + 50) / 400 × 100 = 37.5, shown as 37% after the int
        // cast.
        float totalProgress = (((float) (100 * (transferInfo.getSentFileCountUI() - 1) + transferInfo.getProgress()) / (100
                * sendTotalCount)) * 100);

        mFileNameView.setText(transferInfo.getSendingFile());
        mSentRateView.setText(String.format("%d%%", (int) totalProgress));
        mProgressBar.setProgress((int) totalProgress);

        String progress = String.format("%d/%d", transferInfo.getSentFileCountUI(), sendTotalCount);
        // In right-to-left layouts the two numbers swap places, so the count reads the same way in
        // the mirrored text.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            progress = String.format("%d/%d", sendTotalCount, transferInfo.getSentFileCountUI());
        }
        mCountView.setText(progress);
    }

    private void startTransferSendManual(ArrayList<AppConstants.Track> trackList) {
        if (mMusicTransfer != null) {
            // A running auto send is cancelled and its flag cleared first, so the manual send
            // takes its place.
            if (AppFeatures.isAutoSendOn()) {
                iLog.d(TAG,
                        "TransferSendManual - if auto sending is ongoing then cancel auto transfer : ");
                mMusicTransfer.cancelSendFiles();
                AppFeatures.setAutoSendOn(false);
            }

            ArrayList<AppConstants.SendTrack> sendTrackList = getSendTrackList(trackList);

            iLog.d(TAG, "startTransferSendManual - service : " + iLog.info(mMusicTransfer)
                    + ", trackList size: " + trackList.size());
            // Log the number of tracks selected to send
            int trackCount = (trackList != null) ? trackList.size() : 0;
            FeatureLogger.insertLog(mContext, "G044",
                    String.valueOf(trackCount), null);
            // The send track list built below runs in the same order as trackList.
            mMusicTransfer.startManualTransfer(trackList, sendTrackList, AppFeatures.isSupportManualDuplicateCheck(mContext));
        }
    }

    private ArrayList<AppConstants.SendTrack> getSendTrackList(ArrayList<AppConstants.Track> trackList) {
        ArrayList<AppConstants.SendTrack> sendTrackList = new ArrayList<AppConstants.SendTrack>();
        for (AppConstants.Track track : trackList) {
            // Each SendTrack carries only the title and album id, with its third field left null.
            AppConstants.SendTrack sendTrack = new AppConstants.SendTrack(track.mTitle, track.mAlbumId, null);
            sendTrackList.add(sendTrack);
        }
        return sendTrackList;
    }

    private void startTransferPlaylist(long[] playlistIdArray) {
        iLog.d(TAG, "startTransferPlaylist");

        // Names are looked up from the ids, giving parallel arrays that the service receives as
        // "ids" and "names".
        String[] playlistNameArray = MediaDbUtils.getPlaylistNamesInArray(getActivity().getApplicationContext(), playlistIdArray);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_send_playlists");
        intent.putExtra("ids", playlistIdArray);
        intent.putExtra("names", playlistNameArray);
        // The playlist send is requested through a service intent rather than the bound interface.
        mContext.startService(intent);
    }

    private void showUnsupportFormatDialog(int requestCode, int unSupportedFileCount, long[] trackArray,
                                           long[] playlistIdArray) {
        iLog.d(TAG, "showUnsupportFormatDialog");
        Intent intent = new Intent();
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.action_show_unformat_file_check_dialog");
        // The fragment itself travels as the target, so the dialog can report its answer back
        // through onResult with the same request code.
        intent.putExtra("target", this);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("unsupport_file_count", unSupportedFileCount);
        intent.putExtra("extra_checked_item_ids", trackArray);
        intent.putExtra("extra_checked_item_playlist_ids", playlistIdArray);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void startTransferTrackPlaylist(long[] trackIdArray, long[] playlistIdArray) {
        iLog.d(TAG, "startTransferTrackPlaylist");

        // Temporary arrays are sized to the full input because the split is not known in advance;
        // they are trimmed below to their filled lengths.
        long[] DefaultplaylistTmpArray = new long[playlistIdArray.length];
        long[] UserplaylistTmpArray = new long[playlistIdArray.length];
        int defaultIndex = 0;
        int localIndex = 0;

        for (long id : playlistIdArray) {
            if (isDefaultPlaylist(id)) {
                DefaultplaylistTmpArray[defaultIndex++] = id;
            } else {
                UserplaylistTmpArray[localIndex++] = id;
            }
        }

        // For example, {-12, 45, -11, 7} becomes built-in {-12, -11} and user {45, 7}, each
        // keeping its input order.
        long[] DefaultplaylistArray = new long[defaultIndex];
        long[] UserplaylistArray = new long[localIndex];
        System.arraycopy(DefaultplaylistTmpArray, 0, DefaultplaylistArray, 0, defaultIndex);
        System.arraycopy(UserplaylistTmpArray, 0, UserplaylistArray, 0, localIndex);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_track_playlist_transfer");
        intent.putExtra("trackIds", trackIdArray);
        intent.putExtra("defaultPlaylistIds", DefaultplaylistArray);
        intent.putExtra("userPlaylistIds", UserplaylistArray);
        mContext.startService(intent);

    }
}
