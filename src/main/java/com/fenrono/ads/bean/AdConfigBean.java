/*
 * Keeps one medium's string settings in a HashMap. For each AdPosition it holds a pos id and,
 * separately, an on flag in an EnumSet.
 */
package com.fenrono.ads.bean;

import com.util.AdConstants.AdMediaName;
import com.util.AdConstants.AdPosition;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The settings of one ad medium: values by key, and per position its pos id and whether it is on. */
public class AdConfigBean {
	private final AdMediaName mediaName;
	private final Map<String, String> values = new HashMap<>();
	private final Map<AdPosition, String> posIds = new EnumMap<>(AdPosition.class);
	private final Set<AdPosition> enabled = EnumSet.noneOf(AdPosition.class);

	public AdConfigBean(AdMediaName mediaName) {
		this.mediaName = mediaName;
	}

	public AdMediaName getMediaName() {
		return mediaName;
	}

	/**
	 * Gives null for a key never set. The callers shown use an enum constant's toString() as the
	 * key, e.g. MediaConfigKey.MediaAppID.toString().
	 */
	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public String getPosId(AdPosition position) {
		return posIds.get(position);
	}

	public boolean isEnabled(AdPosition position) {
		return enabled.contains(position);
	}

	/**
	 * The pos id is stored even when on is false, so getPosId still answers for a position that
	 * isEnabled reports off. A second call for the same position replaces both.
	 */
	public void setPosition(AdPosition position, String posId, boolean on) {
		posIds.put(position, posId);
		if (on) {
			enabled.add(position);
		} else {
			enabled.remove(position);
		}
	}
}
