// A booth on a map level; a row of the booth table (booth_name = items.booth_identifier).
package me.welretor.api.model.v2;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import me.welretor.db.tables.BoothTable;

public class Booth {

	private String id;
	private String name;
	private String levelId;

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
