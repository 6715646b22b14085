/*
 * Turns the signed-in user's download into one ordered batch: a complete user row, one user_group
 * row per group id, and favorite marks on items. Building the batch also records each favorite in
 * UserContextCacheImpl, so later item inserts keep the mark. SurveyDataFixer reads the survey
 * answers through the getter.
 */
package me.welretor.api.model.v2;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import me.welretor.cache.UserContextCacheImpl;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.UserGroupsTable;
import me.welretor.db.tables.UserTable;

/**
 * Holds the signed-in user's data in one response: the user, the ids of the favorite items and the
 * survey answers.
 */
public class UserDump {

	private User user;
	private List<String> favorites;
	private List<SurveyQuestionResponse> surveyQuestionResponses;

	public List<SurveyQuestionResponse> getSurveyQuestionResponses() {
		return surveyQuestionResponses;
	}

	/** Stores the user (complete) and its groups, and marks the favorite items. */
	public ArrayList<ContentProviderOperation> getInsertBatch() {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		batch.add(ContentProviderOperation.newInsert(UserTable.CONTENT_URI)
				.withValues(User.getContentValuesForUser(user))
				.build());
		if (user.getUserGroups() != null) {
			for (int groupId : user.getUserGroups()) {
				batch.add(ContentProviderOperation.newInsert(UserGroupsTable.CONTENT_URI)
						.withValues(UserGroup.getContentValues(user.getId(), groupId))
						.build());
			}
		}
		// A null favorites list leaves every mark and the cache untouched, while an empty list
		// clears every mark.
		if (favorites != null) {
			// The clear must come before the per-item sets, because the batch runs in order and
			// the reverse order would wipe the new marks.
			batch.add(ContentProviderOperation.newUpdate(ItemTable.CONTENT_URI).withValue("user_fav", 0).build());
			for (String itemId : favorites) {
				batch.add(ContentProviderOperation.newUpdate(ItemTable.buildItemUri(itemId)).withValue("user_fav", 1).build());
				// The cache is filled while the batch is built, before the batch is applied.
				UserContextCacheImpl.getInstance().storeFavorite(itemId);
			}
		}
		return batch;
	}

	/** The user's answer to a survey question. */
	public static class SurveyQuestionResponse {
		private String surveyId;
		private String questionId;
		private String answer;

		public String getSurveyId() {
			return surveyId;
		}

		public String getQuestionId() {
			return questionId;
		}
	}
}
