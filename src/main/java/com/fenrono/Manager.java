/*
 * Stores the Activity and Config in static fields that the rest of the library reads later, Prefs
 * among them, so init must run before any such read. Each call replaces both, and getActivity
 * gives null until the first call.
 */
package com.fenrono;

import android.app.Activity;

/** Holds what the game hands the library once at start: its Activity and its settings. */
public class Manager {
	/** The game's settings. */
	public static class Config {
		/** Channel settings whose last dash-separated part is the channel id, e.g. "abc-xyz-1001". */
		public String channelConfig;

		public Config(String channelConfig) {
			this.channelConfig = channelConfig;
		}
	}

	public static Config config;
	private static Activity activity;

	public static void init(Activity activity, Config config) {
		Manager.activity = activity;
		Manager.config = config;
	}

	public static Activity getActivity() {
		return activity;
	}
}
