/*
 * Shows a collapsible list of dashboard cards in a RecyclerView. Position 0 is always a header
 * that summarizes the card count. Only while mCardExpanded is true do the cards follow at
 * positions 1 to n. View types are layout resource ids. Clicking the header toggles expansion,
 * reports it to the listener and inserts or removes the card rows. A card's action button removes
 * that card from the shared mCards list, animates the change and sends a setting-off message
 * through HostManagerInterface. Clicking a card's content opens the settings screen for its
 * category.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.accessibility.HMVisibilityEnhancement;

import java.util.List;

public class DashboardCardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardCardRecyclerViewAdapter.DashboardItemHolder> {

    /**
     * Receives expand-state changes and is told to hide the dashboard once the last card is
     * dismissed.
     */
    private final HMAccessibilityFragment.OnListFragmentInteractionListener mListener;
    /**
     * Held by reference, so dismissing a card also removes it from the list the caller passed in.
     */
    private List<DashboardCard> mCards;
    private final Context mContext;
    private boolean mCardExpanded = false;
    /**
     * Root for the dismiss transition. It may be null, in which case changes apply without
     * animation.
     */
    private NestedScrollView mScrollView;

    @Override
    public DashboardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns layout ids, so viewType can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.dashboard_card_list_header)
            return new DashboardHeaderHolder(view);
        else if (viewType == R.layout.dashboard_card_list_item)
            return new DashboardCardHolder(view);
        // Not reached, because getItemViewType only returns the two layouts tested above.
        return null;
    }

    public DashboardCardRecyclerViewAdapter(Context context, List<DashboardCard> cards, HMAccessibilityFragment.OnListFragmentInteractionListener listener, boolean expanded, NestedScrollView scrollView) {
        mContext = context;
        mCards = cards;
        mListener = listener;
        mCardExpanded = expanded;
        mScrollView = scrollView;
    }

    @Override
    public void onBindViewHolder(DashboardItemHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case R.layout.dashboard_card_list_header:
                // The view type is passed rather than the position, because the header content
                // does not depend on position.
                onBindHeader(holder, type);
                break;
            case R.layout.dashboard_card_list_item:
                onBindCard(((DashboardCardHolder) holder), position);
                break;
        }
    }

    private void onBindHeader(DashboardItemHolder holder, int type) {
        if (mCards == null || mCards.isEmpty()) {
            // No header without cards.
            return;
        }
        if (type == R.layout.dashboard_card_list_header) {
            int size = mCards.size();
            // With 3 cards, the plural resource is picked for quantity 3 and formatted with 3.
            String summary = mContext.getResources().getQuantityString(R.plurals.my_menu_summary, size, size);
            holder.mTitleView.setText(summary);
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
        }
        // The click listener is attached again on every header bind, so it always refers to the
        // latest holder views.
        updateExpandView(holder.mView,
                holder.mTitleView,
                holder.mExpandIconView,
                holder.mSubHeader,
                true);
    }

    private void onBindCard(DashboardCardHolder holder, int position) {
        // Subtract 1 for position because the 0th position is always the header view.
        // Skip this logic when the adapter is displaying empty view (e.g. when card is expanded,
        // and the last card is removed).
        int cardIndex = position;
        // For example, when expanded with 3 cards the count is 4, so position 2 maps to mCards
        // index 1.
        if (getItemCount() > 1) {
            cardIndex = position - 1;
        }
        DashboardCard card = mCards.get(cardIndex);
        String category = card.getCategory();
        holder.mCategoryTitle.setText(card.getCategoryTitleResId(category));
        holder.mCategoryTitle.setTextColor(card.getCategoryColorResId(category));
        holder.mCategoryImage.setImageResource(card.getCategoryImageResId(category));

        holder.mTitleView.setText(card.getTitle());
        holder.mActionView.setText(card.getAction());
        // The position is captured at bind time, which is why the range rebind below is needed
        // after each removal.
        final int itemPosition = position;
        holder.mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DashboardCard does not override equals, so this removes this exact card object.
                mCards.remove(card);
                notifyItemRemoved(itemPosition);

                // update the header index
                if (mCards.size() == 0) {
                    // With no cards left, getItemCount drops to 0, so the header row is removed
                    // too.
                    notifyItemRemoved(0);
                } else {
                    notifyItemChanged(0);
                    // Rebinds every row from the removed position onward, so each row gets a fresh
                    // captured position and card index. For example, with 3 cards expanded,
                    // tapping position 1 leaves a count of 3 and rebinds positions 1 and 2.
                    notifyItemRangeChanged(itemPosition, getItemCount() - itemPosition);
                }

                if (mScrollView != null) {
                    TransitionSet set = new TransitionSet()
                            .setDuration(330)
                            .setOrdering(TransitionSet.ORDERING_TOGETHER)
                            .addTransition(new Fade(Fade.OUT))
                            .addTransition(new ChangeBounds());
                    // Fades out the removed row and animates bounds changes inside the scroll view
                    // together over 330 ms.
                    TransitionManager.beginDelayedTransition(mScrollView, set);
                }

                // Map the dismissed card to its setting and switch it off on the watch.
                String settingName = null;
                // The default group. Only the two-finger triple tap case changes it.
                String settingGroup = "accessibilitySetting";
                // Settings are matched by comparing the card's menu title to localized strings. If
                // no title matches, settingName stays null and the sync below is still sent.
                switch (category) {
                    case DashboardCard.CATEGORY_KEY_VOICE_SUPPORT:
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(mContext.getString(R.string.voice_assistant_title))) {
                                settingName = "voiceAssistant";
                            }
                        }
                        break;
                    case DashboardCard.CATEGORY_KEY_VIEW_CLEAR:
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(mContext.getString(R.string.zoom_title))) {
                                settingName = "zoom";
                            } else if (card.getMenuTitle().equals(mContext.getString(R.string.grayscale_title))) {
                                settingName = "greyscale";
                            } else if (card.getMenuTitle().equals(mContext.getString(R.string.negative_color_title))) {
                                settingName = "negativeColors";
                            } else if (card.getMenuTitle().equals(mContext.getString(R.string.vibration_watch))) {

                                settingName = "vibrationWatch";
                            }
                        }
                        break;
                    case DashboardCard.CATEGORY_KEY_HEARING:
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(mContext.getString(R.string.mute_all_sounds_title))) {
                                settingName = "muteAllSounds";
                            } else if (card.getMenuTitle().equals(mContext.getString(R.string.mono_audio_title))) {
                                settingName = "monoAudio";
                            }
                        }
                        break;
                    case DashboardCard.CATEGORY_KEY_MORE:
                        if (card.getMenuTitle() != null) {
                            if (card.getMenuTitle().equals(mContext.getString(R.string.notification_reminder_title))) {
                                settingName = "notificationReminderEnabled";
                            } else if (card.getMenuTitle().equals(mContext.getString(R.string.two_finger_triple_tap_title))) {
                                settingName = "enabled";
                                settingGroup = "twoFingerTripleTap";
                            }
                        }
                        break;
                }
                // Sends the value as the string "false".
                HostManagerInterface.getInstance().settingSync(41, settingName, settingGroup, String.valueOf(false));

                if (mCards.size() == 0) {
                    // Checked after the sync, so the setting is switched off before the dashboard
                    // is hidden.
                    mListener.setDashboardVisibility(View.GONE);
                }
            }
        });

        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unknown categories do nothing when clicked.
                switch (category) {
                    case DashboardCard.CATEGORY_KEY_VOICE_SUPPORT:
                        Navigator.startActivityFromResult(mContext, HMScreenReader.class, null);
                        break;
                    case DashboardCard.CATEGORY_KEY_VIEW_CLEAR:
                        Navigator.startActivityFromResult(mContext, HMVisibilityEnhancement.class, null);
                        break;
                    case DashboardCard.CATEGORY_KEY_HEARING:
                        Navigator.startActivityFromResult(mContext, HMHearingEnhancements.class, null);
                        break;
                    case DashboardCard.CATEGORY_KEY_MORE:
                        Navigator.startActivityFromResult(mContext, HMAdvancedSettings.class, null);
                        break;
                }
            }
        });
    }

    /**
     * updateBackground is not read here.
     */
    private void updateExpandView(View headerView,
                                  TextView titleView,
                                  ImageView expandIconView,
                                  View subHeaderGroup,
                                  boolean updateBackground) {
        // Sets the icon rotation for the current state when the header is bound.
        updateExpandableIcon(titleView, expandIconView, false);
        updateSubHeaderGroup(subHeaderGroup);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifying, so getItemCount and getItemViewType
                // already reflect the new state when RecyclerView asks.
                mCardExpanded = !mCardExpanded;
                mListener.setCardExpandState(mCardExpanded);
                if (mCardExpanded) {
                    // Expanding adds rows 1 to n, matching the count's move from 1 to n+1.
                    // Collapsing removes the same range.
                    notifyItemRangeInserted(1, mCards.size());
                } else {
                    notifyItemRangeRemoved(1, mCards.size());
                }
                updateExpandableIcon(titleView, expandIconView, true);
                updateSubHeaderGroup(subHeaderGroup);
            }
        });
    }

    private void updateSubHeaderGroup(View subHeaderGroup) {
        if (mCardExpanded) {
            subHeaderGroup.setVisibility(View.VISIBLE);
        } else {
            subHeaderGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the icon to 180 degrees when expanded and 0 when collapsed, animated over 150 ms.
     * titleView and collapseStateChanged are not read.
     */
    private void updateExpandableIcon(final TextView titleView, final ImageView expandIconView, boolean collapseStateChanged) {
        int duration = 150; // ms
        expandIconView.setVisibility(View.VISIBLE);
        if (mCardExpanded) {
            expandIconView.animate().setDuration(duration).rotation(180);
        } else {
            expandIconView.animate().setDuration(duration).rotation(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mCardExpanded) {
            if (position == 0) {
                return R.layout.dashboard_card_list_header;
            } else {
                return R.layout.dashboard_card_list_item;
            }
        } else {
            return R.layout.dashboard_card_list_header;
        }
    }

    /**
     * Replaces the list and rebinds everything. Later dismissals mutate this new list.
     */
    public void setCardData(List<DashboardCard> cards) {
        mCards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mCards == null || mCards.isEmpty()) {
            return 0;
        } else if (mCardExpanded) {
            return mCards.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * The base holder looks up the header views that onBindHeader and updateExpandView use through
     * this type.
     */
    public class DashboardItemHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final View mView;
        public final View mCardHeaderView;
        public final ImageView mExpandIconView;
        public final View mSubHeader;

        public DashboardItemHolder(View view) {
            super(view);
            mView = view;
            mCardHeaderView = view.findViewById(R.id.card_header);
            mTitleView = (TextView) view.findViewById(R.id.card_title);
            mExpandIconView = (ImageView) view.findViewById(R.id.card_expand_button);
            mSubHeader = view.findViewById(R.id.subheader);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * Adds the category, content and action views. The card title comes from the base holder.
     */
    public class DashboardCardHolder extends DashboardItemHolder {
        public final LinearLayout mContentView;
        public final ImageView mCategoryImage;
        public final TextView mCategoryTitle;
        public final Button mActionView;

        public DashboardCardHolder(View view) {
            super(view);
            mContentView = (LinearLayout) view.findViewById(R.id.card_content);
            mCategoryImage = (ImageView) view.findViewById(R.id.card_category_image);
            mCategoryTitle = (TextView) view.findViewById(R.id.card_category_title);
            mActionView = (Button) view.findViewById(R.id.card_action);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }

    /**
     * These fields hide the base fields of the same names. Both sets look up the same ids, so
     * either set refers to the same views.
     */
    public class DashboardHeaderHolder extends DashboardItemHolder {
        public final View mCardHeaderView;
        public final ImageView mExpandIconView;
        public final View mSubHeader;

        public DashboardHeaderHolder(View view) {
            super(view);
            mCardHeaderView = view.findViewById(R.id.card_header);
            mExpandIconView = (ImageView) view.findViewById(R.id.card_expand_button);
            mSubHeader = view.findViewById(R.id.subheader);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }
}
