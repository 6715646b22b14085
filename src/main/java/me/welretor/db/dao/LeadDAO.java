/*
 * Queries the lead table by temporary id, by lead id, by caller-supplied WHERE text, or by sync
 * state. Every query uses DISTINCT over the projected columns and the caller's ORDER BY. The
 * sync-state query also registers the cursor for change notifications, so observers can reload it
 * when leads change.
 */
package me.welretor.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import me.welretor.StateManager;
import me.welretor.db.tables.LeadsTable;

import org.apache.commons.lang.StringUtils;

public class LeadDAO {

	SQLiteDatabase mDb;

	LeadDAO(SQLiteDatabase db){
	this.mDb = db;
	}

	/**
	 * Matches lead_temp_id rather than lead_id, unlike getLeadForId; the id is the last path
	 * segment.
	 */
	protected Cursor getLeadForTempId(Uri uri, String[] projection, String sortOrder){
		Cursor result;

		String columns = DAOUtils.getColumsfromProj(projection);

		String id = uri.getLastPathSegment();
		String selection = "lead.lead_temp_id = ? ";

		String sql = "SELECT distinct "+ columns +" FROM lead WHERE "+selection+
				" ORDER BY "+sortOrder;

		result = mDb.rawQuery(sql, new String[]{id});

		return result;
	}

	protected Cursor getLeadForId(Uri uri, String[] projection, String sortOrder){
		Cursor result;

		String columns = DAOUtils.getColumsfromProj(projection);

		String id = uri.getLastPathSegment();
		String selection = "lead.lead_id = ? ";

		String sql = "SELECT distinct "+ columns +" FROM lead WHERE "+selection+
				" ORDER BY "+sortOrder;

		result = mDb.rawQuery(sql, new String[]{id});

		return result;
	}

	/**
	 * selection is raw SQL text with no bound arguments; an empty or null selection returns every
	 * lead.
	 */
	protected Cursor getLeads(String[] projection, String sortOrder, String selection){

	    Cursor result;

        String columns = DAOUtils.getColumsfromProj(projection);

        String sql = "SELECT distinct "+ columns +" FROM lead";

        String orderBy = " ORDER BY "+sortOrder;

        if (StringUtils.isEmpty(selection)) {
            sql = sql + orderBy;
        } else {
            selection = " Where " + selection;
            sql = sql + selection + orderBy;
        }

        result = mDb.rawQuery(sql, null);

        return result;

	}

	/**
	 * Returns all synced leads plus the unsynced leads captured by the logged-in user; unsynced
	 * leads from any other capturer are left out.
	 */
	protected Cursor getLeadsExceptExUserUnsynced(Context  context, String[] projection, String sortOrder){

		String columns = DAOUtils.getColumsfromProj(projection);

		String loggedInUserId = StateManager.getUserId(context);

		String sql = "Select distinct "+columns+" from lead where ( lead_synced =? )  OR " +
				"( lead_synced =? AND lead_capturer_id =? ) ";

		String orderBy = " ORDER BY "+sortOrder;


		sql = sql + orderBy;

		// Bound in order: "1" for the synced clause, then "0" and the user id for the unsynced
		// clause.
		String[] selectionArgs = new String[]{"1","0", loggedInUserId+""};

		Cursor result = mDb.rawQuery(sql, selectionArgs);
		// Ties the cursor to LeadsTable.CONTENT_URI, so a change notified on that URI marks it for
		// reload.
		result.setNotificationUri(context.getContentResolver(), LeadsTable.CONTENT_URI);
		return result;

	}

}
