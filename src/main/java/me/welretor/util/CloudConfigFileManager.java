/*
 * Answers whether a cloud config setting is on, reading one boolean from a private preferences
 * file.
 */
package me.welretor.util;

import android.content.Context;

import me.welretor.cloudconfig.CloudConfigSetting;

/**
 * Stores the cloud config in the SharedPreferences "cloud_config", one boolean per setting name.
 */
public class CloudConfigFileManager {

	private static final String PREFS_NAME = "cloud_config";

	/** A setting the config does not hold is off. */
	public static boolean isSettingEnabled(Context context, CloudConfigSetting setting) {
		// The key is the enum constant's name(); DatabaseQueriesTest turns USE_AGENDA_FOR_MYAGENDA
		// on by writing that key directly.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(setting.name(), false);
	}
}
