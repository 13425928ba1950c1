package com.fenrono;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;

import com.fenrono.analyse.AnalyticsReporter;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the game's start for each test: an Activity and settings handed to Manager, and a
 * MockWebServer, reached as the JVM's HTTP proxy, in place of the analytics server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected final MockWebServer server = new MockWebServer();
	protected Activity activity;
	private final List<Looper> reporterLoopers = new ArrayList<>();

	@Before
	public void startGame() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return new MockResponse();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Manager.init(activity, new Manager.Config("abc-xyz-1001"));
	}

	@After
	public void stopGame() throws Exception {
		synchronized (reporterLoopers) {
			for (Looper looper : reporterLoopers)
				looper.quit();
		}
		server.shutdown();
	}

	/** Runs AnalyticsReporter.init on a thread of its own, as the game does; returns its first posts. */
	protected Map<String, JSONObject> initReporter(int posts) throws Exception {
		Thread thread = new Thread(() -> {
			Looper.prepare();
			synchronized (reporterLoopers) {
				reporterLoopers.add(Looper.myLooper());
			}
			AnalyticsReporter.getInstance().init(activity, "test-key");
		});
		thread.setDaemon(true);
		thread.start();
		return takePosts(posts);
	}

	/** The next posts, by the event at the end of their path. */
	protected Map<String, JSONObject> takePosts(int count) throws Exception {
		Map<String, JSONObject> posts = new HashMap<>();
		for (int i = 0; i < count; i++) {
			RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
			String path = post.getPath();
			posts.put(path.substring(path.lastIndexOf('/') + 1), new JSONObject(post.getBody().readUtf8()));
		}
		return posts;
	}

	protected void assertNoPost() throws InterruptedException {
		assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
	}
}
