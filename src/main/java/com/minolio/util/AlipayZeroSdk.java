/*
 * Detects the Alipay app and opens it on a payment code through a view intent; each method returns
 * false rather than throwing when it fails.
 */
package com.minolio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the Alipay app on a payment code.
 */
public class AlipayZeroSdk {
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	public static boolean hasInstalledAlipayClient(Context context) {
		try {
			// Throws NameNotFoundException when no package of that name is installed, which the
			// catch turns into false.
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** False when no app takes the payment code. */
	public static boolean startAlipayClient(Activity activity, String payCode) {
		try {
			// The payment code is URI-encoded so characters such as & inside it cannot break the
			// query.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("alipayqr://platformapi/startapp?saveId=10000007&qrcode=" + Uri.encode(payCode))));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
