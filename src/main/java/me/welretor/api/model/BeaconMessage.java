/*
 * Turns a beacon message into content provider work: one insert into the provider's beacon_message
 * path, returned in a list so it can join a larger batch of ContentProviderOperation.
 */
package me.welretor.api.model;

import android.content.ContentProviderOperation;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import me.welretor.db.dao.WelreTorProvider;

/**
 * Describes a message delivered near a beacon, stored as a row of beacon_message.
 */
public class BeaconMessage {

	private String id;
	private String title;
	private String message;

	public List<ContentProviderOperation> getContentProviderOperation() {
		List<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
		// The URI is rebuilt on each call from WelreTorProvider.AUTHORITY.
		batch.add(ContentProviderOperation.newInsert(Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/beacon_message"))
				.withValue("beacon_message_id", id)
				.withValue("beacon_message_title", title)
				.withValue("beacon_message_text", message)
				.build());
		return batch;
	}
}
