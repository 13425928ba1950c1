/*
 * Drives a rewarded video through the ADSDK singleton: initialize reads the app ID and incent
 * position ID from the config, registers adListener, starts a first load and sets the initialized
 * flag that isReady and show both require. Readiness comes from getAdStatus, where any nonzero
 * status counts as ready, and a zero status triggers another load so a later check can succeed.
 * adListener turns SDK callbacks into 'Incent|...' events sent to AdEventDispatcher, and it starts
 * the next load as soon as a video begins playing.
 */
package com.fenrono.ads.channel.js;

import android.app.Activity;

import com.ks.client.ads.ADSDK;
import com.ks.client.ads.AdEventListener;
import com.fenrono.ads.base.AdEventDispatcher;
import com.fenrono.ads.bean.AdConfigBean;
import com.util.AdConstants.AdPosition;
import com.util.AdConstants.MediaConfig.MediaConfigKey;
import com.util.Logger;

public class JsIncentVideo {

	Activity activity = null;
	private boolean initialized = false;
	/**
	 * Last readiness result; refreshed on every isReady call while initialized, otherwise returned
	 * unchanged.
	 */
	private boolean adReady = false;

	private AdConfigBean adBean;

	String appId;
	String videoPosId;

	public void initialize(Activity activity, AdConfigBean adBean) {
		this.adBean = adBean;

		this.appId = this.adBean.getValue(MediaConfigKey.MediaAppID.toString());
		this.videoPosId = this.adBean.getPosId(AdPosition.incent);

		Logger.log(this, "初始化视频: appId: " + appId + ",VideoPosID: " + videoPosId);
		this.activity = activity;
		// adListener is a field created with the object, so it already exists here; its callbacks
		// read adBean, which is set above.
		ADSDK.getInstance().init(this.activity, this.appId, this.videoPosId,
				adListener);
		ADSDK.getInstance().load(this.activity);
		this.initialized = true;
	}

	public boolean isReady() {
		if (this.initialized) {
			int status = ADSDK.getInstance().getAdStatus(this.activity);
			// Example: status 0 gives adReady false and a reload; status 1 or any other nonzero
			// value gives true.
			this.adReady = (status != 0);
			if (!this.adReady) {
				ADSDK.getInstance().load(this.activity);
			}
			Logger.log(this, "视频是否加载好：" + this.adReady);
		} else {
			Logger.logError(this, "视频没有初始化完成");
		}
		return this.adReady;
	}

	public void show() {
		Logger.log(this, "展示视频");
		if (this.initialized) {
			int status = ADSDK.getInstance().getAdStatus(this.activity);
			// Same nonzero rule as isReady; when not ready the show request is dropped and only a
			// reload starts, so the caller must ask again.
			if (status != 0) {
				ADSDK.getInstance().showAdVideo(this.activity);
			} else {
				ADSDK.getInstance().load(this.activity);
				Logger.logError(this, "广告没有准备好");
			}
		} else {
			Logger.logError(this, "视频没有初始化完成");
		}
	}

	AdEventListener adListener = new AdEventListener() {
		@Override
		public void onAdExist(boolean isExist, long code) {
			Logger.log(this, isExist ? "有广告" : "没有广告");
		}

		@Override
		public void onVideoCached(boolean isCachedSuccess) {
			Logger.log(this, isCachedSuccess ? "已缓存广告视频" : "缓存广告视频失败");
		}

		@Override
		public void onVideoStart() {
			// Preloads the next ad while this one plays, so a following isReady has something to
			// report.
			ADSDK.getInstance().load(JsIncentVideo.this.activity);
			Logger.log(this, "视频开始播放");
			AdEventDispatcher.getInstance().log("Incent|onADStart");
		}

		@Override
		public void onVideoCompletion(boolean isLookBack) {
			Logger.log(this, "视频播放完成");
			// A replay (isLookBack true) only logs locally; only a first viewing dispatches and
			// reports onADComplete.
			if (!isLookBack) {
				AdEventDispatcher.getInstance().log("Incent|onADComplete");
				AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onADComplete");
			}
		}

		@Override
		public void onVideoClose(int currentPosition) {
			Logger.log(this, "播放视频失败");
			// Appends the raw currentPosition, e.g. 'Incent|onADIncomplete|12' for 12.
			AdEventDispatcher.getInstance().log("Incent|onADIncomplete|" + currentPosition);
			AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onADIncomplete|" + currentPosition);
		}

		@Override
		public void onVideoError(String error) {
			Logger.logError(this, "视频播放错误，错误码:" + error);
			AdEventDispatcher.getInstance().log("Incent|onNoAD|" + error);
			AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onNoAD|" + error);
		}

		// 视屏详情页关闭
		@Override
		public void onLandingPageClose(boolean status) {
			Logger.log(this, "关闭视频");
			AdEventDispatcher.getInstance().log("Incent|onADClosed");
		}

		@Override
		public void onDownloadStart() {
			Logger.log(this, "下载视频");
			AdEventDispatcher.getInstance().log("Incent|onADDownload");
		}

		@Override
		public void onNetRequestError(String error) {
			Logger.logError(this, "视频请求错误，错误码:" + error);
			AdEventDispatcher.getInstance().log("Incent|onADError|" + error);
			AdEventDispatcher.getInstance().report(adBean.getMediaName(), AdPosition.incent, "onADError|" + error);
		}

	};

}
