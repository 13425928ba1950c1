/*
 * Stand-in for the Js ad SDK's listener interface (see ADSDK). The real app ships the real SDK.
 */
package com.ks.client.ads;

public interface AdEventListener {
	void onAdExist(boolean isExist, long code);

	void onVideoCached(boolean isCachedSuccess);

	void onVideoStart();

	void onVideoCompletion(boolean isLookBack);

	void onVideoClose(int currentPosition);

	void onVideoError(String error);

	void onLandingPageClose(boolean status);

	void onDownloadStart();

	void onNetRequestError(String error);
}
