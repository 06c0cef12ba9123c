// Stand-in for the Sina Weibo SDK's Utility: ids for share objects.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	private Utility() {
	}

	/** A new random id for a share object. */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
