/*
 * Builds the booth content URIs as fixed keyword segments under CONTENT_URI, and carries optional
 * search filters as query parameters, not path segments, so the provider can match each shape.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the booth table and of the BoothDAO queries, which join booths with their
 * items.
 */
public class BoothTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/booth");

	/**
	 * CONTENT_URI plus the fixed segment all, that is booth/all.
	 */
	public static final Uri ALL_BOOTHS_URI = CONTENT_URI.buildUpon().appendPath("all").build();

	public static Uri buildBoothsForLevelUri(String levelId) {
		return CONTENT_URI.buildUpon().appendPath("level").appendPath(levelId).build();
	}

	/** levelId and excludedId may be null. */
	public static Uri buildSearchUri(String search, String levelId, String excludedId) {
		// appendPath encodes the search text, so text that holds a slash stays a single path
		// segment.
		Uri.Builder b = CONTENT_URI.buildUpon().appendPath("search").appendPath(search);
		// Each filter is added only when it is given, so a null leaves that parameter out of the
		// URI entirely.
		if (levelId != null) {
			b.appendQueryParameter("BoothLevel", levelId);
		}
		if (excludedId != null) {
			b.appendQueryParameter("BoothExcludedId", excludedId);
		}
		return b.build();
	}

	/** itemIds: comma-separated item ids. */
	public static Uri buildBoothsForItemIdsUri(String itemIds) {
		// The whole comma-separated list goes in as one encoded segment, so ids "3,7" stay
		// together as a single segment rather than becoming two.
		return CONTENT_URI.buildUpon().appendPath("ids").appendPath(itemIds).build();
	}

	public static Uri buildBoothForItemUri(String itemId) {
		return CONTENT_URI.buildUpon().appendPath("item").appendPath(itemId).build();
	}
}
