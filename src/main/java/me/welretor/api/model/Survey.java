// A survey (itemId null = global); a row of surveys.
package me.welretor.api.model;

import android.content.ContentValues;

import java.util.List;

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
		cv.put("survey_item_id", itemId);
		return cv;
	}
}
