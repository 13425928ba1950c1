/*
 * Base class for Robolectric tests. Before each test it starts a fresh MockWebServer as a TLS
 * proxy and hands Manager a new Activity. After each test it quits the loopers of the reporter
 * init threads and shuts the server down. Every post the server receives lands in a queue, which
 * the helpers turn into JSON keyed by the last path segment, so a test asks for a count and then
 * checks by event name.
 */
package com.fenrono;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;

import com.fenrono.analyse.AnalyticsReporter;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the game's start for each test: an Activity and settings handed to Manager, and a
 * MockWebServer in place of the analytics server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected final MockWebServer server = new MockWebServer();
	protected Activity activity;
	/**
	 * Filled from init threads and read in stopGame, so both touch it only while holding its own
	 * lock.
	 */
	private final List<Looper> reporterLoopers = new ArrayList<>();
	/**
	 * Fed by the dispatcher on the server's threads and drained by takePosts. Each test instance
	 * has its own, so posts from one test never show up in another.
	 */
	private final BlockingQueue<RecordedRequest> received = new LinkedBlockingQueue<>();

	@Before
	public void startGame() throws Exception {
		startAnalyticsServer(server, received);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Manager.init(activity, new Manager.Config("abc-xyz-1001"));
	}

	/**
	 * Starts server in place of the analytics server, reached as the JVM's HTTPS proxy: it answers
	 * CONNECT, then speaks TLS with the certificate for log.reyun.com in analytics-server.p12, which
	 * the JVM is told to trust, and hands each post on to posts.
	 */
	public static void startAnalyticsServer(MockWebServer server, BlockingQueue<RecordedRequest> posts)
			throws Exception {
		// CONNECT requests are the proxy handshake: they get an empty 200 reply and are not
		// queued. Every other request is a post from the library.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				if (request.getMethod().equals("CONNECT"))
					return new MockResponse();
				posts.add(request);
				return new MockResponse().setBody("ok");
			}

			@Override
			public MockResponse peek() {
				return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
			}
		});
		// Set before any TLS context is made, as the default trust is read once.
		File keys = new File(GameTest.class.getResource("/analytics-server.p12").toURI());
		// The JVM's default trust store becomes the same p12 the server takes its key from, so
		// HTTPS clients built later accept the server's certificate.
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are supplied; the null trust managers and random source take the JVM
		// defaults.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// With true, the server expects a CONNECT first and speaks TLS only inside that tunnel.
		server.useHttps(tls.getSocketFactory(), true);
		server.start();
		// Set only after start, when the port is known. These properties are JVM-wide, so each
		// test's new server takes over from the last.
		System.setProperty("https.proxyHost", server.getHostName());
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopGame() throws Exception {
		// The init threads are daemons, so a looper left running would not keep the JVM alive, but
		// quitting them ends each test cleanly.
		synchronized (reporterLoopers) {
			for (Looper looper : reporterLoopers)
				looper.quit();
		}
		server.shutdown();
	}

	/** Runs AnalyticsReporter.init on a thread of its own, as the game does; returns its first posts. */
	protected Map<String, JSONObject> initReporter(int posts) throws Exception {
		// The test thread waits on the posts, not on this thread, so init may keep running after
		// initReporter returns.
		Thread thread = new Thread(() -> {
			// Gives this thread a Looper before init runs on it; the Looper is recorded so
			// stopGame can quit it.
			Looper.prepare();
			synchronized (reporterLoopers) {
				reporterLoopers.add(Looper.myLooper());
			}
			AnalyticsReporter.getInstance().init(activity, "test-key");
		});
		thread.setDaemon(true);
		thread.start();
		// On fresh preferences a first init sends five posts and a later one three, as
		// AnalyticsTest expects. Each must arrive within takePosts' timeout.
		return takePosts(posts);
	}

	/** The next posts, by the event at the end of their path; each must have come over TLS. */
	protected Map<String, JSONObject> takePosts(int count) throws Exception {
		Map<String, JSONObject> posts = new HashMap<>();
		for (int i = 0; i < count; i++) {
			// Each post gets up to five seconds, and one that never comes fails the test rather
			// than shrinking the result.
			RecordedRequest post = received.poll(5, TimeUnit.SECONDS);
			assertNotNull("no post came", post);
			assertNotNull(post.getTlsVersion());
			String path = post.getPath();
			// Posts for the same event overwrite one another in the map, so it can hold fewer than
			// count entries.
			posts.put(path.substring(path.lastIndexOf('/') + 1), new JSONObject(post.getBody().readUtf8()));
		}
		return posts;
	}

	protected void assertNoPost() throws InterruptedException {
		// Passes when half a second goes by with nothing in the queue; a post arriving after that
		// goes unseen here.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}
}
