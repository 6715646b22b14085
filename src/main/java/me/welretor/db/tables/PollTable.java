/*
 * Builds the poll content URIs: a fixed global path, and a poll path that ends in the poll id.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Builds the URIs of the poll table: the global polls and a poll by id.
 */
public class PollTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/poll");

	/** Query: the polls of type "global". */
	public static final Uri GLOBAL_POLL_URI = CONTENT_URI.buildUpon().appendPath("global").build();

	public static Uri buildPollForId(String id) {
		// Gives poll/<id>, one segment deeper than CONTENT_URI.
		return CONTENT_URI.buildUpon().appendPath(id).build();
	}
}
