/*
 * Holds the text, item id and activity type sent by ActivityFeedV2Service.createCheckin.
 */
package me.welretor.api.model.v2.requests;

import me.welretor.api.model.activityfeed.ActivityType;

/**
 * Request body that creates an activity.
 */
public class CheckinPost {

    private String text;
    private String itemId;
    private ActivityType type;
}
