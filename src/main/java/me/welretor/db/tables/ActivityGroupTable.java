// URIs of the activity_group table (insert, update, delete and query by activity_group_id).
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

public class ActivityGroupTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/activity_group");

	public static Uri buildbyActivityGroupId(String id) {
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}
}
