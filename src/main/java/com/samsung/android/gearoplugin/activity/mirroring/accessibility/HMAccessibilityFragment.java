package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.accessibility.HMVisibilityEnhancement;
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility of the watch: a dashboard card for each accessibility setting that is turned on
 * on the watch (a card turns its setting off or opens its screen), and a row per category:
 * screen reader, visibility, hearing, notification reminder and more.
 */
public class HMAccessibilityFragment extends AccessibilityFragment implements View.OnClickListener {

    /**
     * The dashboard asks its screen to hide it when its last card is gone, and tells it whether
     * the cards are expanded.
     */
    public interface OnListFragmentInteractionListener {
        void setDashboardVisibility(int visibility);

        void setCardExpandState(boolean expanded);
    }

    private RecyclerView mDashboard;
    private DashboardCardRecyclerViewAdapter mAdapter;
    private boolean mCardExpanded;
    private Accessibility mAccessibility;

    private final OnListFragmentInteractionListener mListener = new OnListFragmentInteractionListener() {
        @Override
        public void setDashboardVisibility(int visibility) {
            mDashboard.setVisibility(visibility);
        }

        @Override
        public void setCardExpandState(boolean expanded) {
            mCardExpanded = expanded;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accessibility_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mDashboard = (RecyclerView) getActivity().findViewById(R.id.accessibility_dashboard);
        mDashboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DashboardCardRecyclerViewAdapter(getActivity(), new ArrayList<DashboardCard>(), mListener,
                mCardExpanded, (NestedScrollView) getActivity().findViewById(R.id.accessibility_scrollview));
        mDashboard.setAdapter(mAdapter);
        int[] rows = {R.id.accessibility_screen_reader, R.id.accessibility_visibility, R.id.accessibility_hearing,
                R.id.accessibility_notification_reminder, R.id.accessibility_advanced};
        for (int row : rows) {
            getActivity().findViewById(row).setOnClickListener(this);
        }
        initActionBar(getString(R.string.accessibility_title));
        setUpButtonListener();
        addSettingHandler("accessibility");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> screen;
        if (id == R.id.accessibility_screen_reader) {
            screen = HMScreenReader.class;
        } else if (id == R.id.accessibility_visibility) {
            screen = HMVisibilityEnhancement.class;
        } else if (id == R.id.accessibility_hearing) {
            screen = HMHearingEnhancements.class;
        } else if (id == R.id.accessibility_notification_reminder) {
            screen = HMNotificationReminder.class;
        } else {
            screen = HMAdvancedSettings.class;
        }
        Navigator.startActivityFromResult(getActivity(), screen, null);
    }

    @Override
    protected void updateSettingValue() {
        mAccessibility = HostManagerInterface.getInstance().getAccessibility();
        if (mAccessibility != null && getActivity() != null) {
            updateUI();
        } else if (mAccessibility == null) {
            HostManagerInterface.getInstance().settingSync(45, null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        List<DashboardCard> cards = new ArrayList<>();
        addCard(cards, DashboardCard.CATEGORY_KEY_VOICE_SUPPORT, mAccessibility.getVoiceAssistant(), R.string.voice_assistant_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, mAccessibility.getZoom(), R.string.zoom_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, mAccessibility.getGreyscale(), R.string.grayscale_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, mAccessibility.getNegativeColors(), R.string.negative_color_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_VIEW_CLEAR, mAccessibility.getVibrationWatch(), R.string.vibration_watch);
        addCard(cards, DashboardCard.CATEGORY_KEY_HEARING, mAccessibility.getMuteAllSounds(), R.string.mute_all_sounds_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_HEARING, mAccessibility.getMonoAudio(), R.string.mono_audio_title);
        addCard(cards, DashboardCard.CATEGORY_KEY_MORE, mAccessibility.getNotificationReminderEnabled(), R.string.notification_reminder_title);
        mAdapter.setCardData(cards);
        mDashboard.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addCard(List<DashboardCard> cards, String category, String value, int titleId) {
        if (Boolean.parseBoolean(value)) {
            cards.add(new DashboardCard(getActivity(), category, 1, getString(titleId), null, null, null, null));
        }
    }
}
