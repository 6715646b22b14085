/*
 * Builds content URIs for activity groups under the provider's authority. A row URI is CONTENT_URI
 * with the id appended as one more path segment.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the activity_group table. Insert, update, delete and query act on a row by its
 * activity_group_id.
 */
public class ActivityGroupTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/activity_group");

	/**
	 * For id 12 this gives activity_group/12 under the authority.
	 */
	public static Uri buildbyActivityGroupId(String id) {
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}
}
