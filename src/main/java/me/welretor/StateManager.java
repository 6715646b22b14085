/*
 * Reads and writes one private SharedPreferences file named by PREFERENCES. Every method fetches
 * that file anew from the given context, so any context of the app sees the same values.
 */
package me.welretor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import me.welretor.api.model.v2.DataDump;

import org.apache.commons.lang.StringUtils;

/**
 * The state kept on the device: the signed-in user (stored under USER_ID by the sign-in, which is
 * not part of this code) and the map levels of the last data dump.
 */
public class StateManager {

	public static final String PREFERENCES = "state";
	public static final String USER_ID = "user_id";
	public static final String MAP_LEVELS = "map_levels";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getUserId(Context context) {
		return getPreferences(context).getString(USER_ID, null);
	}

	/**
	 * A missing id, an empty id and a whitespace-only id all count as signed out.
	 */
	public static boolean isLoggedIn(Context context) {
		return StringUtils.isNotBlank(getUserId(context));
	}

	public static void keepMapLevels(Context context, List<DataDump.MapLevel> levels) {
		// Stores the levels as JSON text; apply() writes to disk in the background.
		getPreferences(context).edit().putString(MAP_LEVELS, new Gson().toJson(levels)).apply();
	}
}
