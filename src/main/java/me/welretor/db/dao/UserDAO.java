/*
 * Reads user rows for search, listing, mentions, leaderboards and group membership. Most queries
 * keep only complete, non-guest users that have a first name. They bind ids as "?" arguments and
 * splice the caller's sort text into ORDER BY. Group queries join user_group on the member's user
 * id.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserDAO {

	private SQLiteDatabase mDb;

	UserDAO(SQLiteDatabase db){
		this.mDb = db;
	}

	/**
	 * Searches for the term at path segment 2 across title, first and last name, company, bio and
	 * the combined "first last" name, excluding guests and incomplete or disabled users. Unlike
	 * the other methods, it passes the projection straight to SQLiteDatabase.query.
	 */
	protected Cursor searchUser(Uri uri,String[] projection,
			String selection, String[] selectionArgs, String sortOrder){


			List<String> pathSegments = uri.getPathSegments();

			String query = pathSegments.get(2);

			// Doubled quotes keep the term inside each LIKE literal; the first_name||"
			// "||last_name test lets a query such as "Ana Lee" match across both columns.
			query = query.replaceAll("'", "''");
			String searchSelection= "is_guest = 0 AND ( title LIKE '%"
								+query+"%' OR first_name LIKE '%"
								+query+"%' OR last_name LIKE '%"
								+query+"%' OR company LIKE '%"
								+query+"%' OR bio LIKE '%"
								+query+"%'  OR first_name||\" \"||last_name LIKE '%"+query +"%' )  "+
								"AND is_complete=1 "+
								"AND is_disabled = 0";

			Cursor result =mDb.query("user",projection,searchSelection, selectionArgs, null, null,sortOrder);
			return result;

	}

	/**
	 * All listable users: those with a first name that are complete, not guests and not disabled.
	 */
	protected Cursor getAllUsers(String[] projection, String sortOrder){

		String columns = DAOUtils.getColumsfromProj(projection);

		String selection = "first_name is not null AND is_complete = 1 AND is_guest = 0 AND "
							+"is_disabled = 0";

		String sql = "SELECT distinct "+columns+" FROM user where "+selection+" order by "+sortOrder;
		Cursor  cursor = mDb.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Suggests users for mentions: the search query parameter matches the start of fullname, and
	 * ExcludedUserIds, a comma-separated list, removes the listed users.
	 */
	protected Cursor getUserMention(Uri uri,String[] projection, String sortOrder){

		Cursor result;

		String search = uri.getQueryParameter("search");
		String ignoredIds = uri.getQueryParameter("ExcludedUserIds");

		String[] params=null;

		String columns = DAOUtils.getColumsfromProj(projection);

		String selection = "first_name is not null";


		if(StringUtils.isNotBlank(search)){
			// Only a trailing % is added, so "an" matches "Anna" but not "Joan".
			selection += " AND (fullname LIKE '"+search.replaceAll("'", "''")+"%')";
		}

		// params stays null when no ids are excluded, since the SQL then has no placeholders.
		if(StringUtils.isNotBlank(ignoredIds)){
			params = ignoredIds.split(",");
			selection += " AND user_id NOT IN ("+DAOUtils.makePlaceholders(params.length)+")";
		}

		// GROUP BY user_id keeps one row per user.
		String sql = "SELECT distinct "+columns+" FROM user where "+selection+
				" group by user_id order by "+sortOrder;

		result = mDb.rawQuery(sql, params);

		return result;

	}


	/**
	 * Top 20 users in the caller's order among those with a first name that are complete and not
	 * guests; disabled users are not filtered here.
	 */
	protected Cursor getGlobalLeaderBoard(String[] projection, String sortOrder){

		String columns = DAOUtils.getColumsfromProj(projection);


		String selection = "first_name is not null AND is_complete = 1 AND is_guest = 0";

		String sql = "SELECT distinct "+columns+" FROM user where "+selection+" order by "+sortOrder+" LIMIT 20";
		Cursor  cursor = mDb.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Group leaderboard: the WHERE test on user_group.group_id removes users with no matching
	 * membership, so the LEFT join behaves like an inner one; capped at 20 rows.
	 */
	protected Cursor getLeaderBoardForGroup(Uri uri, String[] projection, String sortOrder){

		String groupId = uri.getLastPathSegment();

		String columns = DAOUtils.getColumsfromProj(projection);

		String selection = "first_name is not null AND user_group.group_id = ? AND is_complete =1 AND is_guest = 0";

		String sql = "SELECT distinct "+columns+" FROM user LEFT OUTER JOIN "
				+"user_group ON user.user_id = "
				+"user_group.group_user_id where "+selection+" order by "+sortOrder+" LIMIT 20";

		Cursor cursor = mDb.rawQuery(sql, new String[]{groupId});

		return cursor;
	}

	/**
	 * One complete user, looked up by the id in the last path segment.
	 */
	protected Cursor getUserByID(Uri uri, String[] projection) {

		Cursor result;

		String userID = uri.getLastPathSegment();
		String selection ="user_id = ? AND is_complete= 1";

		String columns = DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT distinct "+columns+" FROM user where "+selection;

		result = mDb.rawQuery(sql, new String[]{userID});


		return result;
	}

	/**
	 * Splits the last segment on commas and binds each id to its own placeholder, so "4,9" gives
	 * two placeholders and two arguments.
	 */
	protected Cursor getMultipleUserByIDS(Uri uri, String[] projection) {
		String ids = uri.getLastPathSegment();

		String[] params = ids.split(",");
		String selection = "user_id IN ("+DAOUtils.makePlaceholders(params.length)+") AND is_complete =1";

		String colums =DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT distinct "+colums+" FROM user"
				+" where "+selection;

		return mDb.rawQuery(sql, params);
	}

	/**
	 * Group members that have both a first and a last name, are complete and are not guests, in
	 * the caller's order and with no row limit.
	 */
	protected Cursor getUserForGroup(Uri uri,String[] projection, String sortOrder){
		String groupId = uri.getLastPathSegment();

		String columns = DAOUtils.getColumsfromProj(projection);

		String selection = "first_name is not null AND user_group.group_id = ? AND "
							+"is_complete =1 AND first_name is not null AND "
							+"last_name is not null AND is_complete =1 AND "+
							"is_guest = 0";

		String sql = "SELECT distinct "+columns+" FROM user LEFT OUTER JOIN "
				+"user_group ON user.user_id = "
				+"user_group.group_user_id where "+selection+" order by "+sortOrder;

		Cursor cursor = mDb.rawQuery(sql, new String[]{groupId});

		return cursor;
	}


}
