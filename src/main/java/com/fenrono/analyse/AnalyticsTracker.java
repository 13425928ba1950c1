/*
 * Posts only custom events: init gathers the device and user IDs and derives channelId from the
 * channel config, while the app key comes from its field initializer rather than a parameter.
 * reportEvent builds the appid/who/what plus context JSON, and send queues it as an asynchronous
 * HTTP post whose outcome is only logged.
 */
package com.fenrono.analyse;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenrono.Manager;
import com.util.DeviceIdentifier;
import com.util.DeviceInfo;
import com.util.HttpClient;
import com.util.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
	private static volatile AnalyticsTracker instance;
	/**
	 * Static flag set by init; reportEvent logs an error and sends nothing while it is false.
	 */
	private static boolean initialized = false;

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null)
			instance = new AnalyticsTracker();
		return instance;
	}

	private String appKey = "YOUR_REYUN_APP_KEY";
	private String deviceId = null;
	private String channelId = null;
	private String channelConfig = null;
	private String userId = null;
	private Context context;

	// 初始化
	public void init(Context context) {
		Logger.log(this, "统计开始初始化");

		this.context = context;
		initialized = true;

		deviceId = DeviceInfo.getDeviceId(this.context);
		channelConfig = Manager.config.channelConfig;
		userId = DeviceIdentifier.getDeviceId(this.context);
		
		// Takes the last dash-separated part, e.g. 'x-y-7' gives '7'; if channelConfig is only
		// dashes the array is empty and channelId stays null.
		String[] keyArr = channelConfig.split("-");
		if (keyArr.length > 0) {
			channelId = keyArr[keyArr.length - 1];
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
				// what is eventName and eventDetail joined by '|', e.g. 'level|3'.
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

	// 发送
	private void send(String event, JSONObject json) {
		Logger.log(this, "event: " + event + ",json:" + json.toString());
		final MediaType JSON = MediaType
				.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json.toString());
		Request request = new Request.Builder()
				.addHeader("content-type", "application/json;charset:utf-8")
				.url("https://log.reyun.com/receive/rest/" + event)
				.post(body).build();

		// Asynchronous: send returns at once, the body is closed before the status is checked, and
		// failures are only logged.
		HttpClient.enqueue(request, new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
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
