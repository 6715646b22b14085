/*
 * Maps a list to a row of the list table, storing its two enums as ordinals.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

/**
 * Describes a list of items from the data dump, stored as a row of the list table.
 */
public class ListConfig {

	private String id;
	private String name;
	private ListSortOrder sort;
	private ListType type;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("list_id", id);
		cv.put("list_name", name);
		// The ordinals follow declaration order, so START_DATE is stored as 1. Reordering
		// ListSortOrder or ListType changes what the stored values mean.
		cv.put("sort", sort == null ? null : sort.ordinal());
		cv.put("type", type == null ? null : type.ordinal());
		return cv;
	}
}
