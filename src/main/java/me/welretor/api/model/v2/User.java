/*
 * Maps a user to a row of the user table, and a follower pair to a row of user_connection. The
 * complete flag controls whether the provider's insert may overwrite a stored user: a row written
 * with is_complete 0 is skipped when that user_id already exists.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Describes a user of the application, stored as a row of the user table.
 */
public class User {

	private String id;
	private String firstName;
	private String lastName;
	private String title;
	private String company;
	private String bio;
	private String imageUrl;
	private int points;
	private boolean guest;
	private boolean disabled;
	/**
	 * Group ids that UserDump writes as user_group rows.
	 */
	private int[] userGroups;
	private List<String> followers;
	private List<String> following;

	public String getId() {
		return id;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public int[] getUserGroups() {
		return userGroups;
	}

	public static ContentValues getContentValuesForUser(User user) {
		// Defaults to complete, so the row replaces any stored partial user.
		return getContentValuesForUser(user, true);
	}

	public static ContentValues getContentValuesForUser(User user, boolean complete) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", user.id);
		cv.put("first_name", user.firstName);
		cv.put("last_name", user.lastName);
		// join writes a null element as empty, and trim removes the leftover space. For example,
		// "Ana" and null give "Ana", and two nulls give the empty string.
		cv.put("fullname", StringUtils.trim(StringUtils.join(new String[] { user.firstName, user.lastName }, " ")));
		cv.put("title", user.title);
		cv.put("company", user.company);
		cv.put("bio", user.bio);
		cv.put("image_url", user.imageUrl);
		cv.put("points", user.points);
		cv.put("is_guest", user.guest ? 1 : 0);
		cv.put("is_disabled", user.disabled ? 1 : 0);
		cv.put("is_complete", complete ? 1 : 0);
		return cv;
	}

	public static ContentValues getContentValuesForConnection(String followedId, String followerId) {
		ContentValues cv = new ContentValues();
		cv.put("follower_id", followerId);
		cv.put("followed_id", followedId);
		return cv;
	}
}
