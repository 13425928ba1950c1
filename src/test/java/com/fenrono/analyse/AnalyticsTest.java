/*
 * Checks what AnalyticsReporter and AnalyticsTracker post through GameTest's TLS proxy, read back
 * as JSON by event name. The tests cover the start posts of a first and a later init, the
 * heartbeat a minute later on Robolectric's clock, and the event text built as name|detail. They
 * also check the channel id taken from Manager's settings, reuse of a pooled connection, and
 * silence before init.
 */
package com.fenrono.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenrono.GameTest;
import com.squareup.okhttp.ConnectionPool;
import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class AnalyticsTest extends GameTest {
	@Test
	public void reporterInitPostsStartEventsThenAHeartbeatAMinuteLater() throws Exception {
		Map<String, JSONObject> posts = initReporter(5);
		// A set compares the five start events whatever order they arrive in.
		assertEquals(Set.of("install", "register", "startup", "loggedin", "heartbeat"), posts.keySet());
		for (JSONObject post : posts.values())
			assertEquals("test-key", post.getString("appid"));
		// "1001" is the last dash part of "abc-xyz-1001", the channel settings GameTest hands
		// Manager.
		assertEquals("1001", posts.get("install").getJSONObject("context").getString("channelid"));
		JSONObject startup = posts.get("startup").getJSONObject("context");
		assertEquals("1001", startup.getString("channelid"));
		assertEquals("15:35", startup.getString("os"));
		assertEquals(0, posts.get("loggedin").getJSONObject("context").getInt("level"));
		String who = posts.get("register").getString("who");
		assertNotNull(who);
		// register and heartbeat carry the same who, which is what the later heartbeat is checked
		// against.
		assertEquals(who, posts.get("heartbeat").getString("who"));

		assertNoPost();
		// Nothing more arrives until the clock moves; advancing Robolectric's system clock one
		// minute then brings exactly one more heartbeat with the same who.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		assertEquals(who, takePosts(1).get("heartbeat").getString("who"));
	}

	@Test
	public void laterInitPostsNoInstallOrRegister() throws Exception {
		String who = initReporter(5).get("loggedin").getString("who");
		// Both inits run in one test, so the preferences written by the first are still there. The
		// second therefore sends only three posts and keeps the same who.
		Map<String, JSONObject> posts = initReporter(3);
		assertEquals(Set.of("startup", "loggedin", "heartbeat"), posts.keySet());
		assertEquals(who, posts.get("loggedin").getString("who"));
		assertNoPost();
	}

	@Test
	public void reporterEventJoinsNameAndDetail() throws Exception {
		initReporter(5);
		AnalyticsReporter.getInstance().reportEvent("share", "ok");
		JSONObject event = takePosts(1).get("event");
		assertEquals("share|ok", event.getString("what"));
		assertEquals("1001", event.getJSONObject("context").getString("channelid"));
		assertEquals("share", event.getJSONObject("context").getString("EventName"));
		assertEquals("ok", event.getJSONObject("context").getString("Message"));
	}

	@Test
	public void trackerPostsEventsWithItsOwnAppKeyAfterInit() throws Exception {
		AnalyticsTracker.getInstance().init(activity);
		assertNoPost();
		ConnectionPool pool = ConnectionPool.getDefault();
		// Emptying the shared pool first makes the idle count at the end depend only on the
		// connection this event used.
		pool.evictAll();
		AnalyticsTracker.getInstance().reportEvent("level", "2");
		JSONObject event = takePosts(1).get("event");
		assertEquals("YOUR_REYUN_APP_KEY", event.getString("appid"));
		assertEquals("level|2", event.getString("what"));
		assertEquals("1001", event.getJSONObject("context").getString("channelid"));

		// Once the answer is read, the connection goes back to the pool for the next event.
		for (int i = 0; i < 500 && pool.getIdleConnectionCount() == 0; i++)
			Thread.sleep(10);
		// The loop above waits up to five seconds (500 tries of 10 ms). Exactly one idle
		// connection means the event's connection was kept, not closed.
		assertEquals(1, pool.getIdleConnectionCount());
	}

	@Test
	public void eventsBeforeInitPostNothing() throws Exception {
		// Each class marks init in a static field, so a test before this one may have set it.
		for (Class<?> type : new Class<?>[] { AnalyticsReporter.class, AnalyticsTracker.class }) {
			java.lang.reflect.Field initialized = type.getDeclaredField("initialized");
			initialized.setAccessible(true);
			// A null target works because the field is static, and setAccessible lets the test
			// write it whatever its access.
			initialized.setBoolean(null, false);
		}
		AnalyticsReporter.getInstance().reportEvent("share", "ok");
		AnalyticsReporter.getInstance().reportAdEvent(AdMediaName.js, AdPosition.incent, "onADComplete");
		AnalyticsTracker.getInstance().reportEvent("level", "2");
		// Covers all three entry points, including reportAdEvent, which AdEventDispatcher.report
		// calls; none may post.
		assertNoPost();
	}
}
