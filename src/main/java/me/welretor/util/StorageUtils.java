/*
 * Reports external storage as writable only in the MEDIA_MOUNTED state; the read-only mounted
 * state counts as unavailable.
 */
package me.welretor.util;

import android.os.Environment;

public class StorageUtils {

	public static boolean isExternalStorageWriteAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
