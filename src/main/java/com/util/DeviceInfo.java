/*
 * Static reads of device facts through the given Context: the secure ANDROID_ID setting, the
 * telephony operator name and the display size in pixels.
 */
package com.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	/** The device's ANDROID_ID. */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The name of the network operator. */
	public static String getOperator(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getNetworkOperatorName();
	}

	/**
	 * Both sizes come from the Context's resources at the time of the call, so they follow that
	 * Context's current display metrics.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
