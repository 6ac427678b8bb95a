package com.minolio.util;

import com.minolio.custom.Constant;

/**
 * The app's users, registered on the app's own server.
 */
public class UserUtil {
	/** Registers the id, on a thread of its own. */
	public static void regUser(final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherUtils.queryStringForGet(Constant.REG_USER_URL + uid);
			}
		}).start();
	}

	/** How many users the server counts; "" when it cannot be asked. Not for the UI thread. */
	public static String getUserCount() {
		return WeatherUtils.queryStringForGet(Constant.USER_COUNT_URL).trim();
	}
}
