/*
 * Its simple name matches android.net.NetworkInfo, which is why getNetworkType writes the platform
 * type out in full.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkInfo {
	/** The active network's type name (e.g. "WIFI"), or "none" when there is no connection. */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = connectivity.getActiveNetworkInfo();
		// A network that exists but is not yet connected also gives "none".
		return (active != null && active.isConnected()) ? active.getTypeName() : "none";
	}
}
