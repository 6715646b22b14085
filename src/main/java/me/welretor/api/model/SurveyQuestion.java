/*
 * Maps a question to its survey_questions row; question_survey_id links it back to the survey_id
 * of its Survey row.
 */
package me.welretor.api.model;

import android.content.ContentValues;

/**
 * Describes a question of a survey, stored as a row of survey_questions.
 */
public class SurveyQuestion {

	private String id;
	private String surveyId;
	private String text;

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("question_id", id);
		cv.put("question_survey_id", surveyId);
		cv.put("question_text", text);
		return cv;
	}
}
