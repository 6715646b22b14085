/*
 * Gives a log tag for a class: its simple name, without the package.
 */
package me.welretor.util;

public class LogUtils {

	public static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
