/*
 * Sends install, register, startup, login, heartbeat, custom and ad events as JSON posts to an
 * HTTP log endpoint, one path segment per event type. init must run first: it stores the context
 * and app key, derives channelId and the device and user IDs, and sets the static initialized flag
 * that gates the public report methods. Each report method builds a top-level object with appid
 * (and usually who) plus a nested context object, then hands it to send, which queues the post
 * through HttpClient and only logs the outcome.
 */
package com.fenrono.analyse;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenrono.Manager;
import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;
import com.util.DeviceIdentifier;
import com.util.DeviceInfo;
import com.util.HttpClient;
import com.util.Logger;
import com.util.NetworkInfo;
import com.util.Prefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls share one
	 * object.
	 */
	private static volatile AnalyticsReporter instance;
	/**
	 * Static, so it belongs to the class rather than the instance; reportEvent and reportAdEvent
	 * log an error and send nothing while it is false.
	 */
	private static boolean initialized = false;

	public static synchronized AnalyticsReporter getInstance() {
		if (instance == null)
			instance = new AnalyticsReporter();
		return instance;
	}

	private String appKey = null;
	private String deviceId = null;
	private String channelId = null;
	private String userId = null;
	private Context context;

	// 初始化
	public void init(Context context, final String appKey) {
		Logger.log(this, "统计开始初始化");

		this.context = context;
		initialized = true;
		this.appKey = appKey;
		// channelId is the text after the last dash of the channel config, e.g. 'abc-12-345' gives
		// '345'; with no dash the whole string is used, and a string of only dashes yields an
		// empty array, leaving channelId null.
		String[] keyArr = Manager.config.channelConfig.split("-");
		if (keyArr.length > 0) {
			this.channelId = keyArr[keyArr.length - 1];
		}
		
		deviceId = DeviceInfo.getDeviceId(this.context);
		userId = DeviceIdentifier.getDeviceId(this.context);

		// Install and register are sent only on a first start, before startup and login, which go
		// out on every init.
		if (isFirstStart()) {
			reportInstallEvent();
			reportRegisterEvent();
		}

		reportStartupEvent();
		reportLoggedinEvent();
		scheduleHeartbeat();
	}

	// 首次启动为true
	private boolean isFirstStart() {
        // When getBoolean returns false this counts as a first start and true is written back, so
        // a later call that reads true returns false.
        boolean firstStart = !Prefs.getPrefs().getBoolean("FirstStart");
        if (firstStart) {
        	Prefs.getPrefs().setBoolean("FirstStart", firstStart);
        }
		return firstStart;
	}

	// 心跳
	private void scheduleHeartbeat() {
		// The first heartbeat is sent at once; the runnable then repeats it every 60000 ms, once a
		// minute.
		reportHeartbeatEvent();
		// Handler needs a Looper on the current thread; one is prepared only if the thread has
		// none.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 每分钟重复发送，不再重新进入消息循环
				reportHeartbeatEvent();
				// Reposting itself keeps the heartbeat going for as long as this handler's looper
				// runs.
				handler.postDelayed(this, 60000);
			}
		}, 60000);

		Looper.loop();
	}
	
	private void reportInstallEvent() {
		// 发送设备ID、渠道号
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonContext = new JSONObject();
		try {
			jsonObject.put("appid", appKey);
			jsonContext.put("deviceid", deviceId);
			jsonContext.put("channelid", channelId);
			jsonObject.put("context", jsonContext);

			send("install", jsonObject);
		} catch (JSONException e) {
			Logger.logError(this, "reportInstallEvent Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void reportStartupEvent() {
		// 发送设备ID、渠道号，机型，网络，运营商，操作系统，SDK版本，分辨率
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonContext = new JSONObject();
		try {
			jsonObject.put("appid", appKey);
			jsonContext.put("deviceid", deviceId);
			jsonContext.put("channelid", channelId);
			jsonContext.put("devicetype", Build.MODEL);
			jsonContext.put("network", NetworkInfo.getNetworkType(context));
			jsonContext.put("op", DeviceInfo.getOperator(context));
			// os joins release name and API level, e.g. '9:28'.
			jsonContext.put("os", Build.VERSION.RELEASE + ":"
					+ Build.VERSION.SDK_INT);
			// resolution is width*height, e.g. '1080*1920'.
			jsonContext.put("resolution", DeviceInfo.getScreenWidth(context)
					+ "*" + DeviceInfo.getScreenHeight(context));

			jsonObject.put("context", jsonContext);

			send("startup", jsonObject);
		} catch (JSONException e) {
			Logger.logError(this, "reportStartupEvent Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void reportRegisterEvent() {
		// 发送设备ID、渠道号
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonContext = new JSONObject();
		try {
			jsonObject.put("appid", appKey);
			jsonObject.put("who", userId);

			jsonContext.put("deviceid", deviceId);
			jsonContext.put("channelid", channelId);
			jsonObject.put("context", jsonContext);

			send("register", jsonObject);
		} catch (JSONException e) {
			Logger.logError(this, "reportRegisterEvent Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void reportLoggedinEvent() {
		// 发送设备ID、渠道号
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonContext = new JSONObject();
		try {
			jsonObject.put("appid", appKey);
			jsonObject.put("who", userId);

			jsonContext.put("deviceid", deviceId);
			jsonContext.put("channelid", channelId);
			jsonContext.put("level", 0);

			jsonObject.put("context", jsonContext);

			send("loggedin", jsonObject);
		} catch (JSONException e) {
			Logger.logError(this, "reportLoggedinEvent Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void reportHeartbeatEvent() {
		// 发送设备ID
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonContext = new JSONObject();
		try {
			jsonObject.put("appid", appKey);
			jsonObject.put("who", userId);

			jsonContext.put("deviceid", deviceId);
			jsonObject.put("context", jsonContext);

			send("heartbeat", jsonObject);
		} catch (JSONException e) {
			Logger.logError(this, "reportHeartbeatEvent Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	// 上传自定义事件
	public void reportEvent(String eventName, String eventDetail) {
		if (initialized) {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonContext = new JSONObject();
			try {
				jsonObject.put("appid", appKey);
				jsonObject.put("who", userId);
				// what joins name and detail with '|', e.g. 'share|ok'; the same values also go
				// separately into context.
				jsonObject.put("what", eventName + "|" + eventDetail);

				jsonContext.put("deviceid", deviceId);
				jsonContext.put("channelid", channelId);
				jsonContext.put("EventName", eventName);
				jsonContext.put("Message", eventDetail);

				jsonObject.put("context", jsonContext);
				send("event", jsonObject);
			} catch (JSONException e) {
				Logger.logError(this, "ReportEvent Error:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			Logger.logError(this, "统计未初始化");
		}
	}

	// 上传广告事件
	public void reportAdEvent(AdMediaName mediaName, AdPosition posType,
			String eventName) {
		if (initialized) {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonContext = new JSONObject();
			try {
				jsonObject.put("appid", appKey);
				jsonObject.put("who", userId);
				// what is media|position|event, e.g. a media name, 'incent' and 'onADComplete'
				// joined by '|'.
				jsonObject.put("what", mediaName.toString() + "|"
						+ posType.toString() + "|" + eventName);

				jsonContext.put("deviceid", deviceId);
				jsonContext.put("channelid", channelId);

				jsonContext.put("MediaName", mediaName.toString());
				jsonContext.put("AdType", posType.toString());
				jsonContext.put("Message", eventName);

				jsonObject.put("context", jsonContext);
				send("event", jsonObject);
			} catch (JSONException e) {
				Logger.logError(this, "ReportAdEvent Error:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			Logger.logError(this, "统计未初始化");
		}
	}

	// 发送
	private void send(String event, JSONObject json) {
		Logger.log(this, "event: " + event + ",json:" + json.toString());
		// Each call builds a fresh request; the body is the JSON text and the URL ends with the
		// event name, e.g. 'heartbeat'.
		final MediaType JSON = MediaType
				.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json.toString());
		Request request = new Request.Builder()
				.addHeader("content-type", "application/json;charset:utf-8")
				.url("https://log.reyun.com/receive/rest/" + event)
				.post(body).build();

		// Enqueued asynchronously, so send returns before the post completes; results are only
		// logged and never retried.
		HttpClient.enqueue(request, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed before the status check so the connection is released on both
				// the success and failure paths.
				response.body().close();
				if (!response.isSuccessful()) {
					Logger.log(this, "发送失败：" + response);
					throw new IOException("Unexpected code " + response);
				}
				Logger.log(this, "发送成功：" + response);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Logger.log(this, "数据发送错误：" + request + "，异常：" + e.getMessage());
			}
		});
	}
}
