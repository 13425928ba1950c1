/*
 * Stand-in for the Lm video SDK's listener interface (see VideoSdk). The real app ships the real SDK.
 */
package com.md.listener;

public interface OnPlayListenner {
	void onDownloadAction();

	void onPlayFail(String reason);

	void onPlayFinish();

	void onVideoDetailClose();
}
