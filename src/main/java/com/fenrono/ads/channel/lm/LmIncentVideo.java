/*
 * Drives a rewarded video through static VideoSdk calls: initialize passes the incent position ID
 * and the AppChannel value from the config to VideoSdk.init and marks the object initialized,
 * which isReady and show check first. Readiness is whatever VideoSdk.isCanPlay reports, with no
 * reload attempt here. Playback callbacks arrive on playListener, which forwards them to
 * AdEventDispatcher as 'Incent|...' events.
 */
package com.fenrono.ads.channel.lm;

import android.app.Activity;

import com.md.listener.OnPlayListenner;
import com.md.videosdkshell.VideoSdk;
import com.fenrono.ads.base.AdEventDispatcher;
import com.fenrono.ads.bean.AdConfigBean;
import com.util.AdConstants;
import com.util.AdConstants.AdPosition;
import com.util.AdConstants.ChannelConfig.ChannelKey;
import com.util.Logger;

public class LmIncentVideo {
	Activity activity = null;
	private boolean initialized = false;

	private AdConfigBean adBean;

	String videoPosId;

	public void initialize(Activity activity, AdConfigBean adBean) {
		this.adBean = adBean;

		Logger.log(this, "初始化视频: VideoPosID: "
				+ this.adBean.getPosId(AdConstants.AdPosition.incent));

		this.videoPosId = this.adBean.getPosId(AdPosition.incent);
		this.activity = activity;
		VideoSdk.init(this.activity, this.videoPosId,this.adBean.getValue(ChannelKey.AppChannel.toString()));
		this.initialized = true;
	}

	public boolean isReady() {
		// Defaults to false so an uninitialized object reports not ready instead of querying the
		// SDK.
		boolean canPlay = false;
		if (this.initialized) {
			canPlay = VideoSdk.isCanPlay();
			Logger.log(this, "视频是否加载好：" + canPlay);
		} else {
			Logger.logError(this, "视频没有初始化完成");
		}
		return canPlay;
	}

	public void show() {
		Logger.log(this, "展示视频");
		if (this.initialized) {
			// playListener is handed over with each play call; initialize registers no listener.
			VideoSdk.playStimulateVideo(true, playListener);
		} else {
			Logger.logError(this, "视频没有初始化完成");
		}
	}

	OnPlayListenner playListener = new OnPlayListenner() {
		// 下载视频回调
		@Override
		public void onDownloadAction() {
			Logger.log(this, "下载视频");
			AdEventDispatcher.getInstance().log("Incent|onADDownload");
		}

		// 视频失败，失败原因
		@Override
		public void onPlayFail(String reason) {
			Logger.log(this, "播放视频失败");
			// Failures go out as onADIncomplete with the SDK's reason appended, the same event
			// shape JsIncentVideo uses for a closed video.
			AdEventDispatcher.getInstance().log("Incent|onADIncomplete|" + reason);
			AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onADIncomplete|" + reason);
		}

		// 播放成功
		@Override
		public void onPlayFinish() {
			Logger.log(this, "视频播放完成");
			AdEventDispatcher.getInstance().log("Incent|onADComplete");
			AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onADComplete");
		}

		// 广告视频关闭响应
		@Override
		public void onVideoDetailClose() {
			Logger.log(this, "关闭视频");
			AdEventDispatcher.getInstance().log("Incent|onADClosed");
		}
	};
}
