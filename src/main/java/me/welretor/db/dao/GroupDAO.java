/*
 * Runs raw SQL over group_app for a content provider and returns the Cursor. Each query selects
 * distinct rows from the projected columns and appends the caller's sortOrder. The three queries
 * differ only in which group_id values they keep.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GroupDAO {

	SQLiteDatabase mDB;

	GroupDAO(SQLiteDatabase db) {
		mDB = db;
	}

	protected Cursor getGroupsNotHardCoded(String[] projection, String sortOrder) {
		Cursor result;
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		// Keeps only rows with group_id greater than 1, so ids 0 and 1 are both left out.
		String selectionStr = "group_app.group_id > 1";
		String sqls = "SELECT distinct " + colsFrom + " FROM group_app WHERE "
				+ selectionStr + " order by " + sortOrder;
		result = mDB.rawQuery(sqls, null);
		return result;
	}
	
	protected Cursor getGroups(String[] projection, String sortOrder) {
		Cursor result;
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		// Applies no filter and returns every group row.
		String sqls = "SELECT distinct " + colsFrom + " FROM group_app order by " + sortOrder;
		result = mDB.rawQuery(sqls, null);
		return result;
	}

	protected Cursor getGroupsNOYourMatches(String[] projection, String sortOrder) {
		Cursor result;
		String colsFrom = DAOUtils.getColumsfromProj(projection);
		// Excludes only group_id 0, unlike the greater-than-1 filter, which also drops 1.
		String selectionStr = "group_id != 0 ";
		String sqls = "Select distinct " + colsFrom + " from group_app where " + selectionStr
				+ " order by " + sortOrder;
		result = mDB.rawQuery(sqls, null);
		return result;
	}

}
