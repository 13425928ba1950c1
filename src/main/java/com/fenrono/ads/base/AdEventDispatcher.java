/*
 * A lazily created singleton sends ad events two ways. log writes the text to the Android log and
 * then to the game's listener, while report passes medium, position and event to the analytics
 * reporter.
 */
package com.fenrono.ads.base;

import com.fenrono.analyse.AnalyticsReporter;
import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;
import com.util.Logger;

/** Hands the ad events to the game and reports them to analytics. */
public class AdEventDispatcher {
	/** What the game sets to receive each event text, e.g. "Incent|onADComplete". */
	public interface Listener {
		void onAdEvent(String event);
	}

	private static AdEventDispatcher instance;

	public static synchronized AdEventDispatcher getInstance() {
		if (instance == null)
			instance = new AdEventDispatcher();
		return instance;
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, the event only reaches the log, and nothing is kept to replay to a
	 * listener set later.
	 */
	public void log(String event) {
		Logger.log(this, event);
		if (listener != null) {
			listener.onAdEvent(event);
		}
	}

	public void report(AdMediaName mediaName, AdPosition position, String event) {
		AnalyticsReporter.getInstance().reportAdEvent(mediaName, position, event);
	}
}
