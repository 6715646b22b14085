/*
 * Maps a show-up to a showup row; ShowupSupplementResponse carries lists of these for one item.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

import java.util.Date;

/**
 * A user showing up at an item.
 */
public class Showup {

    private String id;
    private String itemId;
    private String userId;
    private Date created;

    /** A row of showup. */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("showup_id", id);
        values.put("showup_item_id", itemId);
        values.put("showup_user_id", userId);
        // created is stored in epoch milliseconds, or as NULL when it is absent, so rows can be
        // sorted numerically.
        values.put("showup_created", created == null ? null : created.getTime());
        return values;
    }
}
