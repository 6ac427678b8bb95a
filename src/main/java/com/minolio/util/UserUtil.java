package com.minolio.util;

/**
 * The app's users, registered on the app's own server.
 */
public class UserUtil {
	public static void regUser(String uid) {
	}

	public static String getUserCount() {
		return "";
	}
}
