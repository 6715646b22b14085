/*
 * Holds one feed activity and maps it to an activity row: a few fields become separate columns,
 * while the whole object, comments and images included, is kept as JSON. setActivityGroupId lets a
 * caller attach the activity to its group before the row is built.
 */
package me.welretor.api.model.activityfeed;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import me.welretor.api.model.v2.CheckinComment;
import me.welretor.api.model.v2.Image;
import me.welretor.api.model.v2.User;

/**
 * One activity of the feed (check-in, photo or post) with its likes, comments and images.
 */
public class ActivityFeedItem {

    private String activityId;
    private String activityGroupId;
    private ActivityType type;
    private User source;
    private String itemId;
    private String text;
    private Date created;
    private Date modified;
    private boolean disabled;
    private boolean flagged;
    private int likeCount;
    private boolean liked;
    private List<CheckinComment> comments;
    private List<Image> images;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityGroupId() {
        return activityGroupId;
    }

    public void setActivityGroupId(String activityGroupId) {
        this.activityGroupId = activityGroupId;
    }

    public ActivityType getType() {
        return type;
    }

    public User getSource() {
        return source;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /** A row of activity; the whole activity is kept as JSON written by the given Gson. */
    public ContentValues getContentValues(Gson gson) {
        ContentValues values = new ContentValues();
        values.put("activity_id", activityId);
        values.put("activity_group_id", activityGroupId);
        // The enum is stored by name, so renaming a constant changes the stored values.
        values.put("activity_type", type == null ? null : type.name());
        values.put("activity_user_id", source == null ? null : source.getId());
        values.put("activity_item_id", itemId);
        // Epoch milliseconds, or null when absent. modified, the flags and the like data are kept
        // only in the JSON column.
        values.put("activity_created", created == null ? null : created.getTime());
        // Dates in the JSON follow the given Gson's format, so reading it back needs a Gson
        // configured the same way; the group id is whatever was set before this call.
        values.put("activity_json", gson.toJson(this));
        return values;
    }
}
