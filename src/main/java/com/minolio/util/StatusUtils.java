/*
 * Reports whether the device is interactive, which PowerManager ties to the screen being on.
 */
package com.minolio.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * The device's state.
 */
public class StatusUtils {
	public static boolean IsScreenOn(Context context) {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}
}
