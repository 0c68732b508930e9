/*
 * Shows a list of eSIM profiles as rows, each with a name area and a settings button. getView
 * builds or reuses a row and caches its child views in a ViewHolder stored as the row's tag. It
 * picks a background from the row's position. It labels the row with the profile name and,
 * depending on the network and subscription state looked up through eSIMUtil by profile id, a
 * status line. Clicks on the name area go to the ProfileClickListener and clicks on the settings
 * button go to the ProfileSettingClickListener, each with that row's ProfileInfo.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.util.ArrayList;

public class ProfileListViewAdapter extends BaseAdapter {
    public static final String TAG = ProfileListViewAdapter.class.getSimpleName();
    /**
     * The constructors keep the caller's list object itself, and updateProfileList refills that
     * same object, so the caller's list sees those changes too.
     */
    private ArrayList<ProfileInfo> mProfileList = null;
    private String mDeviceId = null;
    /**
     * Consulted only when the list has at most one entry, to pick a background with top corners
     * rounded instead of one rounded all round.
     */
    private boolean mShowAddNetwork = false;

    /**
     * Same as the three-argument constructor with showAddNetwork set to false.
     */
    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> list) {
        EsimLog.dw(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = list;
        mShowAddNetwork = false;
    }

    public ProfileListViewAdapter(String deviceId, ArrayList<ProfileInfo> list, boolean showAddNetwork) {
        EsimLog.dw(TAG, "constructor()");
        mDeviceId = deviceId;
        mProfileList = list;
        mShowAddNetwork = showAddNetwork;
    }

    /**
     * Called from a row's settings button with the profile shown in that row.
     */
    public interface ProfileSettingClickListener {
        void onProfileSettingClick(ProfileInfo profileInfo);
    }

    /**
     * Called from a row's name area with the profile shown in that row.
     */
    public interface ProfileClickListener {
        void onProfileClick(ProfileInfo profileInfo);
    }

    private ProfileSettingClickListener mProfileSettingClickListener = null;

    private ProfileClickListener mProfileClickListener = null;

    /**
     * The list must be non-null here, since both constructors store the given list unchecked.
     */
    public int getCount() {
        return mProfileList.size();
    }

    public Object getItem(int position) {
        return mProfileList.get(position);
    }

    /**
     * The id is just the position, so it does not follow a profile when the list is refilled.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        EsimLog.dw(TAG, "getView() - Inflate convertView position : " + position + " /  count : " + mProfileList.size());

        // Only a newly inflated row gets its views looked up, padding reset, background chosen and
        // holder attached; a recycled row skips straight to binding.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            try {
                convertView = inflater.inflate(R.layout.item_multi_profile_list, parent, false);
            } catch (NullPointerException e) {
                EsimLog.dw(TAG, "getView() - can't Inflate convertView position : " + position + " /  count : "
                        + mProfileList.size() + " Exception: " + e.toString());
                // The caller receives null instead of a row when inflation throws
                // NullPointerException.
                return null;
            }

            RelativeLayout profileItemLayout = (RelativeLayout) convertView.findViewById(R.id.profile_name_layout);
            SettingDoubleTextItem subTextProfileName = (SettingDoubleTextItem) convertView.findViewById(R.id.textview_item_profile_list_enabled_profile_name);
            SettingSingleTextItem singleTextProfileName = (SettingSingleTextItem) convertView.findViewById(R.id.textview_item_profile_list_disabled_profile_name);
            LinearLayout settingButton = (LinearLayout) convertView.findViewById(R.id.button_item_profile_list_profile_setting);

            // Both name views get zero padding so the single-line and two-line variants line up in
            // the same place.
            subTextProfileName.setPaddingRelative(0, 0, 0, 0);
            singleTextProfileName.setPaddingRelative(0, 0, 0, 0);

            // With three profiles, position 0 gets the top-rounded background, position 2 gets the
            // bottom-rounded one with its divider hidden, and position 1 gets the plain ripple.
            if (mProfileList.size() > 1) {
                if (position == 0) {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else if (position == mProfileList.size() - 1) {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                } else {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.list_ripple_effect));
                }
            } else {
                // With zero or one profile, showAddNetwork keeps the divider and rounds only the
                // top. Otherwise the row is rounded all round with no divider.
                if (true == mShowAddNetwork) {
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                } else {
                    convertView.findViewById(R.id.multi_profile_items_divider).setVisibility(View.GONE);
                    convertView.setBackground(convertView.getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                }
            }

            // Storing the holder in the tag lets the recycled-view branch below recover the child
            // views without calling findViewById again.
            holder = new ViewHolder(profileItemLayout, subTextProfileName, singleTextProfileName, settingButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileInfo selectedProfile = mProfileList.get(position);
        String networkState = "";
        // A null profile, an id of the literal "null", or a missing or literal "null" name shows
        // the placeholder text with no status line, and the status lookups are skipped.
        if (selectedProfile == null || "null".equals(selectedProfile.getProfileId()) || selectedProfile.getProfileName() == null || selectedProfile.getProfileName().equals("null")) {
            holder.setText("NO_PROFILE_NAME");

            EsimLog.ew(TAG, "getView() - profile name is null : " + position);
        } else {
            // Both states are looked up by profile id each time the row is bound, not read from
            // ProfileInfo.
            networkState = eSIMUtil.getNetworkActivated(selectedProfile.getProfileId());
            String networkSubscribe = eSIMUtil.getSubscriptionStatus(selectedProfile.getProfileId());
            EsimLog.dw(TAG, "getView() - profileID : " + selectedProfile.getProfileId() + ", enabled : "  + selectedProfile.isEnabled() + ", networkState : " + networkState + ", networkSubscribe : " + networkSubscribe);

            // ACTIVATED and UNKNOWN show an "enabled" status only for an enabled profile.
            // DEACTIVATED picks its text by whether the subscription is NO_REUSE. ACTIVATING shows
            // a setting-up status, and any other state shows the name alone.
            switch(networkState) {
                case "ACTIVATED":
                case "UNKNOWN":
                    if(selectedProfile.isEnabled()) {
                        holder.setText(selectedProfile.getDisplayName(), R.string.profile_status_enabled);
                    } else {
                        holder.setText(selectedProfile.getDisplayName());
                    }
                    break;
                case "DEACTIVATED":
                    if("NO_REUSE".equals(networkSubscribe)) {
                        holder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_no_reuse_service);
                    } else {
                        holder.setText(selectedProfile.getDisplayName(), R.string.esim_deactivated_service);
                    }
                    break;
                case "ACTIVATING":
                    holder.setText(selectedProfile.getDisplayName(), R.string.esim_settingup_service);
                    break;
                default:
                    holder.setText(selectedProfile.getDisplayName());
                    break;

            }
        }
        // The listeners are set again on every bind so that a recycled row reports the profile at
        // its current position, not the one it was first built for.
        holder.profileItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProfileClickListener.onProfileClick(selectedProfile);
            }
        });
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProfileSettingClickListener.onProfileSettingClick(selectedProfile);
            }
        });
        return convertView;
    }

    public void setOnProfileSettingClickListener(ProfileSettingClickListener profileSettingClickListener) {
        mProfileSettingClickListener = profileSettingClickListener;
    }


    public void setOnProfileClickListener(ProfileClickListener profileClickListener) {
        mProfileClickListener = profileClickListener;
    }

    /**
     * Clears before adding, so if list is the same object as the adapter's list it ends up empty.
     */
    public void updateProfileList(ArrayList<ProfileInfo> list) {
        mProfileList.clear();
        mProfileList.addAll(list);
    }

    /**
     * Holds a row's child views. Of the two name views, the setText overloads leave exactly one
     * visible.
     */
    private static class ViewHolder {
        private final SettingDoubleTextItem subTextProfileName;
        private final SettingSingleTextItem singleTextProfileName;
        private final LinearLayout settingButton;
        private final RelativeLayout profileItemLayout;

        public ViewHolder(RelativeLayout profileItemLayout, SettingDoubleTextItem subTextProfileName,
             SettingSingleTextItem singleTextProfileName, LinearLayout settingButton) {
            this.subTextProfileName = subTextProfileName;
            this.singleTextProfileName = singleTextProfileName;
            this.settingButton = settingButton;
            this.profileItemLayout = profileItemLayout;
        }

        /**
         * Single-line form: hides the two-line view and shows the text alone.
         */
        public void setText(String item) {
            subTextProfileName.setVisibility(View.GONE);
            singleTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setText(item);
        }
        /**
         * Two-line form: shows the name with the string resource subItem below it and hides the
         * single-line view.
         */
        public void setText (String item, int subItem) {
            subTextProfileName.setVisibility(View.VISIBLE);
            singleTextProfileName.setVisibility(View.GONE);
            subTextProfileName.setText(item);
            subTextProfileName.setSubText(subItem);
        }
    }
}
