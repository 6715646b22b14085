/*
 * Holds an uploaded image's id and URL, as returned by ActivityFeedV2Service.uploadImage.
 */
package me.welretor.api.model.v2;

/**
 * An image attached to an activity.
 */
public class Image {

    private String id;
    private String url;
}
