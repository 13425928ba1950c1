/*
 * Both methods tag by the runtime class name of source, so a subclass logs under its own name and
 * a null source throws.
 */
package com.util;

import android.util.Log;

/** Writes to the Android log, tagged with the class of the object that logs. */
public class Logger {
	public static void log(Object source, String message) {
		Log.i(source.getClass().getName(), message);
	}

	public static void logError(Object source, String message) {
		Log.e(source.getClass().getName(), message);
	}
}
