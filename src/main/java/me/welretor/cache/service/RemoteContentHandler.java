/*
 * Turns server model objects into lists of ContentProviderOperation inserts and deletes that a
 * caller applies as one batch against the app's content provider tables. Each parse method builds
 * a fresh list and returns it without applying anything, so the order in the list is the order of
 * execution. Table-clearing deletes come first, and related user rows are queued beside the
 * records that point at them. Activity feed parsing nests groups, then items, then each item's
 * source user. The only shared state is the Gson instance used to encode activity item values;
 * parseItems also writes favorites to the user context cache while it parses.
 */
package me.welretor.cache.service;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.welretor.api.model.BeaconMessage;
import me.welretor.api.model.LeadUser;
import me.welretor.api.model.Survey;
import me.welretor.api.model.SurveyQuestion;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.activityfeed.ActivityType;
import me.welretor.api.model.v2.Booth;
import me.welretor.api.model.v2.Item;
import me.welretor.api.model.v2.ItemRating;
import me.welretor.api.model.v2.Lead;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.Showup;
import me.welretor.api.model.v2.User;
import me.welretor.api.model.v2.UserGroup;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.db.tables.ActivityGroupTable;
import me.welretor.db.tables.ActivityTable;
import me.welretor.db.tables.ItemRatingsTable;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.LeadsTable;
import me.welretor.db.tables.ShowupTable;
import me.welretor.db.tables.SurveyQuestionsTable;
import me.welretor.db.tables.SurveyTable;
import me.welretor.db.tables.UserGroupsTable;
import me.welretor.db.tables.UserTable;
import me.welretor.util.CrashReportUtils;
import me.welretor.util.DDLog;
import me.welretor.util.LogUtils;

import org.apache.commons.lang.StringUtils;

public class RemoteContentHandler {
    private static final String TAG = LogUtils.getTag(RemoteContentHandler.class);

    /**
     * Set once in the constructor and used only by parseActivityFeedItem, which passes it to the
     * item when building the item's stored values.
     */
    private Gson mGson;

    public RemoteContentHandler() {
        // Null fields are written out, and field names use upper camel case, so a field named
        // activityId is emitted as ActivityId.
        mGson = new GsonBuilder().
        		serializeNulls().
        		setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).
        		create();
    }

    /**
     * Process an {@link ActivityFeedItem} adding the content to a list of opperations
     * @param activityFeedItem the given ActivityFeedItem
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseActivityFeedItem(ActivityFeedItem activityFeedItem) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // Any exception while building operations is reported and logged instead of thrown. The
        // caller then gets whatever was queued before the failure, possibly an empty list, so the
        // declared IOException never leaves this method.
        try {
            if(activityFeedItem.getSource() != null) {
                // When the item has a source user, that user row is queued ahead of the activity
                // row.
                batch.add(ContentProviderOperation.newInsert(UserTable.buildGetByUserId(activityFeedItem.getSource().getId()))
                        .withValues(User.getContentValuesForUser(activityFeedItem.getSource(), false))
                        .build());
            }

            // When no group id was assigned, the activity becomes its own group: activity id a42
            // with no group is stored under group a42.
            if(activityFeedItem.getActivityGroupId() == null) {
                activityFeedItem.setActivityGroupId(activityFeedItem.getActivityId());
            }

            batch.add(ContentProviderOperation.newInsert(ActivityTable.CONTENT_URI)
                    .withValues(activityFeedItem.getContentValues(mGson))
                    .build());
        } catch (Exception e) {
            CrashReportUtils.reportException(e);
            DDLog.e(TAG, e.getMessage(), e);
        }
        return batch;
    }

    /**
     * Process a List of {@link ActivityFeedItem} adding the content to a list of opperations
     * @param activityFeed List with {@link ActivityFeedItem} to append
     * @param activityGroupId String with the associated groupId for this {@link ActivityFeedItem}
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseActivityFeed(List<ActivityFeedItem> activityFeed, String activityGroupId) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for(ActivityFeedItem activity : activityFeed) {
            // Every item takes the caller's group id and loses any id it already carried. If that
            // id is null, the fallback in parseActivityFeedItem gives each item its own activity
            // id.
            activity.setActivityGroupId(activityGroupId);
            batch.addAll(parseActivityFeedItem(activity));
        }
        return batch;
    }

    /**
     * Process a List of {@link ActivityFeedGroup} adding the content to a list of opperations
     * @param activityFeedGroup List with {@link ActivityFeedGroup} to append
     * @param modifiedBefore Date with the end of the requested time period
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseActivityFeedGroup(List<ActivityFeedGroup> activityFeedGroup, Date modifiedBefore, String groupingId) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // A blank groupingId with no modifiedBefore means the whole feed is being loaded, so both
        // activity tables are emptied first. Because these deletes lead the batch, they do not
        // remove the inserts that follow. Paged or grouped requests only add rows.
        boolean mustClearFeed = StringUtils.isBlank(groupingId) && modifiedBefore == null;
        if(mustClearFeed) {
            batch.add(ContentProviderOperation.newDelete(ActivityGroupTable.CONTENT_URI).build());
            batch.add(ContentProviderOperation.newDelete(ActivityTable.CONTENT_URI).build());
        }
        for(ActivityFeedGroup group : activityFeedGroup) {
            // A group is stored only if it has activities, its first activity is not disabled, and
            // that first activity's type is known. The first item decides for the whole group.
            if(!group.getActivities().isEmpty() && !group.getActivities().get(0).isDisabled() && !shouldSkipActivityGroup(group)) {
                batch.add(ContentProviderOperation.newInsert(ActivityGroupTable.buildbyActivityGroupId(group.getActivityGroupId()))
                        .withValues(group.getContentValues(groupingId))
                        .build());
                // Items inherit the group's own id, or groupingId when the group has none. If both
                // are blank, each item falls back to its own activity id.
                String groupId = group.getActivityGroupId();
                if(StringUtils.isBlank(groupId)) {
                    groupId = groupingId;
                }
                batch.addAll(parseActivityFeed(group.getActivities(), groupId));
            }
        }

        return batch;
    }

    /**
     * Returns true only when the first activity has type UNKNOWN; a null or empty list gives
     * false.
     */
    protected boolean shouldSkipActivityGroup(ActivityFeedGroup group) {
        return group.getActivities() != null && !group.getActivities().isEmpty() ?
                group.getActivities().get(0).getType() == ActivityType.UNKNOWN :
                false;
    }

    /**
     * Append the given list of {@link User} to a list of operations processing the content
     * @param mUsers List with {@link User} to append
     * @param isGroupUsers Boolean indicating if the users are being retrieved by group
     * @param groupId long with the users group id
     * @param isUserFollowedBy Boolean indicating if the retrieval is followers
     * @param isUserFollowing Boolean indicating if the retrieval is following
     * @param callingUserId String with the id of the user the connections belong to
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseUser(List<User> mUsers, boolean isGroupUsers, long groupId, boolean isUserFollowedBy, boolean isUserFollowing, String callingUserId) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for(User user : mUsers) {
            // A disabled user is deleted by id instead of stored, and no connection row is queued
            // for it.
            if(user.isDisabled()) {
                batch.add(ContentProviderOperation.newDelete(UserTable.buildGetByUserId(user.getId())).build());
            } else {
            	batch.addAll(parseSingleUser(user, groupId));
            	// If both flags are set, the followed-by branch wins. For followers, the calling
            	// user's id is passed first to the connection builder; for following, the two ids
            	// are swapped.
            	if(isUserFollowedBy) {
            		batch.add(ContentProviderOperation.newInsert(UserTable.buildUserFollowedByUri(String.valueOf(callingUserId)))
            				.withValues(User.getContentValuesForConnection(callingUserId, user.getId()))
            				.build());
            	} else if(isUserFollowing) {
            		batch.add(ContentProviderOperation.newInsert(UserTable.buildUserFollowingUri(String.valueOf(callingUserId)))
            				.withValues(User.getContentValuesForConnection(user.getId(), callingUserId))
            				.build());
            	}
            }
        }
        return batch;
    }

    /**
     * Queues one membership row for each id in the user's own group list, then the user row, then
     * one membership row for the caller's groupId. A user fetched for group 5 who lists groups 2
     * and 3 therefore yields four operations.
     */
    public List<ContentProviderOperation> parseSingleUser(User user, long groupId) {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        if(user.getUserGroups() != null) {
        	for(int userGroupId : user.getUserGroups()) {
        		batch.add(ContentProviderOperation.newInsert(UserGroupsTable.CONTENT_URI)
            			.withValues(UserGroup.getContentValues(user.getId(), userGroupId))
            			.build());
        	}
        }
        batch.add(ContentProviderOperation.newInsert(UserTable.CONTENT_URI)
                .withValues(User.getContentValuesForUser(user))
                .build());
        batch.add(ContentProviderOperation.newInsert(UserGroupsTable.CONTENT_URI)
                .withValues(UserGroup.getContentValues(user.getId(), groupId))
                .build());
        return batch;
    }

    /**
     * Append the given list of {@link Lead} to a list of operations processing the content
     * @param leads List with {@link Lead} to append
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseLeads(List<Lead> leads) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for(Lead lead : leads) {
            // Gather current user info.
            if(lead.getLeadUser() != null && StringUtils.isNotBlank(lead.getLeadUser().getId())) {
                // A user row is queued only when the lead's user exists and has a non-blank id.
                batch.add(ContentProviderOperation.newInsert(UserTable.CONTENT_URI)
                        .withValues(LeadUser.getContentValuesForLeadUser(lead.getLeadUser()))
                        .build());
            }
            // Leads from the server are stored as already synced and not syncing. The flags are
            // set on the object before its values are read.
            lead.setSynced(true);
            lead.setSyncing(false);
            batch.add(ContentProviderOperation.newInsert(LeadsTable.CONTENT_URI)
                    .withValues(Lead.getContentValuesForLead(lead))
                    .build());
        }
        return batch;
    }

    /**
     * Append the given list of {@link ItemRating} to a list of operations processing the content
     * @param itemRatings List with {@link ItemRating} to append
     * @param itemId String with the requested {@link Item} id
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseItemRatings(List<ItemRating> itemRatings, String itemId) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // All stored ratings for this item are deleted first, so the batch replaces the ratings
        // instead of merging them. An empty list leaves the item with no ratings.
        batch.add(ContentProviderOperation.newDelete(ItemRatingsTable.buildRatingsForItemUri(itemId)).build());
        for(ItemRating rating : itemRatings) {
            // Each rating is given the requested item id before its values are built.
            rating.setItemId(itemId);
            batch.add(ContentProviderOperation.newInsert(ItemRatingsTable.CONTENT_URI)
                    .withValues(rating.getContentValues())
                    .build());

            // The rating's source user is inserted once per rating, so a user with three ratings
            // is queued three times.
            batch.add(ContentProviderOperation.newInsert(UserTable.CONTENT_URI)
                    .withValues(User.getContentValuesForUser(rating.getSource()))
                    .build());
        }

        return batch;
    }

    /**
     * Append the given list of {@link Survey} to a list of operations processing the content
     * @param surveys List with {@link Survey} to append
     * @return List with the appropriate provider operations added
     * @throws IOException 
     */
    public List<ContentProviderOperation> parseSurveys(List<Survey> surveys) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        // Both survey tables are cleared completely up front. This replaces every survey and
        // question, not only those in the incoming list.
        batch.add(ContentProviderOperation.newDelete(SurveyTable.CONTENT_URI).build());
        batch.add(ContentProviderOperation.newDelete(SurveyQuestionsTable.CONTENT_URI).build());
        for(Survey survey : surveys) {
            batch.add(ContentProviderOperation.newInsert(SurveyTable.CONTENT_URI)
                    .withValues(survey.getContentValues())
                    .build());
            // Each survey's questions are queued right after that survey's own row.
            for(SurveyQuestion question : survey.getQuestions()) {
                batch.add(ContentProviderOperation.newInsert(SurveyQuestionsTable.CONTENT_URI)
                        .withValues(question.getContentValues())
                        .build());
            }
        }

        return batch;
    }

    public List<ContentProviderOperation> parseShowups(List<Showup> showups) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for(Showup s : showups) {
            batch.add(ContentProviderOperation.newInsert(ShowupTable.CONTENT_URI)
                    .withValues(s.getContentValues())
                    .build());
        }
        return batch;
    }
    
    public List<ContentProviderOperation> parseBooths(List<Booth> booths) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for(Booth b : booths) {
            // Each booth supplies its own operations, which are appended in booth order.
            batch.addAll(b.getContentProviderOperation());
        }
        return batch;
    }
    
    public List<ContentProviderOperation> parseItems(List<Item> items, boolean isFavorite, boolean isComplete) {
    	List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    	for(Item i : items) {
			// Favorites are written to the user context cache at once, during parsing, whether or
			// not the returned batch is ever applied.
			if(isFavorite)UserContextCacheImpl.getInstance().storeFavorite(i.getId());

			ContentValues cv = i.getContentValues(isComplete);
			batch.add(ContentProviderOperation.newInsert(ItemTable.CONTENT_URI)
					.withValues(cv)
					.build());
		}
    	return batch;
    }
    
    public List<ContentProviderOperation> parsePolls(List<Poll> polls) throws IOException {
    	List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    	for(Poll poll : polls) {
    		batch.addAll(parseSinglePoll(poll));
    	}
    	return batch;
    }
    
    public List<ContentProviderOperation> parseSinglePoll(Poll poll) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
            // Returns a new list holding only the operations the poll builds for itself.
            batch.addAll(poll.getContentProviderOperation());
        return batch;
    }
    
    public List<ContentProviderOperation> parseSingleBeaconMessage(BeaconMessage beaconMessage) throws IOException {
        List <ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
            // Returns a new list holding only the operations the beacon message builds for itself.
            batch.addAll(beaconMessage.getContentProviderOperation());
        return batch;
    }

}
