/*
 * Backs a list view of eSIM profiles for one device, turning each ProfileInfo into a row with a
 * name, an optional status line and a settings button. getView inflates a row only when no
 * recycled view is supplied. It then picks the row's rounded background and divider from its
 * position and the list size at that moment, and caches the child views in a ViewHolder stored as
 * the view's tag. Each call rebinds the text and both click handlers to the profile at that
 * position, and clicks are forwarded to the two listener interfaces set by the hosting screen.
 * updateProfileList replaces the contents of the list the adapter shares with its creator.
 */
package com.samsung.android.gearoplugin.esim.android.multiprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;

import java.util.ArrayList;

public class ProfileListViewAdapter extends BaseAdapter {
    public static final String TAG = ProfileListViewAdapter.class.getSimpleName();
    private String mDeviceId;
    private ArrayList<ProfileInfo> mProfileList;
    private ProfileSettingClickListener mProfileSettingClickListener;
    private ProfileClickListener mProfileClickListener;
    /**
     * When true, a lone profile row keeps its divider and gets only top rounded corners instead of
     * full rounded corners.
     */
    private boolean mShowAddNetwork;
    /**
     * Read once at construction from eSIMUtil.isOperatorForNoEnabled(). When true, a disabled
     * profile whose network state is "ACTIVATING" shows a setting-up subtext.
     */
    private boolean mShowActivateStatus;

    public interface ProfileSettingClickListener {
        void onProfileSettingClick(ProfileInfo profileInfo);
    }

    public interface ProfileClickListener {
        void onProfileClick(ProfileInfo profileInfo);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller and updateProfileList
     * work on the same list. The add-network option stays off.
     */
    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> profileList) {
        EsimLog.d(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = profileList;
        mShowAddNetwork = false;
        mShowActivateStatus = eSIMUtil.isOperatorForNoEnabled();
    }

    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> profileList, boolean showAddNetwork) {
        EsimLog.d(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = profileList;
        mShowAddNetwork = showAddNetwork;
        mShowActivateStatus = eSIMUtil.isOperatorForNoEnabled();
    }

    @Override
    public int getCount() {
        return mProfileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProfileList.get(position);
    }

    /**
     * Uses the position as the id, so an id follows the slot, not the profile, across list
     * updates.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EsimLog.d(TAG, "getView() - Inflate convertView position : "
                + position + " /  count : " + mProfileList.size());

        ViewHolder viewHolder;
        // Inflation and decoration happen only for a new view. A recycled view gets its holder
        // back from the tag and skips the background and divider logic.
        if (null == convertView) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // If inflation throws NullPointerException, the method logs the position and returns
            // null for this row.
            try {
                view = inflater.inflate(R.layout.item_multi_profile_list, parent, false);
            } catch (NullPointerException e) {
                e.printStackTrace();

                EsimLog.d(TAG, "getView() - can't Inflate convertView position : "
                        + position + " /  count : " + mProfileList.size());
                return null;
            }

            convertView = view;
            RelativeLayout profileItemLayout =
                    (RelativeLayout) convertView.findViewById(R.id.profile_name_layout);
            SettingDoubleTextItem subTextProfileName = (SettingDoubleTextItem) convertView.findViewById(
                    R.id.textview_item_profile_list_enabled_profile_name);
            SettingSingleTextItem singleTextProfileName = (SettingSingleTextItem) convertView.findViewById(
                    R.id.textview_item_profile_list_disabled_profile_name);
            LinearLayout settingButton = (LinearLayout) convertView.findViewById(
                    R.id.button_item_profile_list_profile_setting);
            // Clears the default padding on both name views; ViewHolder.setText makes only one of
            // them visible at a time.
            subTextProfileName.setPaddingRelative(0, 0, 0, 0);
            singleTextProfileName.setPaddingRelative(0, 0, 0, 0);

            // The background depends on where the row sits. With three profiles, position 0 gets
            // top rounded corners, position 1 the plain ripple, and position 2 bottom rounded
            // corners with its divider hidden.
            if (mProfileList.size() > 1) {
                if (position == 0) {
                    convertView.setBackground(convertView.getResources().getDrawable(
                            R.drawable.top_round_corner_ripple_effect));
                } else if (position == mProfileList.size() - 1) {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(
                            R.drawable.bottom_rounded_corner_ripple_effect));
                } else {
                    convertView.setBackground(convertView.getResources().getDrawable(
                            R.drawable.list_ripple_effect));
                }
            } else {
                // With a single profile, the row gets top rounded corners and keeps its divider
                // when the add-network option is on. Otherwise it is fully rounded with no
                // divider.
                if(true == mShowAddNetwork)
                {
                    convertView.setBackground(convertView.getResources().getDrawable(
                            R.drawable.top_round_corner_ripple_effect));
                }
                else
                {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(
                            R.drawable.rounded_corner_ripple_effect));
                }
            }
            viewHolder = new ViewHolder(profileItemLayout, subTextProfileName, singleTextProfileName,
                    settingButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProfileInfo selectedProfile = mProfileList.get(position);
        // The null check on selectedProfile must come before any getter call. A missing profile, a
        // profile id equal to the string "null", or a name that is null or "null" all show the
        // fixed placeholder text instead.
        if (null == selectedProfile
                || "null".equals(selectedProfile.getProfileId())
                || null == selectedProfile.getProfileName() || selectedProfile.getProfileName().equals("null")) {
            viewHolder.setText("NO_PROFILE_NAME");
            EsimLog.e(TAG, "getView() - profile name is null : " + position);
        } else if (selectedProfile.isEnabled()) {
            viewHolder.setText(selectedProfile.getDisplayName(), R.string.profile_status_enabled);
        } else if(mShowActivateStatus && "ACTIVATING".equalsIgnoreCase(eSIMUtil.getNetworkActivated(selectedProfile.getProfileId()))) {
            viewHolder.setText(selectedProfile.getDisplayName(), R.string.esim_settingup_service);
        } else {
            viewHolder.setText(selectedProfile.getDisplayName());
        }
        // Handlers are set again on every bind, so a recycled view reports the profile now at its
        // position. Each click calls whichever listener the matching setter holds at click time.
        viewHolder.profileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileClickListener.onProfileClick(selectedProfile);
            }
        });

        viewHolder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileSettingClickListener.onProfileSettingClick(selectedProfile);
            }
        });
        return convertView;
    }

    public void setOnProfileSettingClickListener(ProfileSettingClickListener listener) {
        mProfileSettingClickListener = listener;
    }

    public void setOnProfileClickListener(ProfileClickListener listener){
        mProfileClickListener = listener;
    }

    /**
     * Clears and refills the list in place, so the list passed to the constructor changes too.
     * Passing that same list leaves it empty, because clear() runs before addAll().
     */
    public void updateProfileList(ArrayList<ProfileInfo> newProfileList) {
        mProfileList.clear();
        mProfileList.addAll(newProfileList);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static class ViewHolder {
        private final SettingDoubleTextItem subTextProfileName;
        private final SettingSingleTextItem singleTextProfileName;
        final LinearLayout settingButton;
        final RelativeLayout profileItemLayout;

        public ViewHolder(RelativeLayout profileItemLayout, SettingDoubleTextItem subTextProfileName,
                          SettingSingleTextItem singleTextProfileName, LinearLayout settingButton) {
            this.subTextProfileName = subTextProfileName;
            this.singleTextProfileName = singleTextProfileName;
            this.settingButton = settingButton;
            this.profileItemLayout = profileItemLayout;
        }

        /**
         * Single-line form: hides the two-line item and shows only the name.
         */
        public void setText(String text) {
            subTextProfileName.setVisibility(View.GONE);
            singleTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setText(text);
        }

        /**
         * Two-line form: shows the name with a subtext taken from a string resource id.
         */
        public void setText(String text, int subTextId) {
            subTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setVisibility(View.GONE);
            subTextProfileName.setText(text);
            subTextProfileName.setSubText(subTextId);
        }
    }
}
