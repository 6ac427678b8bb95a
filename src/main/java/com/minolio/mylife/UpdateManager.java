package com.minolio.mylife;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the app and its cfg files up to date.
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
	}

	public void checkXmlUpdate() {
	}

	public void checkUpdateEx() {
	}

	public void DoUpdate() {
	}

	/**
	 * Copies the files of an assets folder to a folder of the storage, overwriting what is
	 * there; only the named file when fileName is not empty.
	 */
	public static void copyFilesFromAssets(Context context, String assetDir, String destDir, String fileName) {
		AssetManager assets = context.getAssets();
		File dest = new File(Environment.getExternalStorageDirectory(), destDir);
		dest.mkdirs();
		try {
			for (String name : assets.list(assetDir)) {
				if (!fileName.isEmpty() && !fileName.equals(name)) continue;
				try (InputStream in = assets.open(assetDir + "/" + name);
						OutputStream out = new FileOutputStream(new File(dest, name))) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			Log.e("copyFilesFromAssets", "copy failed", e);
		}
	}
}
