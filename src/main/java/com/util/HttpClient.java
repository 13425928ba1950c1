/*
 * The client is static and built with defaults, so every caller shares its connection pool, the
 * same one AnalyticsTest watches through ConnectionPool.getDefault(). The callback never runs on
 * the caller's thread.
 */
package com.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/** One OkHttp client shared by the whole library. */
public class HttpClient {
	private static final OkHttpClient client = new OkHttpClient();

	/** Sends the request on OkHttp's own threads and returns at once. */
	public static void enqueue(Request request, Callback callback) {
		client.newCall(request).enqueue(callback);
	}
}
