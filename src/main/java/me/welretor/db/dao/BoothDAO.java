/*
 * Reads booth data for a content provider by running raw SQL over items left-joined to booth on
 * items.booth_identifier = booth.booth_name. Each method returns the Cursor as produced. Every
 * query selects distinct rows, builds its column list from the projection through DAOUtils, and
 * appends the caller's sortOrder, so sortOrder must be a valid ORDER BY expression. The
 * package-level constructor supplies the SQLiteDatabase that all methods share.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BoothDAO {

	SQLiteDatabase mDb;

	BoothDAO(SQLiteDatabase db) {
		mDb = db;
	}

	protected Cursor getBoothsByLevelId(Uri uri, String[] projection,
			String sortOrder) {
		Cursor result;
		// The level id is the last path segment, and it is bound as a parameter rather than placed
		// in the SQL text.
		String levelId = uri.getLastPathSegment();
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		String sqls = "select distinct "
				+ colsFrom
				+ " from items LEFT OUTER JOIN booth ON  items.booth_identifier = booth.booth_name where  level_id =  ? AND items.id    is not null order by "
				+ sortOrder;
		result = mDb.rawQuery(sqls, new String[] { levelId });
		return result;
	}

	protected Cursor getAllBooths(String[] projection, String sortOrder) {
		Cursor result;
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		String sqls = "select distinct "
				+ colsFrom
				+ " from items LEFT OUTER JOIN booth ON  items.booth_identifier = booth.booth_name where  items.id is not null AND booth.id is not null order by "
				+ sortOrder;
		// Requiring booth.id to be non-null drops items with no matching booth, so only matched
		// item and booth pairs come back.
		result = mDb.rawQuery(sqls, null);
		return result;
	}

	protected Cursor searchBooths(Uri uri, String[] projection, String sortOrder) {
		Cursor result;
		List<String> pathSegs = uri.getPathSegments();
		// The search text is the third path segment (index 2).
		String search = pathSegs.get(2);

		String levelId = uri.getQueryParameter("BoothLevel");
		String excludeId = uri.getQueryParameter("BoothExcludedId");

		if (StringUtils.isBlank(search)) {
			// A blank search becomes empty, giving the pattern %%, which matches every item name.
			search = "";
		}

		if (StringUtils.isBlank(excludeId)) {
			// With no exclusion given, -1 is bound to the booth.id != ? clause.
			excludeId = "-1";
		}

		// Bound arguments in the order their placeholders appear in the query
		List<String> args = new ArrayList<String>();
		args.add(excludeId);

		String sLevelId = "";
		if (StringUtils.isNotBlank(levelId)) {
			sLevelId = "booth.level_id = ? AND ";
			// The level clause and its value are added together so the arguments stay in step with
			// the placeholders. For search lamp, level 3 and no exclusion, the args are [-1, 3,
			// %lamp%]; without a level they are [-1, %lamp%].
			args.add(levelId);
		}
		args.add("%" + search + "%");

		String colsFrom = DAOUtils.getColumsfromProj(projection);
		String sqls = "select distinct "
				+ colsFrom
				+ " from items LEFT OUTER JOIN booth ON  items.booth_identifier = booth.booth_name where  items.id is not null AND booth.id is not null AND booth.id != ? AND "
				+ sLevelId + "items.name LIKE ? order by "
				+ sortOrder;
		result = mDb.rawQuery(sqls, args.toArray(new String[args.size()]));

		return result;

	}

	protected Cursor getMultipleBoothByIds(Uri uri, String[] projection,
			String sortOrder) {
		Cursor result;
		// A path ending in 4,9 gives two ids and two placeholders, and the split array is bound as
		// it is.
		String[] itemIds = uri.getLastPathSegment().split(",");
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		String sqls = "select distinct "
				+ colsFrom
				+ " from items LEFT OUTER JOIN booth ON  items.booth_identifier = booth.booth_name where  items.id is not null AND booth.id is not null AND items.id IN ("
				+ DAOUtils.makePlaceholders(itemIds.length) + ") order by "
				+ sortOrder;
		result = mDb.rawQuery(sqls, itemIds);
		return result;
	}

	protected Cursor getBoothByItemId(Uri uri, String[] projection) {
		Cursor result;
		String itemId = uri.getLastPathSegment();
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		String sqls = "select distinct "
				+ colsFrom
				+ " from items LEFT OUTER JOIN booth ON  items.booth_identifier = booth.booth_name where  items.id =  ?  limit 1";
		// Only items.id is filtered here, so an item with no booth still returns one row with null
		// booth columns; limit 1 caps the result at a single row.
		result = mDb.rawQuery(sqls, new String[] { itemId });
		return result;
	}
}
