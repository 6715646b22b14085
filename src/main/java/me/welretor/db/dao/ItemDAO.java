/*
 * Reads item rows from the SQLite database for content URIs by turning each URI's path segments
 * and query parameters into a SELECT over the items table, often joined to list, filter_reference
 * and filter, and returns the raw cursor. Every method takes its columns from
 * DAOUtils.getColumsfromProj, binds ids as "?" arguments and splices the caller's sort text into
 * ORDER BY. Agenda queries first read the list's applied filters. When the USE_AGENDA_FOR_MYAGENDA
 * cloud setting is on, they also narrow to the user's favorite item ids from UserContextCacheImpl.
 * Callers receive open cursors and must close them.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.api.model.v2.ListSortOrder;
import me.welretor.api.model.v2.ListType;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.cloudconfig.CloudConfigSetting;
import me.welretor.db.tables.ItemTable;
import me.welretor.util.CloudConfigFileManager;

import org.apache.commons.lang.StringUtils;

public class ItemDAO {

	/**
	 * Database handle given by the constructor and shared by every query; this class never opens
	 * or closes it.
	 */
	SQLiteDatabase mDb;

	ItemDAO(SQLiteDatabase db){
		this.mDb = db;
	}


	/**
	 * Returns the completed items of the list whose id is the last path segment, or null when the
	 * URI has no path segments. A blank sortOrder is replaced by the sort setting stored on the
	 * list row.
	 */
	protected Cursor getItemByListId(Uri uri,String[] projection,String sortOrder){

		Cursor result = null;

		String listId = uri.getLastPathSegment();

		if(listId==null){
			result = null;
		}else{

			// Queried before the blank check, so both branches below close it to avoid leaking the
			// cursor; when a sort order is passed in, its value is never read.
			Cursor listCursor =mDb.query("list", new String[]{"sort"}, "list_id = ?", new String[]{listId}, null, null, null);

			if(StringUtils.isBlank(sortOrder)){
				int sort;
				if(listCursor!=null && listCursor.moveToFirst()){
					sort = listCursor.getInt(0);
				}else{
					// No list row, or no cursor, falls back to alphabetical order, so a list that
					// is not yet stored still gets a valid ORDER BY.
					sort = ListSortOrder.ALPHABETICAL.ordinal();
				}


				if(listCursor!=null){
					listCursor.close();
				}

				// The stored integer is treated as a ListSortOrder ordinal, as the fallback shows,
				// and ItemTable.getSortOrder turns it into ORDER BY text.
				sortOrder = ItemTable.getSortOrder(sort);
			}else if(listCursor!=null){
				listCursor.close();
			}


			String selection = "list_id = ? AND complete != 0";

			String argumentString = " order by " +sortOrder ;

			String colums = DAOUtils.getColumsfromProj(projection);

			String sql = "SELECT Distinct "+colums+" FROM items where "+selection+argumentString;

			// Only listId is bound; the sort order is part of the SQL text itself.
			result = mDb.rawQuery(sql, new String[]{listId});
		}

		return result;

	}


	/**
	 * Searches the completed items of one list for a term found anywhere in name or description.
	 * Path segment 2 holds the list id and segment 4 the term, so /a/b/42/c/coffee searches list
	 * 42 for "coffee"; fewer than five segments make get throw IndexOutOfBoundsException.
	 */
	protected Cursor searchBusiness(Uri uri,String[] projection,String sortOrder){

		Cursor result = null;

		List<String> pathSegments = uri.getPathSegments();

		String listId  = pathSegments.get(2);

		String query = pathSegments.get(4);

		// Doubling each single quote keeps the term inside the quoted LIKE literal, so O'Hare
		// becomes O''Hare.
		query = query.replaceAll("'", "''");
		if(listId ==null){
			result = null;
		}else{


			// A blank term becomes empty, and LIKE '%%' then matches any non-null name or
			// description, so the whole list comes back.
			if(StringUtils.isBlank(query)){
				query ="";
			}
			String colums =DAOUtils.getColumsfromProj(projection);
			String selection = "list_id = ? AND complete != 0 AND ( description LIKE '%"+query+"%' OR name LIKE '%"+query+"%' )";

			String sql = "Select distinct "+colums+" FROM items where "+selection+ " order by "+sortOrder;

			result = mDb.rawQuery(sql, new String[]{listId});
		}

		return result;
	}


	/**
	 * Fetches one item by the id in the last path segment and accepts any non-zero complete flag,
	 * unlike getCompleteItem, which requires exactly 1.
	 */
	protected Cursor getItemById(Uri uri, String[] projection) {
		String id = uri.getLastPathSegment();
		String selection = "id = ? and complete != 0";

		String colums =DAOUtils.getColumsfromProj(projection);
		String sql = "SELECT distinct "+colums+" FROM items where "+selection;

		return mDb.rawQuery(sql, new String[]{id});
	}

	/**
	 * Loads several items from a comma-separated id list in the last path segment and drops rows
	 * whose type is the AGENDA ordinal. For "12,15,20" the split yields three strings, three
	 * placeholders are generated, and the strings are bound in that order.
	 */
	protected Cursor getMultipleItemByIds(Uri uri, String[] projection,
			String sortOrder) {
		String ids = uri.getLastPathSegment();

		String[] params = ids.split(",");

		String selection = "id IN ("+DAOUtils.makePlaceholders(params.length)+") AND complete = 1 AND type != "+ListType.AGENDA.ordinal();

		String colums =DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT distinct "+colums+" FROM items"
				+" LEFT OUTER JOIN list ON items.list_id = list.list_id"
				+" where "+selection+" order by "+ sortOrder;

		return mDb.rawQuery(sql, params);
	}

	/**
	 * Agenda counterpart of getMultipleItemByIds: same id binding, but it keeps only AGENDA rows
	 * and joins the filter tables, so GROUP BY items.id folds the one-row-per-filter join back to
	 * one row per item.
	 */
	protected Cursor getMultipleAgendaByIds(Uri uri, String[] projection,
			String sortOrder) {

		String ids = uri.getLastPathSegment();

		String[] params = ids.split(",");
		String selection = "id IN ("+DAOUtils.makePlaceholders(params.length)+") AND complete = 1 AND type = "+ListType.AGENDA.ordinal();

		String colums =DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT distinct "+colums+" FROM items"
				+" LEFT OUTER JOIN list ON items.list_id = list.list_id"
				+" LEFT OUTER JOIN filter_reference ON items.id = filter_reference.item_id"
				+" LEFT OUTER JOIN filter ON filter_reference.filter_id = filter.filter_id"
				+" where "+selection+" GROUP BY items.id order by "+ sortOrder;

		return mDb.rawQuery(sql, params);
	}

	/**
	 * Builds the agenda for the list in the last path segment from the list's applied filters, an
	 * optional time window and, when the cloud setting is on, the user's favorites. Returns null
	 * when the segment is missing.
	 */
	protected Cursor getAgendaByTopicId(Uri uri,String[] projection){

		Cursor result  = null;
		String listId = uri.getLastPathSegment();
		List<String> appliedFilterIds = new ArrayList<String>();

		if(listId == null){
			result =  null;
		}else{
			// Items without a start_date get 1 from the CASE, so they sort after all dated items;
			// dated items are ordered by start, then by end.
			String sortOrder =  "case when start_date is  null then 1 else 0 end , start_date , end_date";


			// Collects every filter currently applied to this list; their ids become bound
			// arguments below.
			Cursor filterCursor = mDb.query("filter", new String[]{"filter_id"}, "filer_is_applied= ? AND list_id =  ? ", new String[]{"1",listId}, null, null, null);

			while(filterCursor.moveToNext()){
				appliedFilterIds.add(filterCursor.getString(0));
			}

			if(filterCursor!=null){
				filterCursor.close();
			}

			String filterSelection = "";
			// An item passes when it references any one of the applied filters; with none applied,
			// no filter condition is added and every item of the list qualifies.
			if(!appliedFilterIds.isEmpty()){
				filterSelection =  "items.id in (select filter_reference.item_id from filter_reference where "+
						"filter_reference.filter_id IN ("+ DAOUtils.makePlaceholders(appliedFilterIds.size())+"))";
			}

			String filterCriteria = "";
			if(!StringUtils.isEmpty(filterSelection)){
				filterCriteria = " AND  ( "+filterSelection+" ) ";
			}


			String timeSelection = "";


			// Both the StartTime and EndTime query parameters must be present and numeric,
			// otherwise Long.valueOf throws NumberFormatException.
			long timeMin = Long.valueOf(uri.getQueryParameter("StartTime"));
			long timeMax = Long.valueOf(uri.getQueryParameter("EndTime"));


			// A zero at either end turns the window off; the bounds are spliced in as numbers, and
			// BETWEEN includes both ends.
			if(timeMin!=0 && timeMax!=0){
				timeSelection = " AND ( start_date BETWEEN "+ timeMin+ " AND "+timeMax+" ) ";
			}

			String itemComplete = " AND complete != 0 ";

			String selection ="items.list_id = ?"+ timeSelection +  filterCriteria + itemComplete;




			// Argument order must follow the placeholder order in selection: the list id, then the
			// filter ids, then the favorite ids.
			List<String> params = new ArrayList<String>();
			params.add(listId);

			if(!appliedFilterIds.isEmpty()){
				params.addAll(appliedFilterIds);
			}

			if(CloudConfigFileManager.isSettingEnabled(WelreTorApplication.getInstance(), CloudConfigSetting.USE_AGENDA_FOR_MYAGENDA)){
				List<String> itemIds = UserContextCacheImpl.getInstance().getFavoriteItemIds();
				if(itemIds != null && !itemIds.isEmpty()){
				params.addAll(itemIds);
				selection += " and id IN ("+DAOUtils.makePlaceholders(itemIds.size()) + ") ";
				}else{
					// No favorites: match against an id that never exists
					params.add("0");
					selection += " and id IN (?) ";
				}
			}

			String groupBy = "items.id";


			String colums = DAOUtils.getColumsfromProj(projection);

			String sql = "SELECT distinct "+colums+" FROM items"
					+" LEFT OUTER JOIN filter_reference ON items.id = filter_reference.item_id"
					+" LEFT OUTER JOIN filter ON filter_reference.filter_id = filter.filter_id"
					+" where "+selection+" group by "+ groupBy+	" order by "+sortOrder;


			// params always holds at least listId at this point, so a non-null array is passed.
			String[] paramArray = null;
			if(!params.isEmpty()){
				paramArray = params.toArray(new String[params.size()]);
			}

			result =  mDb.rawQuery(sql, paramArray);




		}


		return result;
	}

	/**
	 * Lists the distinct non-zero start dates of the list in the last path segment in ascending
	 * order, limited to favorites when the cloud setting is on.
	 */
	protected Cursor getAgendaDays(Uri uri){

		Cursor result;

		String listId = uri.getLastPathSegment();

		String selection = "list_id = ? and start_date != 0 ";
		String[] args = new String[]{String.valueOf(listId)};

		if(CloudConfigFileManager.isSettingEnabled(WelreTorApplication.getInstance(), CloudConfigSetting.USE_AGENDA_FOR_MYAGENDA)){

			List<String> itemIds = UserContextCacheImpl.getInstance().getFavoriteItemIds();

			// With no favorites, adding "0" gives the IN clause one placeholder and one argument
			// instead of an empty list.
			if(itemIds.isEmpty()){
				itemIds.add("0");
			}

			selection += " and id IN ("+DAOUtils.makePlaceholders(itemIds.size()) + ") ";

			List<String> params = new ArrayList<String>();
			params.add(String.valueOf(listId));
			params.addAll(itemIds);
			args = params.toArray(new String[params.size()]);
		}


		String sql = "SELECT distinct start_date"
				+" FROM items"

				+" LEFT OUTER JOIN filter_reference ON items.id = filter_reference.item_id"
				+" where "+selection+
				" order by start_date";

		result = mDb.rawQuery(sql, args);

		return result;
	}

	/**
	 * Returns one row whose projection reports two flags for the list in the last path segment:
	 * whether any filter is applied, and whether any filter exists at all. An applied filter
	 * implies availability, so the second query runs only when none is applied.
	 */
	protected Cursor getAgendaFilterStatus(Uri uri, String[] projection) {
		Cursor  result;
		String listId = uri.getLastPathSegment();
		Cursor filterCursor = mDb.query("filter", new String[]{"filter_id"}, "filer_is_applied= ? AND list_id =  ? ", new String[]{"1",listId}, null, null, null);
		boolean isAnyFilterApplied = false;
		if(filterCursor.moveToFirst()){
			isAnyFilterApplied = true;
		}
		filterCursor.close();
		boolean isFilterAvailable = false;
		if (isAnyFilterApplied) {
			isFilterAvailable = true;
		}else{
			filterCursor = mDb.query("filter", new String[]{"filter_id"}, "list_id =  ? ", new String[]{listId}, null, null, null);
			if(filterCursor.moveToFirst()){
				isFilterAvailable = true;
			}
			filterCursor.close();
		}
		String columns = DAOUtils.getColumsfromProj(projection);
		// The projection carries format placeholders for the two filter flags
		columns = String.format(columns, isFilterAvailable? 1 : 0 , isAnyFilterApplied ? 1 : 0 );

		// The flags come from the formatted column text, not from items; items only supplies a
		// row, so an empty items table yields an empty cursor.
		String sql = "select " + columns + " from items limit 1 ";
		result = mDb.rawQuery(sql, null);
		return result;

	}

	/**
	 * Returns starred items that have a start date, from every list and with no completeness
	 * check.
	 */
	protected  Cursor getAllAgendaFavorites(String[] projection, String sortOrder) {
		Cursor result;
		String colums = DAOUtils.getColumsfromProj(projection);
		String selection = "items.user_fav = 1 AND "+
				"items.start_date != 0";
		String sql = "SELECT distinct "+colums+" FROM items"
					+" where "+selection+ " order by "+sortOrder;
		result = mDb.rawQuery(sql, null);
		return result;
	}

	/**
	 * Items referenced by the filter in the last path segment, reached through filter_reference.
	 */
	protected Cursor getItemsByFilterId(Uri uri, String[] projection,String sortOrder) {
		String filterId = uri.getLastPathSegment();

		String columns = DAOUtils.getColumsfromProj(projection);

		String query = "select distinct "+columns+" from items"+

				" LEFT OUTER JOIN filter_reference ON items.id = filter_reference.item_id"

				+" where  filter_id =  ? order by "+sortOrder;

		return mDb.rawQuery(query, new String[]{filterId});

	}

	/**
	 * Searches within one filter: path segment 2 is the filter id and segment 4 the term, quoted
	 * and blank-handled as in searchBusiness.
	 */
	protected Cursor searchItemByFilterId(Uri uri, String[] projection,

			String sortOrder) {


		List<String> pathSegments = uri.getPathSegments();
		String filterId = pathSegments.get(2);
		String queryString = pathSegments.get(4);
		queryString = queryString.replaceAll("'", "''");
		if(StringUtils.isBlank(queryString)){
			queryString ="";
		}

		String columns = DAOUtils.getColumsfromProj(projection);

		String selection = "( description LIKE '%"+queryString+"%' OR name LIKE '%"+queryString+"%' )";

		String sql = "select distinct "+columns+" from items"+

				" LEFT OUTER JOIN filter_reference ON items.id = filter_reference.item_id"

				+" where  filter_id =  ? AND "+selection+" order by "+sortOrder;

		return mDb.rawQuery(sql, new String[]{filterId});
	}

	/**
	 * Gives the type of the list that contains the item in the last path segment; an unknown item
	 * id yields an empty cursor.
	 */
	protected Cursor getItemListType(Uri uri) {

		String itemId =  uri.getLastPathSegment();

		String query = "select distinct type from list where  list_id in (select list_id from items where id =  ? ) ";
		return mDb.rawQuery(query, new String[]{itemId});
	}

	/**
	 * Same lookup as getItemById, but only for items whose complete flag is exactly 1.
	 */
	protected Cursor getCompleteItem(Uri uri, String[] projection) {

		String itemId = uri.getLastPathSegment();
		String selection = "id = ? and complete = 1";

		String colums =DAOUtils.getColumsfromProj(projection);
		String sql = "SELECT distinct "+colums+" FROM items where "+selection;

		return mDb.rawQuery(sql, new String[]{itemId});
	}



}
