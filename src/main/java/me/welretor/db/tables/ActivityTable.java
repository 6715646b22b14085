// URIs of the activity table (insert, update, delete and query by activity_id).
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

public class ActivityTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/activity");

	public static Uri buildbyActivityId(String id) {
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}
}
