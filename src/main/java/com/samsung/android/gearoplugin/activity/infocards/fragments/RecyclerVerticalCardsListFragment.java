/*
 * Shows the visible gear cards in a vertical RecyclerView and keeps that list, its drag-and-swipe
 * handling and the add-card menu in step with changes to the cards. onCreateView must run first:
 * it builds the layout manager, the CardsAdapter and the ItemTouchHelper that the other callbacks
 * use. changedVisibility inserts cards by priority or removes them, and then validateOptionMenu
 * recomputes mVisibleAddCardMenu and asks the activity to rebuild its menu. Scrolling is switched
 * through the shared canVerticalScroll flag, and a settings result is passed on to the matching
 * provider.
 */
package com.samsung.android.gearoplugin.activity.infocards.fragments;

import com.samsung.gear_cards_sdk.fragments.CardItemDecorator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.CardsAdapter;
import com.samsung.gear_cards_sdk.adapter.helper.OnStartDragListener;
import com.samsung.gear_cards_sdk.adapter.helper.SimpleItemTouchHelperCallback;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecyclerVerticalCardsListFragment extends BaseCardsFragment implements OnStartDragListener {
    private static final String TAG = "GearCards_SDK:" + RecyclerVerticalCardsListFragment.class.getSimpleName();
    /**
     * Duration in milliseconds that is given to the item animator for remove animations.
     */
    private static final int ANIMATION_DURATION = 1000;

    private RecyclerView mRecyclerView;
    private CardsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Snapshot from getAllVisibleCards taken when the view is built; it becomes the adapter's data
     * and sets the view cache size.
     */
    private List<GearCard> cards;
    private boolean mVisibleAddCardMenu;
    private boolean showIndicator;
    private ArrayList<RecyclerScrollListener> recyclerScrollListener = new ArrayList<>();
    /**
     * Read by the layout manager's canScrollVertically, so setting it to false through
     * canVerticalScroll stops vertical scrolling of the list.
     */
    private boolean canVerticalScroll = true;

    public RecyclerVerticalCardsListFragment() {
        // Required empty public constructor
    }

    public RecyclerVerticalCardsListFragment(int height) {
        super(height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Set before super.onCreate so that the fragment's onCreateOptionsMenu and
        // onPrepareOptionsMenu are called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_verticallist2, container, false);
        mRecyclerView = rootView.findViewById(R.id.listView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Returns a full screen height as extra layout space, so items that far past the
                // viewport are laid out early; on a 2400-pixel-tall display that is 2400 extra
                // pixels.
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                int h = dm.heightPixels;
                return h;
            }

            @Override
            public boolean canScrollVertically() {
                return canVerticalScroll;
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };
        mLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        cards = getAllVisibleCards();

        mAdapter = new CardsAdapter(cards, this, getActivity());
        // Stable ids tell RecyclerView that the ids the adapter reports identify the same card
        // across data changes.
        mAdapter.setHasStableIds(true);
        mAdapter.setItemRemoveListener(new CardsAdapter.IItemRemoveListener() {
            @Override
            public void onItemDismiss(int position) {
                Log.d(TAG, "onItemDismiss [" + position + "]");
                // A dismissed card changes how many cards are shown, so the add-card menu state is
                // recomputed.
                validateOptionMenu();
            }

            @Override
            public void onItemRemoved(int position) {
                Log.d(TAG, "onItemRemoved [" + position + "]");
            }

            @Override
            public void onItemMove(int fromPosition, int targetPosition) {
                Log.d(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + targetPosition + "]");
                // Each move reported by the adapter saves the card order through saveCardChanges.
                saveCardChanges();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The cache holds as many views as there were cards at creation, so those cards are not
        // rebound while scrolling; cards inserted later can go past this size.
        mRecyclerView.setItemViewCacheSize(cards.size());
        mRecyclerView.getItemAnimator().setRemoveDuration(ANIMATION_DURATION);
        // The decorator gets the 16dp spacing converted to pixels for the current display.
        mRecyclerView.addItemDecoration(new CardItemDecorator(getCardSpacingInPx()));
        mRecyclerView.setNestedScrollingEnabled(false);

        // The callback wraps the adapter, so swipes and drags are routed to it; attaching the
        // helper is what lets onStartDrag work.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        validateOptionMenu();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter gets this fragment as its OnStartDragListener, and mItemTouchHelper exists
        // only after onCreateView.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public final void changedVisibility(Set<GearCard> cards) {

        // Before the view is built, or with no set given, the change is ignored.
        if (mAdapter == null || cards == null) return;

        List<GearCard> adapterDataset = mAdapter.getData();
        if (adapterDataset == null) return;

        for (GearCard card : cards) {

            // A visibility of 0 inserts the card here; any other value removes it from the
            // adapter.
            if (card.visibility == 0) {

                Log.d(TAG, "changedVisibility: card [" + card + "] became visible");

                // insert into adapter
                int position;
                // Finds the first card whose priority is equal to or higher than the new card's
                // priority, which keeps priorities ascending. With priorities [1,3,5], a card with
                // priority 4 goes to 2, one with priority 6 goes to 3 (the end), and one with
                // priority 3 goes before the existing 3.
                for (position = 0; position < adapterDataset.size(); position++) {
                    if (adapterDataset.get(position).getPriority() >= card.getPriority()) {
                        break;
                    }
                }

                Log.d(TAG, "changedVisibility: card [" + card + "] shall be inserted at [" + position + "] position");

                mAdapter.insert(position, card);

                // The whole list is refreshed after each insert, not only the new row.
                mAdapter.notifyDataSetChanged();

            } else { // remove from adapter
                mAdapter.remove(card);
            }
        }

        // The menu is checked once, after the whole set has been applied.
        validateOptionMenu();
    }

    @Override
    public void notifyCardSizeChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataChanged();
        }
    }

    @Override
    public void notifyCardItemChanged(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Counts the adapter cards with visibility 0 and compares that count with getAllCards. With
     * size 5 and 5 visible the flag is false; with 3 visible, or with size 0, it is true. Callers
     * run it after mAdapter is built.
     */
    private void validateOptionMenu() {
        List<GearCard> adapterDataset = mAdapter == null ? null : mAdapter.getData();

        int size = getAllCards().size();
        int visible = 0;
        for (GearCard card : adapterDataset) {
            if (card.visibility == 0) {
                visible++;
            }
        }
        Log.d(TAG, "validateOptionMenu, size [" + size + "], visible [" + visible + "]");

        // hide only if ALL cards are visible
        mVisibleAddCardMenu = size <= 0 || visible != size;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Invalidating the options menu makes the activity call onPrepareOptionsMenu again.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_add_card, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() selected item [" + item + "]");
        // Menu items are recognised by their title, not by their id.
        if (isAddCardMenu(item)) {
            showDialogToAddCards();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu, mVisibleAddCardMenu [" + mVisibleAddCardMenu + "]");
        super.onPrepareOptionsMenu(menu);
        // Each time the menu is prepared, every item whose title matches the add-card string is
        // hidden.
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (isAddCardMenu(item)) {
                item.setVisible(false);
            }
        }
    }

    private boolean isAddCardMenu(MenuItem item) {
        return item.getTitle().equals(getResources().getString(R.string.menu_add_card));
    }

    @Override
    public void showIndicator(boolean show) {
        showIndicator = show;
    }

    @Override
    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");
        // Passing false lets the RecyclerView's parents intercept touch events again.
        mRecyclerView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void canVerticalScroll(boolean possible) {
        canVerticalScroll = possible;
    }

    @Override
    public void addRecyclerScrollListener(RecyclerScrollListener listener) {
        if (recyclerScrollListener == null) {
            recyclerScrollListener = new ArrayList<RecyclerScrollListener>();
        }
        recyclerScrollListener.add(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<GearCardCollection> listProvider = getProviderList();
        // request code of the settings activity
        if (requestCode == 2231) {
            for (GearCardCollection provider : listProvider) {
                // The cast relies on the provider named SETTING_CARD4 being a SettingsCard4.
                if (CardsName.SETTING_CARD4.equals(provider.getCardName())) {
                    ((SettingsCard4) provider).onActivityResult();
                }
            }
        }
    }

    private int getCardSpacingInPx() {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // 16dp card spacing
        int pixels = (int) (16.0f * scale + 0.5f);
        return pixels;
    }

    /**
     * Callback taking a list position; instances are kept in recyclerScrollListener through
     * addRecyclerScrollListener.
     */
    public interface RecyclerScrollListener {
        void onScrolled(int position);
    }
}
