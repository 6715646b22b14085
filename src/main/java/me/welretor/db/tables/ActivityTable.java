/*
 * Builds content URIs for activities under the provider's authority. A row URI is CONTENT_URI with
 * the activity id appended as one more segment.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the activity table. Insert, update, delete and query act on a row by its
 * activity_id.
 */
public class ActivityTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/activity");

	public static Uri buildbyActivityId(String id) {
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}
}
