/*
 * Maps a survey to its surveys row. The questions are left out of that row; each one gives its own
 * row through SurveyQuestion.
 */
package me.welretor.api.model;

import android.content.ContentValues;

import java.util.List;

/**
 * Describes a survey, stored as a row of surveys. A survey whose itemId is null is global.
 */
public class Survey {

	private String id;
	private String name;
	private String itemId;
	private List<SurveyQuestion> questions;

	public List<SurveyQuestion> getQuestions() {
		return questions;
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("survey_id", id);
		cv.put("survey_name", name);
		// A null itemId is written as a null column.
		cv.put("survey_item_id", itemId);
		return cv;
	}
}
