/*
 * Drives the js and lm incent channels over the stub SDKs and checks the event texts the
 * dispatcher hands its listener, collected in events. Each test wires config, init and show by
 * hand, idling the main looper wherever a queued load must land first. The last test bypasses the
 * channel and calls the JsIncentVideo listener directly, so it can also check the analytics post.
 */
package com.fenrono.ads.channel.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrono.GameTest;
import com.fenrono.ads.base.AdEventDispatcher;
import com.fenrono.ads.base.BaseAdChannel;
import com.fenrono.ads.bean.AdConfigBean;
import com.fenrono.ads.channel.lm.LmIncentChannel;
import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;
import com.util.AdConstants.ChannelConfig.ChannelKey;
import com.util.AdConstants.MediaConfig.MediaConfigKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IncentChannelTest extends GameTest {
	/**
	 * A fresh list for each test, set as the singleton dispatcher's listener before every test, so
	 * events from earlier tests never appear here.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void listen() {
		AdEventDispatcher.getInstance().setListener(events::add);
	}

	/**
	 * The pos id and both setting values are set either way, so only the enabled flag differs
	 * between the on and off cases.
	 */
	private static AdConfigBean config(AdMediaName media, boolean incentOn) {
		AdConfigBean config = new AdConfigBean(media);
		config.setValue(MediaConfigKey.MediaAppID.toString(), "app-1");
		config.setValue(ChannelKey.AppChannel.toString(), "channel-1");
		config.setPosition(AdPosition.incent, "pos-1", incentOn);
		return config;
	}

	private static void runUiThread() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void jsChannelLoadsAndPlaysTheVideo() {
		BaseAdChannel channel = new JsIncentChannel();
		channel.setAdConfig(config(AdMediaName.js, true));
		channel.init();
		runUiThread();
		assertTrue(channel.isIncentReady());
		channel.showIncent();
		assertEquals(List.of("Incent|onADStart", "Incent|onADComplete"), events);
	}

	@Test
	public void lmChannelPlaysTheVideo() {
		BaseAdChannel channel = new LmIncentChannel();
		channel.setAdConfig(config(AdMediaName.lm, true));
		channel.init();
		runUiThread();
		assertTrue(channel.isIncentReady());
		channel.showIncent();
		assertEquals(List.of("Incent|onADComplete", "Incent|onADClosed"), events);
	}

	@Test
	public void channelWithoutConfigOrWithIncentOffHasNoVideo() {
		for (AdMediaName media : AdMediaName.values()) {
			// null stands for a channel never given a config, the other for one with incent
			// switched off. Neither may emit any event, even when shown.
			for (AdConfigBean config : new AdConfigBean[] { null, config(media, false) }) {
				BaseAdChannel channel = media == AdMediaName.js ? new JsIncentChannel() : new LmIncentChannel();
				channel.setAdConfig(config);
				channel.init();
				runUiThread();
				assertFalse(channel.isIncentReady());
				channel.showIncent();
			}
		}
		assertEquals(List.of(), events);
	}

	@Test
	public void jsWithoutAnAdAsksForAnotherLoadInsteadOfShowing() {
		BaseAdChannel channel = new JsIncentChannel();
		channel.setAdConfig(config(AdMediaName.js, true));
		channel.init();
		// No idle has run yet, so the load queued on the main looper has not landed and the
		// channel has no ad.
		assertFalse(channel.isIncentReady());
		channel.showIncent();
		// Idling after the show lets the queued load callbacks run. The test then counts three log
		// lines with exactly that message and expects no events.
		runUiThread();
		long loads = ShadowLog.getLogs().stream().filter(log -> log.msg.equals("有广告")).count();
		assertEquals(3, loads);
		assertEquals(List.of(), events);
	}

	@Test
	public void jsReportsIncompleteWithItsPositionButNotALookBack() throws Exception {
		// Takes init's five start posts first, so that only the ad event is left in the queue.
		initReporter(5);
		JsIncentVideo video = new JsIncentVideo();
		video.initialize(activity, config(AdMediaName.js, true));
		// A completion with isLookBack true sends nothing. The close at position 15 then yields
		// the incomplete event, which goes to the listener and, with medium and position in front,
		// to analytics.
		video.adListener.onVideoCompletion(true);
		video.adListener.onVideoClose(15);
		assertEquals(List.of("Incent|onADIncomplete|15"), events);
		assertEquals("js|incent|onADIncomplete|15", takePosts(1).get("event").getString("what"));
		assertNoPost();
	}
}
