/*
 * Fragment for choosing a ringtone with an optional Highlights-only switch. onStart builds the
 * adapter from HostManagerInterface's SoundSetting when the host manager is available, and
 * otherwise queues a connection callback that builds it later. It then binds the list, wires the
 * switch, registers a main-thread handler for setting messages, and refreshes the panel. updateUI
 * slides the Highlights-only panel in when the selected ringtone is a user tone and out when it is
 * not, and adjusts the list container's bottom margin to match. The adapter calls updateUI after a
 * new tap selection, and onStop sends "finish" through settingSync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.RingTone;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMRingToneListFragment extends SoundFragment {

    private final static String TAG = HMRingToneListFragment.class.getSimpleName();
    /**
     * Local copy of the host sound setting; it is read by the switch, the list selection and
     * setMenuVisibility, and stays null until initAdapter or setMenuVisibility fetches it.
     */
    private SoundSetting mSoundSetting = null;
    private SettingDoubleTextWithSwitchItem mHighlightOnly = null;
    private RelativeLayout mListViewContainer;
    private ListView mListView;
    private HMRingToneListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ringtone_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseHostManagerInterface rObject = BaseHostManagerInterface.getObject();
        // When the host manager is not ready, mAdapter may still be null when passed to the list
        // view below; the connection callback later calls initAdapter, which attaches the adapter
        // because mListView is set by then.
        if (rObject != null && rObject.IsAvailable()) {
            initAdapter();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        initActionBar(getString(R.string.ringtone));

        mListViewContainer = (RelativeLayout) getActivity().findViewById(R.id.ringtone_list_layout);
        mListView = (ListView) getActivity().findViewById(R.id.ringtone_listview);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);

        mHighlightOnly = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.highlights_only);
        mHighlightOnly.setSubText(R.string.highlights_only_subtext);
        mHighlightOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch flips its own state first, then sends the new value and stores it
                // locally as the string "true" or "false".
                mHighlightOnly.setChecked(!mHighlightOnly.isChecked());
                HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                        "ringtoneList", "soundSetting",
                        "highlightsOnly", mHighlightOnly.isChecked() ? "true" : "false");
                mSoundSetting.setHIghLightOnly(String.valueOf(mHighlightOnly.isChecked()));
            }
        });
        // The handler is registered before updateUI, so setting messages arriving afterwards reach
        // this fragment.
        addSettingHandler();
        setUpButtonListener("240");
        updateUI();
        // Scrolls the list so the current ringtone is visible on start.
        mListView.setSelection(mSoundSetting.getRingtoneIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        HostManagerInterface.getInstance().settingSync(5, null, null, "finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the adapter makes the next initAdapter create a new one.
        mAdapter = null;
    }

    /**
     * Collects ringtone names in list order, so a row position equals the ringtone index the
     * adapter syncs. The adapter is created only once; later calls hand the current setting and
     * the rebuilt list to the existing adapter.
     */
    private void initAdapter() {
        ArrayList<String> list = new ArrayList<>();
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        for (int i = 0; i < mSoundSetting.getRingtoneList().size(); i++) {
            list.add(((RingTone) mSoundSetting.getRingtoneList().get(i)).getName());
        }
        if (mAdapter == null) {
            mAdapter = new HMRingToneListAdapter(getActivity(), R.layout.setting_radiobutton_itemlist,
                    HostManagerInterface.getInstance().getSoundSetting(), list, this);
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
        }
        mAdapter.setSetting(mSoundSetting);
        mAdapter.setList(list);
    }

    private void addSettingHandler() {
        // On the main looper: 9900 reconnects if the host manager is unavailable and otherwise
        // reloads the list; 9902 shows the during-call toast; 9903 finishes the activity when the
        // result category is "all" or "sound".
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9900:
                        BaseHostManagerInterface rObject = BaseHostManagerInterface.getObject();
                        if (rObject == null || !rObject.IsAvailable()) {
                            Log.d(TAG, "Hostmanager is null");
                            connectHostManager();
                            break;
                        }
                        // getActivity is null once the fragment is detached, and initAdapter needs
                        // it to build the adapter.
                        if (getActivity() != null) {
                            initAdapter();
                            updateUI();
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 9902:
                        showDuringCallToast();
                        break;
                    case 9903:
                        mCategory = msg.getData().getString("result");
                        if (mCategory != null) {
                            if ((mCategory.equals("all") || mCategory.equals("sound")) && getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The queued callback rebuilds the list in the same way as message 9900, once init below
        // has connected.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                if (getActivity() != null) {
                    initAdapter();
                    updateUI();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        setMenuVisibility();
    }

    /**
     * Fetches the setting if it is still null; mListViewContainer must already be found, as
     * onStart does before calling updateUI. Nothing changes until the adapter, the setting and the
     * activity all exist.
     */
    private void setMenuVisibility() {
        if (mSoundSetting == null) {
            mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        }
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mListViewContainer.getLayoutParams();
        if (mAdapter != null && mSoundSetting != null && getActivity() != null) {
            // Both animations scroll back to the selected ringtone when they end, since the panel
            // changing size moves the list.
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_animation);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.setSelection(mSoundSetting.getRingtoneIndex());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_animation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.setSelection(mSoundSetting.getRingtoneIndex());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
            // getUserTone is parsed as a boolean string: "true" shows the panel and checks the
            // switch from the stored highlight value, and any other value hides it. Animations
            // start only when the visibility actually changes, so repeated calls do not replay
            // them.
            if (Boolean.parseBoolean(((RingTone) mSoundSetting.getRingtoneList().get(mSoundSetting.getRingtoneIndex())).getUserTone())) {
                if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() == View.GONE) {
                    getActivity().findViewById(R.id.highlights_only_layout).startAnimation(slideUpAnimation);
                    getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.VISIBLE);
                }
                if (mSoundSetting.getHIghLightOnly() != null) {
                    mHighlightOnly.setChecked(Boolean.parseBoolean(mSoundSetting.getHIghLightOnly()));
                }
            } else {
                if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() != View.GONE) {
                    getActivity().findViewById(R.id.highlights_only_layout).startAnimation(slideDownAnimation);
                    getActivity().findViewById(R.id.highlights_only_layout).setVisibility(View.GONE);
                }
            }
            // The bottom margin is 1 dp while the panel is visible and 0 dp when it is hidden.
            if (getActivity().findViewById(R.id.highlights_only_layout).getVisibility() == View.VISIBLE) {
                mLayoutParams.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 1));
                mListViewContainer.setLayoutParams(mLayoutParams);
            } else {
                mLayoutParams.setMargins(0, 0, 0, HostManagerUtils.convertDpToPx(getActivity(), 0));
                mListViewContainer.setLayoutParams(mLayoutParams);
            }
            mListViewContainer.setLayoutParams(mLayoutParams);
        }
    }

    @Override
    protected void updateSettingValue() {

    }
}
