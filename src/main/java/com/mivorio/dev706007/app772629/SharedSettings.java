/*
 * Wraps a Context's default SharedPreferences. The constructor is private, so instances come only
 * from create, and package code reads the preferences field directly.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences.
 */
public final class SharedSettings {

	final SharedPreferences preferences;

	private SharedSettings(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static SharedSettings create(Context context) {
		return new SharedSettings(PreferenceManager.getDefaultSharedPreferences(context));
	}
}
