/*
 * Shows the visible cards of a category as a vertical, drag-reorderable RecyclerView and keeps
 * that list in step with card visibility changes. onCreateView wires a CardsAdapter, a
 * DefaultItemAnimator, spacing decoration and an ItemTouchHelper built on
 * SimpleItemTouchHelperCallback. Adapter callbacks adjust animation timing, persist moves and
 * refresh the options menu. Visibility changes from the add-cards dialog are merged into the
 * adapter by priority, and scroll events drive an indicator view in the activity and a
 * RecyclerScrollListener. The flags set from outside are read on each scroll pass.
 */
package com.samsung.gear_cards_sdk.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.gear_cards_sdk.R;
import com.samsung.gear_cards_sdk.adapter.CardsAdapter;
import com.samsung.gear_cards_sdk.adapter.helper.OnStartDragListener;
import com.samsung.gear_cards_sdk.adapter.helper.SimpleItemTouchHelperCallback;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.gear_cards_sdk.utils.DensityUtils;

import java.util.List;
import java.util.Set;

public abstract class RecyclerVerticalCardsListFragment extends BaseCardsFragment implements OnStartDragListener {

    private static final String TAG = "GearCards_SDK:" + RecyclerVerticalCardsListFragment.class.getSimpleName();

    /**
     * Duration in milliseconds for add and remove animations. The remove duration is set back to
     * this value after a dismiss sets it to zero.
     */
    private static final int ANIMATION_DURATION = 1000;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private CardsAdapter mAdapter;

    private boolean mVisibleAddCardMenu;


    private ItemTouchHelper mItemTouchHelper;

    private boolean showIndicator;

    RecyclerScrollListener recyclerScrollListener;

    /**
     * Read by the layout manager's canScrollVertically, so toggling it takes effect on the next
     * scroll attempt without rebuilding the layout.
     */
    private boolean canVerticalScroll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Must be set so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_verticallist2, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        mRecyclerView.setHasFixedSize(true);

        // use a android.support.v7.widget.LinearLayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return  canVerticalScroll;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        List<GearCard> cards = getAllVisibleCards();
        mAdapter = new CardsAdapter(cards, this, getActivity());
        mAdapter.setItemRemoveListener(new CardsAdapter.IItemRemoveListener() {

            @Override
            public void onItemDismiss(int position) {
                Log.d(TAG, "onItemDismiss [" + position + "]");
                // A swiped-away card is removed with no remove animation, and onItemRemoved and
                // onItemMove set the duration back to ANIMATION_DURATION. The menu is re-evaluated
                // because the number of shown cards changed.
                mRecyclerView.getItemAnimator().setRemoveDuration(0);
                validateOptionMenu(); // since card changes its visibility then Option menu visibility should be changes as well
            }

            @Override
            public void onItemRemoved(int position) {
                Log.d(TAG, "onItemRemoved [" + position + "]");
                mRecyclerView.getItemAnimator().setRemoveDuration(ANIMATION_DURATION);
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                Log.d(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + toPosition + "]");
                // Each shift saves the whole card list at once rather than waiting for onDestroy.
                saveCardChanges();
                mRecyclerView.getItemAnimator().setRemoveDuration(ANIMATION_DURATION);
            }

        });
        mRecyclerView.setAdapter(mAdapter);

        // specify animations
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(ANIMATION_DURATION);
        animator.setRemoveDuration(ANIMATION_DURATION);
        mRecyclerView.setItemAnimator(animator);

        int padding = DensityUtils.convertDpToPixel(8, getActivity());
        mRecyclerView.addItemDecoration(new CardItemDecorator(padding));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        validateOptionMenu();

        // The indicator is found in the hosting activity's layout rather than in rootView.
        final View indicatorBelow=getActivity().findViewById(R.id.indicator_below);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps the last scroll delta so onScrollStateChanged can tell the direction once
            // scrolling stops.
            int dy;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.dy=dy;
                // With the indicator enabled, it is hidden while the first item is fully visible,
                // which means the list is at the top. It is shown once the list has scrolled past
                // that item.
                if(showIndicator)
                    if(mLayoutManager.findFirstCompletelyVisibleItemPosition()==0)
                    indicatorBelow.setVisibility(View.GONE);
                    else
                        indicatorBelow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG,"newState:"+newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. When a scroll settles, a last delta
                // below zero (a scroll toward the start of the list) reports 1, and anything else,
                // zero included, reports 2.
                if (newState == 0)
                    if(dy < 0) {
                        Log.d(TAG,"swipe down");
                        recyclerScrollListener.onScrolled(1);
                    }
                    else
                    {
                        Log.d(TAG,"swipe UP");
                        recyclerScrollListener.onScrolled(2);
                    }
            }

        });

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
        // Hands the holder to the ItemTouchHelper so the drag starts at once.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public final void changedVisibility(Set<GearCard> modifiedCards) {
        if (mAdapter == null || modifiedCards == null) {
            return;
        }
        List<GearCard> currentShownCards = mAdapter.getData();
        if (currentShownCards == null) {
            return;
        }

        for (GearCard gearCard : modifiedCards) {
            if (gearCard.visibility == View.VISIBLE) {
                Log.d(TAG, "changedVisibility: card [" + gearCard + "] became visible");
                // let's define where it shall be inserted
                int index = 0;
                for (int nCount=currentShownCards.size(); index < nCount; index++) {
                    if (currentShownCards.get(index).getPriority() >= gearCard.getPriority()) {
                        break;
                    }
                }
                Log.d(TAG, "changedVisibility: card [" + gearCard + "] shall be inserted at [" + index + "] position");
                mAdapter.insert(index, gearCard);
            } else {
                Log.d(TAG, "changedVisibility: card [" + gearCard + "] became INvisible");
                // Any card whose visibility is not View.VISIBLE is removed from the shown list.
                mAdapter.remove(gearCard);
            }
        }

        validateOptionMenu();
    }

    private void validateOptionMenu() {
        // The add-card flag ends up false only when there is at least one card and the count of
        // View.VISIBLE cards in the shown list equals the total. For example, 4 cards with 4
        // visible gives false, 3 visible gives true, and no cards at all gives true.
        List<GearCard> cardsShownNow = mAdapter == null ? null : mAdapter.getData();
        int nTotal = getAllCards().size();

        int nVisible = 0;
        for (GearCard gearCard : cardsShownNow) {
            if (gearCard.visibility == View.VISIBLE) {
                nVisible++;
            }
        }
        Log.d(TAG, "validateOptionMenu, size [" + nTotal + "], visible [" + nVisible + "]");
        mVisibleAddCardMenu = (nTotal > 0) && (nVisible == nTotal) ? false : true;

        // getActivity can be null when the fragment is detached, so the menu is invalidated only
        // while attached. Invalidation makes the framework call onPrepareOptionsMenu again.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected() selected item [" + item + "]");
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

        final int menuSize = menu.size();
        for (int i=0; i < menuSize; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (isAddCardMenu(menuItem)) {
                menuItem.setVisible(false);
            }
        }
    }

    private boolean isAddCardMenu(MenuItem item) {
        // Matches by comparing the item title with the menu_add_card string, not by item id.
        return item.getTitle().equals(getResources().getString(R.string.menu_add_card));
    }


    @Override
    public void showIndicator(boolean showIndicator) {
        this.showIndicator=showIndicator;
    }

    @Override
    public void onTouchListner() {
        Log.d(TAG, "onTouchListner:");
        // Passing false lets the RecyclerView's parents intercept touch events again.
        mRecyclerView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void canVerticalScroll(boolean canVerticalScroll) {
        this.canVerticalScroll=canVerticalScroll;
    }

    @Override
    public void addRecyclerScrollListener(RecyclerScrollListener recyclerScrollListener){
        this.recyclerScrollListener=recyclerScrollListener;
    }

    /**
     * Receives 1 or 2 from the idle-state check in the scroll listener, depending on the sign of
     * the last scroll delta.
     */
    public interface RecyclerScrollListener{
        void onScrolled(int swipe);
    }

}
