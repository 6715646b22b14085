/*
 * Holds one comment's text, author id and creation time for ActivityFeedV2Service.createComment.
 */
package me.welretor.api.model.v2;

import java.util.Date;

/**
 * A comment on an activity.
 */
public class CheckinComment {

    private String id;
    private String text;
    private String userId;
    private Date created;
}
