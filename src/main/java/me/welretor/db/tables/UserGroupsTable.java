/*
 * Gives the user_group content URI and the group_app URIs. The group query URIs are fixed paths
 * with no parameters, so each one names a single query by its last segment.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the user_group table, which joins users to groups, and of the GroupDAO queries
 * on group_app.
 */
public class UserGroupsTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/user_group");

	/** The group_app table. */
	public static final Uri GROUPS_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/group_app");

	/**
	 * group_app plus the fixed segment all.
	 */
	public static final Uri ALL_GROUPS_URI = GROUPS_URI.buildUpon().appendPath("all").build();

	/**
	 * group_app/not_hard_coded, a sibling of ALL_GROUPS_URI.
	 */
	public static final Uri GROUPS_NOT_HARD_CODED_URI = GROUPS_URI.buildUpon().appendPath("not_hard_coded").build();

	public static final Uri GROUPS_NO_MATCHES_URI = GROUPS_URI.buildUpon().appendPath("no_matches").build();
}
