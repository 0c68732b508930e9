/*
 * Ties a card list fragment to a GearCardManager and to file storage across the fragment
 * lifecycle. onCreate builds the serializer and then the manager, which loads the saved cards for
 * the subclass's category and verifies them. onPause and onResume are forwarded to the manager,
 * and onDestroy writes all cards back before the manager is destroyed. Subclasses supply the
 * category and react to visibility changes, and they read cards through the filtered getters. The
 * empty hooks at the end do nothing unless a subclass overrides them.
 */
package com.samsung.gear_cards_sdk.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;

import com.samsung.gear_cards_sdk.AddingCardsDialog;
import com.samsung.gear_cards_sdk.model.GearCard;
import com.samsung.gear_cards_sdk.model.GearCardManager;
import com.samsung.gear_cards_sdk.serialize.FileWriter;
import com.samsung.gear_cards_sdk.serialize.ISerializator;
import com.samsung.gear_cards_sdk.serialize.Serializator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseCardsFragment extends Fragment {

    private static final String TAG = "GearCards_SDK:" + BaseCardsFragment.class.getSimpleName();

    private GearCardManager gearCardManager;

    private ISerializator serializator;

    public BaseCardsFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The serializer must exist before makeCardsManager runs, because that method loads the
        // stored cards through it.
        FileWriter writer = new FileWriter(getActivity());
        serializator = new Serializator(writer);

        makeCardsManager(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        destroyCardsManager();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        pauseCardsManager();
    }

    private void pauseCardsManager() {
        Log.d(TAG, "pauseCardsManager");
        gearCardManager.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        resumeCardsManager();
    }

    private void resumeCardsManager() {
        Log.d(TAG, "resumeCardsManager");
        gearCardManager.onResume();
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

    private void makeCardsManager(Bundle savedInstanceState) {
        Log.d(TAG, "makeCardsManager");
        // category() is abstract and is called here during onCreate, so subclass implementations
        // must work before any view has been created.
        this.gearCardManager = new GearCardManager(this, getActivity(), category());
        this.gearCardManager.onCreate(savedInstanceState);
        this.gearCardManager.onCreateView();

        // The stored data for this category comes back untyped and is cast to a card list, then
        // passed to the manager's verify step.
        List<GearCard> cards = (List<GearCard>) serializator.load(gearCardManager.getCategory());
        this.gearCardManager.verify(cards);
    }

    public BaseCardsFragment getFragment(){
        return this;
    }
    private void destroyCardsManager() {
        Log.d(TAG, "destroyCardsManager starts");
        // Saving comes before the manager's onDestroy so the card list is read from a live
        // manager, and the cards are stored under the same category key they were loaded from.
        serializator.save(gearCardManager.getAllCard(), gearCardManager.getCategory());
        this.gearCardManager.onDestroy();
        Log.d(TAG, "destroyCardsManager ends");
    }

    protected void saveCardChanges(){
        Log.d(TAG, "Saving card Changes");
        // This loop only logs the class of each card, and the save below does not depend on it.
        for(int i=0;i<gearCardManager.getAllCard().size();i++){
            Log.d(TAG, "saveCardChanges starts"+gearCardManager.getAllCard().get(i).getClass()+":::: "+gearCardManager.getCategory());
        }

        serializator.save(gearCardManager.getAllCard(), gearCardManager.getCategory());
    }

    private GearCardManager getGearCardManger() {
        return this.gearCardManager;
    }

    protected abstract String category();

    protected final List<GearCard> getAllCards(){
        return getGearCardManger().getAllCard();
    }

    protected final List<GearCard> getAllVisibleCards(){
        return getGearCardManger().getAllCard(View.VISIBLE);
    }

    protected final List<GearCard> getAllInvisibleCards(){
        return getGearCardManger().getAllCard(View.GONE);
    }

    public abstract void changedVisibility(Set<GearCard> modifiedCards);

    protected final void showDialogToAddCards() {
        Log.d(TAG, "showDialogToAddCards");
        AddingCardsDialog addingCardsDialog = new AddingCardsDialog();
        // Only the hidden (View.GONE) cards are offered. The dialog's modified list is copied into
        // a set and handed to the subclass through changedVisibility, and cancelling changes
        // nothing.
        addingCardsDialog.show(getAllInvisibleCards(), getActivity(), new AddingCardsDialog.ICardsListener() {

            @Override
            public void onModified(List<GearCard> modifiedCards) {
                Log.d(TAG, "onModified");
                changedVisibility(new HashSet<>(modifiedCards));
            }

            @Override
            public void onCancelled() {
                Log.d(TAG, "onCancelled");
                // no operation
            }
        });

    }

    /**
     * These hooks do nothing here; a subclass overrides them to take the indicator flag, the
     * scroll listener, touch release and the scroll lock.
     */
    public void showIndicator(boolean showIndicator) {
    }
    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener){

    }

    public void onTouchListner() {

    }

    public void canVerticalScroll(boolean canVerticalScroll) {
    }
}
