/*
 * Reads item ratings joined with the rating's user and the rated item, either for all items or for
 * one item. Only rows whose is_complete flag is non-zero are kept, and they are ordered by the
 * caller's sort text.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import me.welretor.WelreTorApplication;
import me.welretor.StateManager;

public class ItemRatingsDAO {

	SQLiteDatabase mDb;

	ItemRatingsDAO(SQLiteDatabase db){
		this.mDb= db;
	}


	/**
	 * The LEFT joins keep a rating even when its user or item row is missing; those columns are
	 * then null.
	 */
	protected Cursor getItemRatings(String[] projection, String sortOrder ){

		String columns = DAOUtils.getColumsfromProj(projection);


		String sql = "SELECT distinct "+columns+" FROM item_ratings"
				+" LEFT OUTER JOIN user ON item_ratings.user_id = user.user_id"
				+" LEFT OUTER JOIN items ON item_ratings.item_id = items.id where "+
				"is_complete != 0  order by "+sortOrder;
		Cursor cursor = mDb.rawQuery(sql, null);

		return cursor;

	}

	protected Cursor getItemRatingsForItem(Uri uri,String[] projection, String sortOrder ){

		String itemId = uri.getLastPathSegment();
		String columns = DAOUtils.getColumsfromProj(projection);

		// Puts the logged-in user's own rating first
		String orderBy = "case when "+ StateManager.getUserId(WelreTorApplication.getInstance()) +"=user.user_id then 0 else 1 end";
		String selection ="item_ratings.item_id = ?";

		// The logged-in user id is spliced into the CASE as text; the caller's sortOrder then
		// orders the ratings within each of the two groups.
		String sql = "SELECT distinct "+columns+" FROM item_ratings"
				+" LEFT OUTER JOIN user ON item_ratings.user_id = user.user_id"
				+" LEFT OUTER JOIN items ON item_ratings.item_id = items.id where "+selection+" and "+
				"is_complete != 0  order by "+orderBy+" , "+sortOrder;

		Cursor cursor = mDb.rawQuery(sql, new String[]{itemId});

		return cursor;
	}

}
