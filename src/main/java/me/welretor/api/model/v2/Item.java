/*
 * Builds the items row for one item, turning dates into epoch milliseconds and carrying over the
 * in-memory favorite mark.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

import java.util.Date;

import me.welretor.cache.UserContextCacheImpl;

/**
 * Describes an item of a list (an exhibitor, a session, ...), stored as a row of the items table.
 */
public class Item {

	private String id;
	private String listId;
	private String name;
	private String description;
	private String boothIdentifier;
	private Date startDate;
	private Date endDate;

	public String getId() {
		return id;
	}

	/**
	 * Reads the favorite ids from UserContextCacheImpl on every call, and that getter copies its
	 * list, so building many rows makes one copy per item.
	 */
	public ContentValues getContentValues(boolean complete) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("list_id", listId);
		cv.put("name", name);
		cv.put("description", description);
		cv.put("booth_identifier", boothIdentifier);
		// A Date one second after the epoch is stored as 1000, and a missing date is stored as
		// NULL.
		cv.put("start_date", startDate == null ? null : startDate.getTime());
		cv.put("end_date", endDate == null ? null : endDate.getTime());
		cv.put("complete", complete ? 1 : 0);
		// the row is replaced on every insert: keep the user's favorite mark
		cv.put("user_fav", UserContextCacheImpl.getInstance().getFavoriteItemIds().contains(id) ? 1 : 0);
		return cv;
	}
}
