/*
 * Builds the survey content URIs under two roots, surveys and survey_reference. Each root has
 * fixed keyword paths and id paths beneath it.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the surveys table and of the SurveyDAO queries.
 */
public class SurveyTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/surveys");

	/** The survey_reference table. */
	public static final Uri SURVEY_REFERENCE_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/survey_reference");

	/**
	 * survey_reference plus the fixed segment all.
	 */
	public static final Uri ALL_SURVEY_REFERENCES_URI = SURVEY_REFERENCE_URI.buildUpon().appendPath("all").build();

	public static final Uri GLOBAL_SURVEYS_URI = CONTENT_URI.buildUpon().appendPath("global").build();

	public static Uri buildSurveysForItemUri(String itemId) {
		// Gives surveys/item/<itemId>, the prefix that buildSurveyListUri extends.
		return CONTENT_URI.buildUpon().appendPath("item").appendPath(itemId).build();
	}

	/** surveyIds: comma-separated survey ids. */
	public static Uri buildSurveyListUri(String itemId, String surveyIds) {
		// Nests the id list under the item path. Item 4 with ids "1,2" gives surveys/item/4/ids/
		// followed by the encoded "1,2" as one segment.
		return CONTENT_URI.buildUpon().appendPath("item").appendPath(itemId).appendPath("ids").appendPath(surveyIds).build();
	}

	public static Uri buildSurveyUri(String surveyId) {
		return CONTENT_URI.buildUpon().appendPath(surveyId).build();
	}
}
