/*
 * Works from the answers in a UserDump and the stored questions. updateCompletedAndStartedSurveys
 * groups the answers by survey and compares them with each survey's stored questions, and
 * markUserQuestionResponsesAsAnswered flags each answered question row. Both write straight
 * through the ContentResolver, with one update per survey or question rather than a batch.
 */
package me.welretor.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.welretor.WelreTorApplication;
import me.welretor.api.model.v2.UserDump;
import me.welretor.db.tables.SurveyQuestionsTable;
import me.welretor.db.tables.SurveyTable;

/**
 * Marks the stored surveys and questions that the user has answered, from a UserDump. A survey with
 * all its stored questions answered is completed; one with some of them answered is started.
 */
public class SurveyDataFixer {

	private final UserDump mUserDump;

	public SurveyDataFixer(UserDump userDump) {
		mUserDump = userDump;
	}

	/** Sets surveys.survey_completed / survey_started of the surveys the user answered. */
	public void updateCompletedAndStartedSurveys(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Maps each survey id to the set of answered question ids; the set drops repeated answers
		// to the same question.
		Map<String, Set<String>> answered = new HashMap<String, Set<String>>();
		for (UserDump.SurveyQuestionResponse response : mUserDump.getSurveyQuestionResponses()) {
			if (!answered.containsKey(response.getSurveyId())) {
				answered.put(response.getSurveyId(), new HashSet<String>());
			}
			answered.get(response.getSurveyId()).add(response.getQuestionId());
		}
		for (Map.Entry<String, Set<String>> survey : answered.entrySet()) {
			int questions = 0;
			int answers = 0;
			Cursor c = cr.query(SurveyQuestionsTable.CONTENT_URI, new String[] { "question_id" },
					"question_survey_id = ?", new String[] { survey.getKey() }, null);
			// Only stored questions are counted, so an answer to a question that is not stored
			// does not count toward completion.
			while (c.moveToNext()) {
				questions++;
				if (survey.getValue().contains(c.getString(0))) {
					answers++;
				}
			}
			c.close();
			// With 3 stored questions and 2 answered, started is 1 and completed is 0. With all 3
			// answered, completed is 1 and started is 0. With none answered or none stored, both
			// are 0.
			boolean completed = questions > 0 && answers == questions;
			ContentValues cv = new ContentValues();
			cv.put("survey_completed", completed ? 1 : 0);
			cv.put("survey_started", !completed && answers > 0 ? 1 : 0);
			cr.update(SurveyTable.CONTENT_URI, cv, "survey_id = ?", new String[] { survey.getKey() });
		}
	}

	/** Sets survey_questions.question_answered of the questions the user answered. */
	public void markUserQuestionResponsesAsAnswered() {
		ContentResolver cr = WelreTorApplication.getInstance().getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("question_answered", 1);
		for (UserDump.SurveyQuestionResponse response : mUserDump.getSurveyQuestionResponses()) {
			// Runs one update per answer, so a question answered twice is simply set to 1 twice.
			cr.update(SurveyQuestionsTable.CONTENT_URI, cv, "question_id = ?", new String[] { response.getQuestionId() });
		}
	}
}
