/*
 * Maps one booth from a data dump to a single insert into the booth table, with its name going
 * into booth_name.
 */
package me.welretor.api.model.v2;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import me.welretor.db.tables.BoothTable;

/**
 * Describes a booth on a map level, stored as a row of the booth table. Its booth_name matches the
 * booth_identifier of items.
 */
public class Booth {

	private String id;
	private String name;
	private String levelId;

	/**
	 * Returns a one-element list so callers can addAll it into a larger batch. The provider
	 * inserts with replace on conflict, so a booth with a stored id overwrites that row.
	 */
	public List<ContentProviderOperation> getContentProviderOperation() {
		List<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		batch.add(ContentProviderOperation.newInsert(BoothTable.CONTENT_URI)
				.withValue("id", id)
				.withValue("booth_name", name)
				.withValue("level_id", levelId)
				.build());
		return batch;
	}
}
