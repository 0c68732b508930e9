/*
 * Holds one card's identity and display state: an id, a priority used elsewhere as a sort key, a
 * visibility flag and an optional view. Equality and hashing use the id alone, so sets and lookups
 * treat two cards with the same id as one card whatever their other fields.
 */
package com.samsung.gear_cards_sdk.model;

import android.view.View;

/**
 * Gear Card is placeholder for card information.
 */
public class GearCard{
    private final static String TAG = "GearCards_SDK:" + GearCard.class.getSimpleName();

    /**
     * Marked transient, so Gson serialization skips it and saved cards carry only id, priority and
     * visibility.
     */
    public transient View cardView = null;

    public final String id;
    private int priority = 1;
    public int visibility = View.VISIBLE;


    public GearCard(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        // The id must be non-null, because it is dereferenced here and in hashCode.
        return o == this || (o instanceof GearCard) && id.equals(((GearCard) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("a card has id [");
        sb.append(id);
        sb.append("], priority [");
        sb.append(priority);
        sb.append("], view [");
        sb.append(cardView);
        sb.append("], visibility [");
        sb.append(visibility);
        sb.append("]");
        return sb.toString();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority(){
        return priority;
    }

    /**
     * Return id of gear card.
     *
     * @return gear card id
     */
    public String getId() {
        return id;
    }

    /**
     * Copies only priority and visibility from the given card; id and view stay as they are, so
     * saved settings can be applied to a card that was just created.
     */
    public void clone(GearCard gearCard) {
        this.priority = gearCard.priority;
        this.visibility = gearCard.visibility;
    }


}
