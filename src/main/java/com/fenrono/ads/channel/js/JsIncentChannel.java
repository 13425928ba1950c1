/*
 * Wires JsIncentVideo into the BaseAdChannel lifecycle: init checks on the UI thread that data is
 * ready and the incent position is enabled, then builds one JsIncentVideo, and isIncentReady and
 * showIncent delegate to it and stay inert until it exists.
 */
package com.fenrono.ads.channel.js;

import com.fenrono.Manager;
import com.fenrono.ads.base.BaseAdChannel;
import com.util.AdConstants;
import com.util.Logger;

public class JsIncentChannel extends BaseAdChannel {
	private JsIncentVideo incentVideo = null;

	@Override
	public void init() {
		super.init();
		Logger.log(this, "广告开始初始化");
		Manager.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Logger.log(this, "初始化");
				if (isDataReady()) {
					if (getAdConfig().isEnabled(
							AdConstants.AdPosition.incent)) {
						// Guard keeps a repeated init from creating a second video and re-running
						// the SDK setup.
						if (incentVideo == null) {
							incentVideo = new JsIncentVideo();
							incentVideo.initialize(Manager.getActivity(),
									getAdConfig());
						}
						Logger.log(this, "广告初始化完成");
					} else {
						Logger.logError(this, "广告位关闭状态");
					}
				} else {
					Logger.logError(this, "数据没有初始化");
				}
			}
		});
	}

	@Override
	public boolean isDataReady() {
		return super.isDataReady();
	}

	@Override
	public boolean isIncentReady() {
		// False whenever init has not yet built the video, for example when data was missing or
		// the position was disabled.
		return (incentVideo != null) ? incentVideo.isReady() : false;
	}

	@Override
	public void showIncent() {
		Manager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (incentVideo != null) {
					incentVideo.show();
				} else {
					Logger.logError(this, "Incent 没有初始化");
				}
			}
		});
	}
}
