/*
 * Holds a like's id, the liked activity and the liking user, as returned by
 * ActivityFeedV2Service.createLike.
 */
package me.welretor.api.model.v2;

/**
 * A user's like of an activity.
 */
public class LikeCheckIn {

    private String id;
    private String activityId;
    private String userId;
}
