/*
 * Moves a scanned lead between the server model, the lead table and the sync bookkeeping. The
 * Cursor constructor reads one row back, including the flattened lead user, and
 * getContentValuesForLead writes the same columns, so the two must keep the same names. The
 * transient fields hold retry and sync state that lives only in the row, and the sync code changes
 * it through the setters before the row is written again.
 */
package me.welretor.api.model.v2;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

import me.welretor.api.model.LeadUser;

/**
 * Describes a lead, a contact that the signed-in user scanned. It is stored as a row of the lead
 * table, which also holds the lead user's fields.
 */
public class Lead {

	private String id;
	/**
	 * Looked up by the provider's lead/temp/<n> URIs through the lead_temp_id column.
	 */
	private long tempId;
	private String capturerId;
	private LeadUser leadUser;
	private String scannedData;
	private String notes;
	private Date created;
	// app-only state, not sent to the server
	private transient boolean synced;
	private transient boolean syncing;
	private transient long tryNextStamp;
	private transient int numberOFRetries;

	public Lead() {
	}

	/** Reads a row of UtilCursor.ILeadsQuery.PROJECTION. */
	public Lead(Cursor c) {
		// getColumnIndex returns -1 for a column the cursor lacks, so every name read here must be
		// in the query's projection.
		id = c.getString(c.getColumnIndex("lead_id"));
		tempId = c.getLong(c.getColumnIndex("lead_temp_id"));
		capturerId = c.getString(c.getColumnIndex("lead_capturer_id"));
		scannedData = c.getString(c.getColumnIndex("lead_scanned_data"));
		notes = c.getString(c.getColumnIndex("lead_notes"));
		// lead_scanned_at is always wrapped in a Date, so created is never null for a lead read
		// this way. getContentValuesForLead, by contrast, writes a null created as NULL.
		created = new Date(c.getLong(c.getColumnIndex("lead_scanned_at")));
		// The flags are stored as 0 or 1, and any nonzero value reads as true.
		synced = c.getInt(c.getColumnIndex("lead_synced")) != 0;
		syncing = c.getInt(c.getColumnIndex("lead_syncing")) != 0;
		tryNextStamp = c.getLong(c.getColumnIndex("lead_try_next_time"));
		numberOFRetries = c.getInt(c.getColumnIndex("lead_retries"));
		// A LeadUser is always built, even when every lead_user column is NULL, so getLeadUser
		// never returns null for a lead read from a cursor.
		leadUser = new LeadUser(c.getString(c.getColumnIndex("lead_user_id")),
				c.getString(c.getColumnIndex("lead_user_identifier")),
				c.getString(c.getColumnIndex("lead_user_first_name")),
				c.getString(c.getColumnIndex("lead_user_last_name")),
				c.getString(c.getColumnIndex("lead_user_title")),
				c.getString(c.getColumnIndex("lead_user_company")),
				c.getString(c.getColumnIndex("lead_user_image_url")),
				c.getString(c.getColumnIndex("lead_user_email")));
	}

	public static ContentValues getContentValuesForLead(Lead lead) {
		ContentValues cv = new ContentValues();
		cv.put("lead_id", lead.id);
		// 0 = no temp id (NULL: lead_temp_id is UNIQUE)
		cv.put("lead_temp_id", lead.tempId == 0 ? null : lead.tempId);
		cv.put("lead_capturer_id", lead.capturerId);
		cv.put("lead_scanned_data", lead.scannedData);
		cv.put("lead_notes", lead.notes);
		cv.put("lead_scanned_at", lead.created == null ? null : lead.created.getTime());
		cv.put("lead_synced", lead.synced ? 1 : 0);
		cv.put("lead_syncing", lead.syncing ? 1 : 0);
		cv.put("lead_try_next_time", lead.tryNextStamp);
		cv.put("lead_retries", lead.numberOFRetries);
		// Without a lead user the lead_user columns are left out. Because the provider inserts
		// with replace, a row replaced this way ends up with those columns NULL.
		if (lead.leadUser != null) {
			cv.put("lead_user_id", lead.leadUser.getId());
			cv.put("lead_user_identifier", lead.leadUser.getIdentifier());
			cv.put("lead_user_first_name", lead.leadUser.getFirstName());
			cv.put("lead_user_last_name", lead.leadUser.getLastName());
			cv.put("lead_user_title", lead.leadUser.getTitle());
			cv.put("lead_user_company", lead.leadUser.getCompany());
			cv.put("lead_user_image_url", lead.leadUser.getImageUrl());
			cv.put("lead_user_email", lead.leadUser.getEmailAddress());
		}
		return cv;
	}

	public String getId() {
		return id;
	}

	public long getTempId() {
		return tempId;
	}

	public void setTempId(long tempId) {
		this.tempId = tempId;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public long getTryNextStamp() {
		return tryNextStamp;
	}

	public void setTryNextStamp(long tryNextStamp) {
		this.tryNextStamp = tryNextStamp;
	}

	public int getNumberOFRetries() {
		return numberOFRetries;
	}

	public void setNumberOFRetries(int numberOFRetries) {
		this.numberOFRetries = numberOFRetries;
	}

	public LeadUser getLeadUser() {
		return leadUser;
	}

	public String getScannedData() {
		return scannedData;
	}

	public String getNotes() {
		return notes;
	}

	public Date getCreated() {
		return created;
	}
}
