/*
 * Gives the single content URI of survey questions, with no sub-paths for rows or queries.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

public class SurveyQuestionsTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/survey_questions");
}
