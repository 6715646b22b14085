/*
 * Holds a feed group with its activities and maps the group itself to an activity_group row; the
 * activities are not part of that row.
 */
package me.welretor.api.model.activityfeed;

import android.content.ContentValues;

import java.util.Date;
import java.util.List;

/**
 * A group of activities in the feed, ordered by its last modification.
 */
public class ActivityFeedGroup {

    private String activityGroupId;
    private Date modified;
    private List<ActivityFeedItem> activities;

    public String getActivityGroupId() {
        return activityGroupId;
    }

    public List<ActivityFeedItem> getActivities() {
        return activities;
    }

    /** A row of activity_group; groupingId is the item or user the feed was loaded for (or null). */
    public ContentValues getContentValues(String groupingId) {
        ContentValues values = new ContentValues();
        values.put("activity_group_id", activityGroupId);
        values.put("grouping_id", groupingId);
        // Stored as epoch milliseconds from getTime(); a missing date stays a null column rather
        // than 0.
        values.put("modified", modified == null ? null : modified.getTime());
        return values;
    }
}
