/*
 * Builds one ordered batch: a delete for every table the dump owns, then the inserts for each kind
 * of row. Applied through WelreTorProvider.applyBatch, the batch runs in one transaction, so a
 * failure anywhere rolls back the deletes too and the old data stays.
 */
package me.welretor.cache;

import android.content.ContentProviderOperation;
import android.net.Uri;

import java.util.ArrayList;

import me.welretor.api.model.v2.Booth;
import me.welretor.api.model.v2.DataDump;
import me.welretor.api.model.v2.ListConfig;
import me.welretor.api.model.v2.UserGroup;
import me.welretor.cache.service.RemoteContentHandler;
import me.welretor.db.dao.WelreTorProvider;
import me.welretor.db.tables.BoothTable;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.SurveyTable;
import me.welretor.db.tables.UserGroupsTable;

/**
 * Turns a DataDump into provider operations that replace the stored lists, items, filters, filter
 * references, groups, booths and survey references.
 */
public class DataDumpCacheManager {

	/**
	 * These three paths are built here from the provider authority, and each one matches the
	 * provider's plain table URI, so deletes and inserts go to that table.
	 */
	private static final Uri LIST_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/list");
	private static final Uri FILTER_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/filter");
	private static final Uri FILTER_REFERENCE_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/filter_reference");

	public ArrayList<ContentProviderOperation> addTasks(DataDump dump) {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// The deletes go first so the inserts refill empty tables. The user_fav marks lost when
		// items is emptied come back through Item.getContentValues, which reads them from the
		// favorite cache.
		for (Uri uri : new Uri[] { LIST_URI, ItemTable.CONTENT_URI, FILTER_URI, FILTER_REFERENCE_URI,
				UserGroupsTable.GROUPS_URI, BoothTable.CONTENT_URI, SurveyTable.SURVEY_REFERENCE_URI }) {
			batch.add(ContentProviderOperation.newDelete(uri).build());
		}
		// Every list getter of the dump must return non-null, because each loop iterates its list
		// directly.
		for (ListConfig list : dump.getLists()) {
			batch.add(ContentProviderOperation.newInsert(LIST_URI).withValues(list.getContentValues()).build());
		}
		batch.addAll(new RemoteContentHandler().parseItems(dump.getItems(), false, true));
		for (DataDump.Filter filter : dump.getFilters()) {
			batch.add(ContentProviderOperation.newInsert(FILTER_URI).withValues(filter.getContentValues()).build());
		}
		for (DataDump.FilterReference reference : dump.getFilterReferences()) {
			batch.add(ContentProviderOperation.newInsert(FILTER_REFERENCE_URI).withValues(reference.getContentValues()).build());
		}
		for (UserGroup group : dump.getGroups()) {
			batch.add(ContentProviderOperation.newInsert(UserGroupsTable.GROUPS_URI).withValues(group.getContentValues()).build());
		}
		for (Booth booth : dump.getBooths()) {
			batch.addAll(booth.getContentProviderOperation());
		}
		for (DataDump.SurveyReference reference : dump.getSurveyReferences()) {
			batch.add(ContentProviderOperation.newInsert(SurveyTable.SURVEY_REFERENCE_URI).withValues(reference.getContentValues()).build());
		}
		return batch;
	}
}
