/*
 * Builds the user content URIs from CONTENT_URI plus a keyword segment and usually an id. The
 * leaderboard path doubles as a prefix for per-group leaderboards. Mention searches carry their
 * filters as optional query parameters rather than path segments.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the user table and of the UserDAO queries. An insert at a followed-by or
 * following URI goes into user_connection.
 */
public class UserTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/user");

	public static final Uri ALL_USERS_URI = CONTENT_URI.buildUpon().appendPath("all").build();

	public static final Uri LEADERBOARD_URI = CONTENT_URI.buildUpon().appendPath("leaderboard").build();

	public static Uri buildLeaderboardForGroupUri(String groupId) {
		// Extends LEADERBOARD_URI, giving user/leaderboard/<groupId>.
		return LEADERBOARD_URI.buildUpon().appendPath(groupId).build();
	}

	public static Uri buildSearchUri(String query) {
		// Here the query is a required path segment, encoded as one segment, so a slash in it does
		// not split the path.
		return CONTENT_URI.buildUpon().appendPath("search").appendPath(query).build();
	}

	/** search and excludedUserIds (comma-separated) may be null. */
	public static Uri buildMentionUri(String search, String excludedUserIds) {
		// Unlike buildSearchUri, the mention search goes in a query parameter, so a null search is
		// allowed and gives plain user/mention.
		Uri.Builder b = CONTENT_URI.buildUpon().appendPath("mention");
		// A null argument leaves its parameter out of the URI entirely.
		if (search != null) {
			b.appendQueryParameter("search", search);
		}
		if (excludedUserIds != null) {
			b.appendQueryParameter("ExcludedUserIds", excludedUserIds);
		}
		return b.build();
	}

	/** userIds: comma-separated user ids. */
	public static Uri buildGetByIdsUri(String userIds) {
		// The comma-separated list is appended as one encoded segment: user/ids/ followed by the
		// list.
		return CONTENT_URI.buildUpon().appendPath("ids").appendPath(userIds).build();
	}

	public static Uri buildUsersInGroupUri(String groupId) {
		return CONTENT_URI.buildUpon().appendPath("group").appendPath(groupId).build();
	}

	public static Uri buildUserFollowedByUri(String userId) {
		// The two connection URIs differ only in the keyword segment, followed_by versus
		// following, with the same user id after it.
		return CONTENT_URI.buildUpon().appendPath("followed_by").appendPath(userId).build();
	}

	public static Uri buildUserFollowingUri(String userId) {
		return CONTENT_URI.buildUpon().appendPath("following").appendPath(userId).build();
	}

	/** Query (complete user), insert, update, delete: the user with user_id = userId. */
	public static Uri buildGetByUserId(String userId) {
		return CONTENT_URI.buildUpon().appendPath(userId).build();
	}
}
