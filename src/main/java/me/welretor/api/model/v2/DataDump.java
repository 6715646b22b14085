/*
 * Carries the full data download as plain lists. DataDumpCacheManager reads the getters and turns
 * each entry into a provider insert, while the nested row types build ContentValues whose keys
 * match the filter, filter_reference and survey_reference columns. The getters hand out the held
 * lists themselves, not copies, so changes made through them show up in the dump.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;

import java.util.List;

/**
 * Holds the application's data in one response: lists, items, filters, groups, booths, survey
 * references and map levels. DataDumpCacheManager stores it.
 */
public class DataDump {

	private List<ListConfig> lists;
	private List<Item> items;
	private List<Filter> filters;
	private List<FilterReference> filterReferences;
	private List<UserGroup> groups;
	private List<Booth> booths;
	private List<SurveyReference> surveyReferences;
	private List<MapLevel> mapLevels;

	public List<ListConfig> getLists() {
		return lists;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<FilterReference> getFilterReferences() {
		return filterReferences;
	}

	public List<UserGroup> getGroups() {
		return groups;
	}

	public List<Booth> getBooths() {
		return booths;
	}

	public List<SurveyReference> getSurveyReferences() {
		return surveyReferences;
	}

	public List<MapLevel> getMapLevels() {
		return mapLevels;
	}

	/** A filter of a list; a row of filter. */
	public static class Filter {
		private String filterId;
		private String listId;
		private String name;

		/**
		 * Leaves filer_is_applied out, so every insert, which replaces any row with the same
		 * filter_id, resets that column to its default of 0.
		 */
		public ContentValues getContentValues() {
			ContentValues cv = new ContentValues();
			cv.put("filter_id", filterId);
			cv.put("list_id", listId);
			cv.put("filter_name", name);
			return cv;
		}
	}

	/** An item under a filter; a row of filter_reference. */
	public static class FilterReference {
		private String filterId;
		private String itemId;

		/**
		 * Because filter_reference is UNIQUE on (filter_id, item_id) and the provider replaces on
		 * conflict, inserting the same pair twice leaves one row.
		 */
		public ContentValues getContentValues() {
			ContentValues cv = new ContentValues();
			cv.put("filter_id", filterId);
			cv.put("item_id", itemId);
			return cv;
		}
	}

	/** A survey for an item (itemId null = global); a row of survey_reference. */
	public static class SurveyReference {
		private String surveyId;
		private String itemId;

		public ContentValues getContentValues() {
			ContentValues cv = new ContentValues();
			cv.put("survey_id", surveyId);
			cv.put("item_id", itemId);
			return cv;
		}
	}

	/** A level of the venue map (kept by StateManager). */
	public static class MapLevel {
		/**
		 * Has no ContentValues builder, and DataDumpCacheManager writes no map level rows.
		 */
		private String id;
		private String name;
		private String imageUrl;
	}
}
