/*
 * Travels with the activity groups in the SupplementalResponse of getActivitiesForItem, listing
 * who showed up at that item.
 */
package me.welretor.api.model.v2.responses;

import java.util.List;

import me.welretor.api.model.v2.Showup;

/**
 * Supplement of an item's activity groups: who showed up at the item.
 */
public class ShowupSupplementResponse {

    private List<Showup> showUps;

    public List<Showup> getShowUps() {
        return showUps;
    }
}
