/*
 * Runs the library end to end inside one Robolectric test. A TLS mock server is installed as the
 * JVM's HTTPS proxy, and Manager gets an Activity and settings. Both analytics singletons are then
 * initialised and given an event. Next, each incent channel is configured, initialised, has its
 * main-looper work drained and is shown. Ad events reach stdout through the dispatcher's listener,
 * and the posts the server captured are printed last.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrono.GameTest;
import com.fenrono.Manager;
import com.fenrono.ads.base.AdEventDispatcher;
import com.fenrono.ads.base.BaseAdChannel;
import com.fenrono.ads.bean.AdConfigBean;
import com.fenrono.ads.channel.js.JsIncentChannel;
import com.fenrono.ads.channel.lm.LmIncentChannel;
import com.fenrono.analyse.AnalyticsReporter;
import com.fenrono.analyse.AnalyticsTracker;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;
import com.util.AdConstants.ChannelConfig.ChannelKey;
import com.util.AdConstants.MediaConfig.MediaConfigKey;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does a game's part on Robolectric: hands the library its Activity, plays both rewarded videos and
 * sends the analytics events to a MockWebServer standing in for the analytics server. Run it with
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		MockWebServer server = new MockWebServer();
		BlockingQueue<RecordedRequest> posts = new LinkedBlockingQueue<>();
		// Called before any analytics init, so that the very first posts already go through the
		// proxy and trust settings it installs.
		GameTest.startAnalyticsServer(server, posts);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Manager.init(activity, new Manager.Config("abc-xyz-1001"));
		AdEventDispatcher.getInstance().setListener(event -> System.out.println("ad event: " + event));

		// The reporter's init runs off the test thread, and the one-second sleep gives it a head
		// start. reportEvent posts nothing until init has taken effect, as
		// AnalyticsTest.eventsBeforeInitPostNothing checks.
		new Thread(() -> AnalyticsReporter.getInstance().init(activity, "demo-app-key")).start();
		Thread.sleep(1000);
		AnalyticsReporter.getInstance().reportEvent("share", "ok");
		AnalyticsTracker.getInstance().init(activity);
		AnalyticsTracker.getInstance().reportEvent("level", "2");

		AdConfigBean js = new AdConfigBean(AdMediaName.js);
		js.setValue(MediaConfigKey.MediaAppID.toString(), "js-app-id");
		js.setPosition(AdPosition.incent, "js-incent-pos", true);
		AdConfigBean lm = new AdConfigBean(AdMediaName.lm);
		lm.setValue(ChannelKey.AppChannel.toString(), "lm-channel");
		lm.setPosition(AdPosition.incent, "lm-incent-pos", true);
		BaseAdChannel[] channels = { new JsIncentChannel(), new LmIncentChannel() };
		AdConfigBean[] configs = { js, lm };
		// Configs pair with channels by index, js then lm. setAdConfig must come before init,
		// since a channel without a config never becomes ready.
		for (int i = 0; i < channels.length; i++) {
			channels[i].setAdConfig(configs[i]);
			channels[i].init();
			// Runs the work the channel's init queued on the main looper. Without it the js
			// channel still has no ad, and showIncent only asks for another load.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(configs[i].getMediaName() + " ready: " + channels[i].isIncentReady());
			channels[i].showIncent();
		}

		RecordedRequest post;
		// Keeps printing until two seconds pass with no new post, when poll gives null and the
		// loop ends.
		while ((post = posts.poll(2, TimeUnit.SECONDS)) != null) {
			System.out.println("server got over " + post.getTlsVersion() + ": " + post.getRequestLine() + " "
					+ post.getBody().readUtf8());
		}
		server.shutdown();
	}
}
