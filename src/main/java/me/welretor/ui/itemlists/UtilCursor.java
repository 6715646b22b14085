/*
 * Keeps one column list for lead queries, which both the lead list screen and the database tests
 * pass to ContentResolver.query, so every lead row reaches Lead(Cursor) with the same columns.
 */
package me.welretor.ui.itemlists;

/**
 * Holds the projections that the cursor queries use.
 */
public class UtilCursor {

	/** The lead columns Lead(Cursor) reads (and _id for adapters). */
	public interface ILeadsQuery {
		/**
		 * _id is included because CursorAdapter requires a column by that name; the remaining
		 * entries are the lead_ and lead_user_ columns.
		 */
		String[] PROJECTION = { "_id", "lead_id", "lead_temp_id", "lead_capturer_id", "lead_scanned_data",
				"lead_notes", "lead_scanned_at", "lead_synced", "lead_syncing", "lead_try_next_time", "lead_retries",
				"lead_user_id", "lead_user_identifier", "lead_user_first_name", "lead_user_last_name",
				"lead_user_title", "lead_user_company", "lead_user_image_url", "lead_user_email" };
	}
}
