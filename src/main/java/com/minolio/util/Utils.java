package com.minolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.minolio.custom.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the screens: random picks, array look-ups, the cfg files, permissions and
 * the avatar picture.
 */
public class Utils {
	private static final java.util.Random random = new java.util.Random();

	/** A number in [0, n). */
	public static int Random(int n) {
		return random.nextInt(n);
	}

	/** The index of the element equal to the text, -1 if none. */
	public static int getArrayIndex(String[] array, String text) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(text)) return i;
		}
		return -1;
	}

	/** The index of the first element that the text contains, -1 if none. */
	public static int ArrayContainEx(String[] array, String text) {
		for (int i = 0; i < array.length; i++) {
			if (text.contains(array[i])) return i;
		}
		return -1;
	}

	/**
	 * Opens amylife_data/&lt;dir&gt;/&lt;name&gt; on the storage, where the welcome copies the
	 * cfg files, or the same file in the assets while no copy is there. Null when neither opens.
	 */
	public static InputStream openMyFile(Context context, String dir, String name) {
		File file = new File(Environment.getExternalStorageDirectory(), Constant.DATA_PATH + "/" + dir + "/" + name);
		try {
			if (file.isFile()) return new FileInputStream(file);
			return context.getAssets().open(dir + "/" + name);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for the permissions with request code 1. Android asks the user only for those not
	 * granted yet, and answers onRequestPermissionsResult either way.
	 */
	public static void checkPermission(Activity activity, String[] permissions) {
		if (Build.VERSION.SDK_INT >= 23) activity.requestPermissions(permissions, 1);
	}

	public static boolean checkPermissionAllGranted(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	/** A dialog with the message, whose OK button runs the listener. */
	public static void showNoticeDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** The largest centred circle of the picture; outside it is transparent. */
	public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/** Saves the picture in PNG form under the file name; its path, or null when it cannot be written. */
	public static String savePhoto(Bitmap bitmap, String dirPath, String fileName) {
		File dir = new File(dirPath);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
