/*
 * Static helpers that turn arrays and counts into SQL fragments.
 */
package me.welretor.db.dao;

import org.apache.commons.lang.StringUtils;

/**
 * Builds pieces of SQL text for the DAOs.
 */
public class DAOUtils {

	/** The projection as a column list; null gives "*". */
	public static String getColumsfromProj(String[] projection) {
		return projection == null ? "*" : StringUtils.join(projection, ", ");
	}

	/** n placeholders: "?, ?, ...". */
	public static String makePlaceholders(int n) {
		// n = 3 gives "?, ?, ?", and n of 0 or less still gives a single "?".
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			sb.append(", ?");
		}
		return sb.toString();
	}
}
