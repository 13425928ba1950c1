/*
 * Subclasses decide readiness and showing for the incent video, reading their settings through
 * getAdConfig. The base init does nothing, so all setup lives in subclass overrides.
 */
package com.fenrono.ads.base;

import com.fenrono.ads.bean.AdConfigBean;

/** One ad channel; the game hands it its AdConfigBean, then calls init. */
public abstract class BaseAdChannel {
	private AdConfigBean adConfig;

	public void setAdConfig(AdConfigBean adConfig) {
		this.adConfig = adConfig;
	}

	public AdConfigBean getAdConfig() {
		return adConfig;
	}

	/** True once the channel has its AdConfigBean. */
	public boolean isDataReady() {
		return adConfig != null;
	}

	public void init() {
	}

	public abstract boolean isIncentReady();

	public abstract void showIncent();
}
