/*
 * Stand-in for the Js ad SDK's rewarded video, so that JsIncentVideo runs here. It serves no real
 * ads: a load makes one ad ready a moment later (on the main thread), a show plays it at once. The
 * real app ships the real SDK in place of this file.
 */
package com.ks.client.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ADSDK {
	private static ADSDK instance;

	private AdEventListener listener;
	private boolean adReady;

	public static synchronized ADSDK getInstance() {
		if (instance == null)
			instance = new ADSDK();
		return instance;
	}

	public void init(Activity activity, String appId, String posId, AdEventListener listener) {
		this.listener = listener;
		this.adReady = false;
	}

	public void load(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adReady = true;
				listener.onAdExist(true, 0);
				listener.onVideoCached(true);
			}
		});
	}

	/** 0: no ad; 1: an ad is ready to show. */
	public int getAdStatus(Activity activity) {
		return adReady ? 1 : 0;
	}

	public void showAdVideo(Activity activity) {
		if (adReady) {
			adReady = false;
			listener.onVideoStart();
			listener.onVideoCompletion(false);
		}
	}
}
