/*
 * Builds every items content URI as CONTENT_URI plus a keyword segment and an id. It also maps a
 * list sort ordinal to the SQL ORDER BY text that the queries use. Search URIs extend the list and
 * filter URIs, so a list search nests under its list path. Agenda time bounds travel as query
 * parameters rather than path segments.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.api.model.v2.ListSortOrder;
import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the items table and of the ItemDAO queries, and gives the sort orders of
 * lists.
 */
public class ItemTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/items");

	/** The user's favorite agenda items. */
	public static final Uri AGENDA_FAVORITES_URI = CONTENT_URI.buildUpon().appendPath("agenda_favorites").build();

	/** Query (complete != 0), insert, update, delete: the item with id = itemId. */
	public static Uri buildItemUri(String itemId) {
		return CONTENT_URI.buildUpon().appendPath(itemId).build();
	}

	public static Uri buildItemCompleteUri(String itemId) {
		// Gives items/complete/<itemId>, which is one segment deeper than the plain item URI.
		return CONTENT_URI.buildUpon().appendPath("complete").appendPath(itemId).build();
	}

	/** A null sort order sorts by the list's stored sort. */
	public static Uri buildItemsForListUri(String listId) {
		return CONTENT_URI.buildUpon().appendPath("list").appendPath(listId).build();
	}

	public static Uri buildSearchItemsUri(String listId, String query) {
		// Reuses the list URI as a prefix, so listId 5 and query tea give items/list/5/search/tea.
		// The query is encoded as one segment.
		return buildItemsForListUri(listId).buildUpon().appendPath("search").appendPath(query).build();
	}

	/** itemIds: comma-separated; items not in an agenda list. */
	public static Uri buildItemsByIdsUri(String itemIds) {
		return CONTENT_URI.buildUpon().appendPath("ids").appendPath(itemIds).build();
	}

	/** itemIds: comma-separated; items in an agenda list. */
	public static Uri buildAgendaByIdsUri(String itemIds) {
		return CONTENT_URI.buildUpon().appendPath("agenda_ids").appendPath(itemIds).build();
	}

	/** start and end in millis; 0 and 0 = any time. */
	public static Uri buildAgendaUri(String listId, long start, long end) {
		// start and end are written as decimal strings. For example, start 0 and end 0 give
		// ?StartTime=0&EndTime=0.
		return CONTENT_URI.buildUpon().appendPath("agenda").appendPath(listId)
				.appendQueryParameter("StartTime", String.valueOf(start))
				.appendQueryParameter("EndTime", String.valueOf(end)).build();
	}

	public static Uri buildAgendaDaysUri(String listId) {
		// Gives items/agenda_days/<listId>, with no time parameters, unlike buildAgendaUri.
		return CONTENT_URI.buildUpon().appendPath("agenda_days").appendPath(listId).build();
	}

	/** The projection's "%d" placeholders get: is a filter available, is one applied (1/0). */
	public static Uri buildAgendaFilterStatusUri(String listId) {
		return CONTENT_URI.buildUpon().appendPath("filter_status").appendPath(listId).build();
	}

	public static Uri buildItemsForFilterUri(String filterId) {
		return CONTENT_URI.buildUpon().appendPath("filter").appendPath(filterId).build();
	}

	public static Uri buildSearchItemsForFilterUri(String filterId, String query) {
		// Uses the same prefix scheme as list search: items/filter/<filterId>/search/<query>.
		return buildItemsForFilterUri(filterId).buildUpon().appendPath("search").appendPath(query).build();
	}

	/** The type (ListType ordinal) of the item's list. */
	public static Uri buildItemListTypeUri(String itemId) {
		return CONTENT_URI.buildUpon().appendPath("list_type").appendPath(itemId).build();
	}

	/** ORDER BY clause for a ListSortOrder ordinal. */
	public static String getSortOrder(int sort) {
		// Only START_DATE gets a date-first order. Any other ordinal, including one out of range,
		// falls back to sorting by name.
		if (sort == ListSortOrder.START_DATE.ordinal()) {
			// Items with the same start date are then ordered by name. NOCASE makes that
			// comparison ignore ASCII letter case.
			return "items.start_date, items.name COLLATE NOCASE";
		}
		return "items.name COLLATE NOCASE";
	}
}
