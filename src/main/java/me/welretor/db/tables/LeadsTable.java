/*
 * Builds the lead content URIs. A single lead is addressed either by its temporary id under temp/
 * or by its lead_id under id/, so the two kinds of id never share a path shape.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the lead table. A query of CONTENT_URI is LeadDAO.getLeads, which uses the
 * selection as SQL text and ignores selectionArgs.
 */
public class LeadsTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/lead");

	/** Query: synced leads and the signed-in user's unsynced leads. */
	public static final Uri LEADS_EXCEPT_EX_USER_UNSYNCED_URI = CONTENT_URI.buildUpon().appendPath("except_ex_user_unsynced").build();

	/** Query, insert, update, delete: the lead with lead_temp_id = tempId. */
	public static Uri buildLeadFortempId(String tempId) {
		// Gives lead/temp/<tempId>. The fixed segment keeps a temp id from being read as a
		// lead_id.
		return CONTENT_URI.buildUpon().appendPath("temp").appendPath(tempId).build();
	}

	/** Query, update, delete: the lead with lead_id = id. */
	public static Uri buildLeadForId(String id) {
		// Gives lead/id/<id>, the counterpart of the temp/ path for the lead_id column.
		return CONTENT_URI.buildUpon().appendPath("id").appendPath(id).build();
	}
}
