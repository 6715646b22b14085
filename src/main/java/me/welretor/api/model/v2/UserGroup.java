/*
 * Builds group_app rows for groups and user_group rows that link a user to a group id.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

/**
 * Describes a user group, stored as a row of group_app. It also builds the rows of user_group.
 */
public class UserGroup {

	private int id;
	private String name;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("group_id", id);
		cv.put("group_name", name);
		return cv;
	}

	/**
	 * The long parameter accepts the int ids from User.getUserGroups by widening.
	 */
	public static ContentValues getContentValues(String userId, long groupId) {
		ContentValues cv = new ContentValues();
		cv.put("group_user_id", userId);
		cv.put("group_id", groupId);
		return cv;
	}
}
