/*
 * Reads surveys through the survey_reference table, which links survey ids to item ids; a
 * reference with a null item_id marks a global survey. Lookups by item bind the item id, and
 * lookups by a list of surveys bind each survey id. All queries use DISTINCT with the caller's
 * projection and sort order.
 */
package me.welretor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class SurveyDAO {

	SQLiteDatabase mDb;

	SurveyDAO(SQLiteDatabase db){
		this.mDb= db;
	}


	/**
	 * Returns every reference row, unfiltered and unordered.
	 */
	protected Cursor getSurveyReference(String[] projection){

		String columns = DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT DISTINCT "+columns+" FROM survey_reference";

		Cursor result = mDb.rawQuery(sql, null);


		return result;
	}

	protected Cursor getGlobalSurveys(String[] projection, String sortOrder){

		String columns = DAOUtils.getColumsfromProj(projection);

		// The INNER JOIN drops surveys that have no reference row, so a survey must be referenced
		// to appear at all.
		String sql = "SELECT DISTINCT "+columns+" FROM surveys INNER JOIN survey_reference ON survey_reference.survey_id = "+
				"surveys.survey_id WHERE survey_reference.item_id IS NULL ORDER BY "+sortOrder;

		Cursor result = mDb.rawQuery(sql, null);

		return result;
	}

	/**
	 * Expects an "item" segment followed by the item id, with the comma-separated survey ids as
	 * the last segment; if "item" is the final segment, get(i+1) throws IndexOutOfBoundsException.
	 */
	protected Cursor getSurveyList(Uri uri,String[] projection, String sortOrder){



		String itemId = null;
		List<String> pathSegments = uri.getPathSegments();
		for (int i = 0; i < pathSegments.size(); i++) {
			String segment = pathSegments.get(i);
			if(segment.equals("item")){
				itemId = pathSegments.get(i+1);
				break;

			}

		}
		String ids = uri.getLastPathSegment();
		String[] surveyIds= ids.split(",");

		String selection = "surveys.survey_id IN ("+DAOUtils.makePlaceholders(surveyIds.length)+") AND survey_reference.item_id = ? ";

		String columns = DAOUtils.getColumsfromProj(projection);

		String sql = "SELECT distinct "+columns+" FROM surveys INNER JOIN survey_reference ON survey_reference.survey_id = "+
				"surveys.survey_id where "+selection+" order by "+sortOrder;

		// ArrayUtils.add appends itemId after the survey ids, matching the item_id placeholder
		// that comes last in selection; for "3,7" the arguments are 3, 7, then the item id.
		String[] selectionArgs = (String[]) ArrayUtils.add(surveyIds, itemId);


		Cursor result = mDb.rawQuery(sql, selectionArgs);

		return result;
	}

	protected Cursor getSurveysForItemId(Uri uri,String[] projection, String sortOrder){
		String columns = DAOUtils.getColumsfromProj(projection);

		String itemId = uri.getLastPathSegment();

		String sql = "SELECT DISTINCT "+columns+" FROM surveys INNER JOIN survey_reference ON survey_reference.survey_id = "+
				"surveys.survey_id WHERE survey_reference.item_id = ? ORDER BY "+sortOrder;

		return mDb.rawQuery(sql, new String[]{itemId});

	}

	/**
	 * Because of the join, a survey linked to several items returns one row per link unless the
	 * projected columns make those rows identical for DISTINCT.
	 */
	protected Cursor getSurveyById(Uri uri, String[] projection) {


		String columns = DAOUtils.getColumsfromProj(projection);

		String surveyId = uri.getLastPathSegment();
		String selection = "surveys.survey_id = ?";

		String sql = "SELECT distinct "+columns+" FROM surveys INNER JOIN survey_reference ON survey_reference.survey_id = "+
				"surveys.survey_id where "+selection;


		Cursor result = mDb.rawQuery(sql, new String[]{surveyId});
		return result;
	}

}
