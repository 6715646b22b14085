/*
 * Uses the leads content provider as a persistent queue: the logged-in user's rows with
 * lead_synced = 0 are the pending work for CacheBoundService. add and update write rows and start
 * the service, which pulls leads one at a time through peek, earliest next try time first. A
 * single instance is kept in a static field set by the constructor, and building it starts the
 * service at once when unsynced rows exist.
 */
package me.welretor.util.offline;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import me.welretor.StateManager;
import me.welretor.api.model.v2.Lead;
import me.welretor.db.tables.LeadsTable;
import me.welretor.ui.itemlists.UtilCursor;

import org.apache.commons.lang.StringUtils;

public class LeadTaskQueueHelper implements PerisitantTask<Lead> {

	private Context mContext;
	private static LeadTaskQueueHelper instance;

	private LeadTaskQueueHelper(Context context) {
		
		instance = this;
		mContext = context;

		if (size() > 0) { // check if there is any tasks to start syncing
			startService();
		}
	}

	@Override
	public void add(Lead lead) {
		
		Uri leadUri = LeadsTable.buildLeadFortempId(lead.getTempId() + "");
		mContext.getContentResolver().insert(leadUri, Lead.getContentValuesForLead(lead));
		startService();
	}

	public void update(Lead lead, boolean shouldSync) {

		String where = null;
		String[] whereArgs = null;
		// Rows that already have a server id are matched on lead_id; those not yet created on the
		// server are matched on their temp id.
		if (StringUtils.isNotEmpty(lead.getId())) {
			where = String.format("%s = ?", "lead_id");
			whereArgs = new String[] { lead.getId() };
		} else {
			where = String.format("%s = ?", "lead_temp_id");
			whereArgs = new String[] { String.valueOf(lead.getTempId()) };
		}
		mContext.getContentResolver().update(LeadsTable.CONTENT_URI, Lead.getContentValuesForLead(lead), where, whereArgs);
		// CacheBoundService passes false on a network failure, so the service is not started again
		// while offline.
		if (shouldSync) {
			startService();
		}
		
	}

	@Override
	public void remove(Lead lead) {
		
		// Nothing is deleted: the lead's values are written over the row with its temp id, and
		// only while that row still has lead_synced = 0.
		Uri leadUri = LeadsTable.buildLeadFortempId(lead.getTempId() + "");
		mContext.getContentResolver()
				.update(leadUri, Lead.getContentValuesForLead(lead),
						"lead_temp_id =  ? and lead_synced = 0 ",
						new String[] { String.valueOf(lead.getTempId()) });
		
	}

	void startService() {
		Intent intent = new Intent(mContext, CacheBoundService.class);
		mContext.startService(intent);
	}

	public static LeadTaskQueueHelper create(Context context, Gson gson) {
		
		// Once an instance exists, later calls return it and ignore the context given.
		return instance == null ? new LeadTaskQueueHelper(context) : instance;
	}
	
	
	@Override
	public int size() {
		int size =0;
		//if user logged out do not open db cursors.
		if(StateManager.isLoggedIn(mContext)){
			String currentUser = StateManager.getUserId(mContext);
			Cursor cursor = mContext.getContentResolver().query(LeadsTable.CONTENT_URI, new String[] { "lead._id" },
					" lead_synced =0 and lead_capturer_id = "+currentUser, null, null);

			if (null != cursor) {
				size = cursor.getCount();
				cursor.close();
			}
		}
		return size;
	}

	@Override
	public Lead peek() {
		
		String currentUser = StateManager.getUserId(mContext);
		// Appending LIMIT 1 to the sort order returns just the row with the earliest
		// lead_try_next_time; null comes back when no unsynced row exists.
		Cursor cursor = mContext.getContentResolver().query(LeadsTable.CONTENT_URI, UtilCursor.ILeadsQuery.PROJECTION,
				"lead_synced =0 and lead_capturer_id = "+currentUser, null, "lead_try_next_time LIMIT 1");
		Lead lead = null;
		if (cursor != null && cursor.moveToFirst()) {
			lead = new Lead(cursor);
		}
		if (null != cursor) {
			cursor.close();
		}
		return lead;
	}

	@Override
	public void setListener(PerisitantTask.Listener<Lead> listener) {

	}
}
