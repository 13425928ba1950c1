/*
 * Keeps the id in the private "device_identifier" preferences file, so it lasts as long as the
 * app's data does.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** An id for this install: made on the first call and kept, so later starts give the same one. */
public class DeviceIdentifier {
	private static final String KEY = "InstallId";

	public static synchronized String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		// The synchronized method keeps two first callers from making different ids. apply writes
		// to disk later, but the in-memory preferences hold the id at once.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).apply();
		}
		return id;
	}
}
