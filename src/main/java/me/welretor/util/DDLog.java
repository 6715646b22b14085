/*
 * Wraps android.util.Log for error, debug and info lines; DEFAULT_TAG is a shared tag for callers
 * that have none of their own.
 */
package me.welretor.util;

import android.util.Log;

public class DDLog {

	public static final String DEFAULT_TAG = "WelreTor";

	public static void e(String tag, String message, Throwable throwable) {
		// String.valueOf turns a null message, such as an exception's missing getMessage, into the
		// text "null".
		Log.e(tag, String.valueOf(message), throwable);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
