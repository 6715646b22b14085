/*
 * Logs a reported exception through DDLog.e under the tag CrashReport, with the exception's
 * message, possibly null, as the text.
 */
package me.welretor.util;

/**
 * Stand-in for the crash-report service: a reported exception is only logged.
 */
public class CrashReportUtils {

	public static void reportException(Exception exception) {
		DDLog.e("CrashReport", exception.getMessage(), exception);
	}
}
