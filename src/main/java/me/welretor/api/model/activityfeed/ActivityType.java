/*
 * Names the activity kinds; CheckinPost sends one when it creates an activity.
 */
package me.welretor.api.model.activityfeed;

/**
 * Kind of an activity; UNKNOWN marks kinds this app cannot show.
 */
public enum ActivityType {
    CHECKIN, PHOTO, POST, UNKNOWN
}
