/*
 * A lazily made singleton whose reads and writes go to the "fenrono" preferences file of whatever
 * Activity Manager holds at call time. Manager.init must therefore have run before any call.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrono.Manager;

/** The library's settings, kept across starts in the SharedPreferences of the game's Activity. */
public class Prefs {
	private static Prefs instance;

	public static synchronized Prefs getPrefs() {
		if (instance == null)
			instance = new Prefs();
		return instance;
	}

	private SharedPreferences preferences() {
		return Manager.getActivity().getSharedPreferences("fenrono", Context.MODE_PRIVATE);
	}

	/** False for a key never set. */
	public boolean getBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		// apply writes to disk in the background, yet a getBoolean right after already sees the
		// new value in memory.
		preferences().edit().putBoolean(key, value).apply();
	}
}
