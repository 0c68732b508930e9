/*
 * Shows a multi-choice dialog that lists each card by its id, with nothing checked at first, and
 * reports the outcome to an ICardsListener. Checked positions are collected in click order while
 * the dialog is open. OK turns them into a list of the matching cards marked visible, and Cancel
 * reports onCancelled. Nothing is reported when the listener is null.
 */
package com.samsung.gear_cards_sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AddingCardsDialog {

    private static final String TAG = ("GearCards_SDK" + ":" + AddingCardsDialog.class.getSimpleName());
    private List<GearCard> mCards;

    public void show(List<GearCard> cards, Context context, final ICardsListener listener) {
        Log.d(TAG, "show");
        mCards = cards;
        CharSequence[] items = getTitles(cards);
        // Holds positions into cards in the order they were checked, so checking 2 then 0 yields
        // cards 2 and 0 in that order.
        final List<Integer> selectedItems = new ArrayList<>();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Select cards:")
                .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected,
                                        boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(indexSelected);
                        } else if (selectedItems.contains(indexSelected)) {
                            // Boxing the index makes this remove that value rather than the
                            // element at that position. remove(int) would drop the wrong entry or
                            // throw.
                            selectedItems.remove(Integer.valueOf(indexSelected));
                        }
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onModified(updateCards(mCards, selectedItems));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Titles come from card.id in the same order as cards, so a dialog position equals a list
     * index.
     */
    private CharSequence[] getTitles(List<GearCard> cards) {
        List<String> list = new LinkedList<>();
        for (GearCard card : cards) {
            list.add(card.id);
        }
        CharSequence[] result = new CharSequence[list.size()];


        return list.toArray(result);
    }

    private List<GearCard> updateCards(List<GearCard> cards, List<Integer> selectedItems) {
        List<GearCard> newList = new LinkedList<GearCard>();
        // The returned list is new, but it holds the same card objects, and their visibility is
        // changed in place. Unselected cards are left untouched and are omitted.
        for (int index : selectedItems) {
            GearCard card = cards.get(index);
            card.visibility = View.VISIBLE;
            newList.add(card);
        }
        return newList;
    }

    public interface ICardsListener {
        void onModified(List<GearCard> cards);
        void onCancelled();

    }
}
