package com.samsung.gear_cards_sdk.serialize;

import com.samsung.gear_cards_sdk.model.GearCard;

import java.util.Collection;

/**
 * The category names the storage, so save and load with the same category refer to the same cards.
 */
public interface ISerializator {

    /**
     * Save collection of GearCard to file
     *
     * @param cards Collection of GearCard
     * @param category Cards category
     */
    boolean save(Collection<GearCard> cards, String category);

    /**
     * Uploads collection of GearCard from file
     *
     * @param category Cards category
     * @return Collection of GearCard
     */
    Collection<GearCard> load(String category);
}
