package com.minolio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Saves a picture into the pictures folder, where a scanning app such as WeChat finds it.
 */
public class BitmapUtil {
	/** The saved file's path, or null. */
	public static String saveBitmap2file(Bitmap bitmap, Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String path = Utils.savePhoto(bitmap, dir.getAbsolutePath(), "mylife_" + System.currentTimeMillis() + ".png");
		if (path != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		}
		return path;
	}
}
