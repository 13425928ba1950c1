/*
 * Stand-in for the Lm video SDK, so that LmIncentVideo runs here. It serves no real ads: after
 * init an ad can play, and a play finishes and closes at once through the listener. The real app
 * ships the real SDK in place of this file.
 */
package com.md.videosdkshell;

import android.app.Activity;

import com.md.listener.OnPlayListenner;

public class VideoSdk {
	private static boolean canPlay = false;

	public static void init(Activity activity, String posId, String channel) {
		canPlay = true;
	}

	public static boolean isCanPlay() {
		return canPlay;
	}

	public static void playStimulateVideo(boolean stimulate, OnPlayListenner listener) {
		listener.onPlayFinish();
		listener.onVideoDetailClose();
	}
}
