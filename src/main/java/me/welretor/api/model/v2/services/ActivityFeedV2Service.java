/*
 * Declares the server calls behind the activity feed; each one throws ResponseException when the
 * call fails.
 */
package me.welretor.api.model.v2.services;

import java.util.Date;
import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.CheckinComment;
import me.welretor.api.model.v2.Image;
import me.welretor.api.model.v2.LikeCheckIn;
import me.welretor.api.model.v2.requests.CheckinPost;
import me.welretor.api.model.v2.responses.ShowupSupplementResponse;
import me.welretor.api.services.ResponseException;
import me.welretor.http.UploadProgressListener;

/**
 * The v2 activity feed: groups of activities, check-ins, their images, likes, comments and flags.
 */
public interface ActivityFeedV2Service {

    /**
     * The three plain feed queries differ only in scope (the whole feed, one hashtag, one user)
     * and all take the modifiedBefore cutoff.
     */
    List<ActivityFeedGroup> getActivityGroups(Date modifiedBefore) throws ResponseException;

    List<ActivityFeedGroup> getActivitiesForHashtag(String hashtag, Date modifiedBefore) throws ResponseException;

    List<ActivityFeedGroup> getActivitiesForUser(String userId, Date modifiedBefore) throws ResponseException;

    /**
     * Unlike the other queries, this one returns a SupplementalResponse that pairs the item's
     * groups with a ShowupSupplementResponse.
     */
    SupplementalResponse<List<ActivityFeedGroup>, ShowupSupplementResponse> getActivitiesForItem(String itemId, Date modifiedBefore) throws ResponseException;

    ActivityFeedItem getActivity(String activityId) throws ResponseException;

    /**
     * Takes the image as raw bytes for an existing check-in id and reports upload progress through
     * progressListener.
     */
    Image uploadImage(String checkinId, byte[] image, UploadProgressListener progressListener) throws ResponseException;

    /**
     * Both like calls take only the activity id; deleteLike needs no like id.
     */
    LikeCheckIn createLike(String activityId) throws ResponseException;

    void deleteLike(String activityId) throws ResponseException;

    CheckinComment createComment(String activityId, CheckinComment comment) throws ResponseException;

    void deleteComment(String activityId, String commentId) throws ResponseException;

    ActivityFeedItem deleteCheckin(String activityId) throws ResponseException;

    boolean flagCheckin(String activityId) throws ResponseException;

    /**
     * The only call that returns a Response wrapper, with the created activity inside it.
     */
    Response<ActivityFeedItem> createCheckin(CheckinPost checkinPost) throws ResponseException;
}
