/*
 * Builds the item rating content URIs: the base table, a fixed all-ratings path, and a per-item
 * path under item/.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the item_ratings table and of the ItemRatingsDAO queries.
 */
public class ItemRatingsTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/item_ratings");

	/**
	 * CONTENT_URI plus the fixed segment all, that is item_ratings/all.
	 */
	public static final Uri ALL_RATINGS_URI = CONTENT_URI.buildUpon().appendPath("all").build();

	/** Query: the item's ratings with their users; delete: the item's ratings. */
	public static Uri buildRatingsForItemUri(String itemId) {
		return CONTENT_URI.buildUpon().appendPath("item").appendPath(itemId).build();
	}
}
