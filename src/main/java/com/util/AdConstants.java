/*
 * Enum constants that name media, positions and setting keys; callers use their toString() as
 * AdConfigBean value keys.
 */
package com.util;

public class AdConstants {
	public enum AdPosition {
		incent
	}

	public enum AdMediaName {
		js, lm
	}

	public static class MediaConfig {
		public enum MediaConfigKey {
			MediaAppID
		}
	}

	public static class ChannelConfig {
		public enum ChannelKey {
			AppChannel
		}
	}
}
