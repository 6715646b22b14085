/*
 * Gives the single content URI of the showup data, with no row or query sub-paths.
 */
package me.welretor.db.tables;

import android.net.Uri;

import me.welretor.db.dao.WelreTorProvider;

public class ShowupTable {

	public static final Uri CONTENT_URI = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/showup");
}
