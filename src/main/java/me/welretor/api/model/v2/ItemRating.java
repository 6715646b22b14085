/*
 * Maps a rating to an item_ratings row, taking the user id from the embedded source user.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

import java.util.Date;

/**
 * Describes a user's rating of an item, stored as a row of item_ratings.
 */
public class ItemRating {

	private String id;
	private String itemId;
	private int rating;
	private String comment;
	private User source;
	private Date created;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public User getSource() {
		return source;
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("rating_id", id);
		cv.put("item_id", itemId);
		// source must be set before this call; a rating without one throws a NullPointerException
		// here.
		cv.put("user_id", source.getId());
		cv.put("rating", rating);
		cv.put("comment", comment);
		// A missing created time is stored as NULL; otherwise it is stored in epoch milliseconds.
		cv.put("rating_created", created == null ? null : created.getTime());
		return cv;
	}
}
