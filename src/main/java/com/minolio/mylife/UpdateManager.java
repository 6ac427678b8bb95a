package com.minolio.mylife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.minolio.custom.Constant;
import com.minolio.service.PreferencesService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app and its cfg files up to date from the app's own server. A version file there
 * names a version number and, for the cfg files, the files of that version:
 * &lt;update&gt;&lt;version&gt;2&lt;/version&gt;&lt;url&gt;…apk&lt;/url&gt;&lt;/update&gt; at soft_update_URL and
 * &lt;update&gt;&lt;version&gt;1&lt;/version&gt;&lt;file&gt;list_task.xml&lt;/file&gt;…&lt;/update&gt; at soft_cfg_URL.
 * The network work runs on threads of its own; dialogs and notices come back to the UI thread.
 */
public class UpdateManager {
	private static final String CFG_VERSION = "cfg_version";
	private Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog progressDialog;
	private ProgressBar progress;
	private volatile boolean cancelled;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** At start: offers the update when the server has a newer version. */
	public void checkUpdate() {
		check(false);
	}

	/** From the settings: offers the update, or says that this version is the newest. */
	public void checkUpdateEx() {
		check(true);
	}

	/** Downloads and installs the server's version whatever its number. */
	public void DoUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Version version = readVersion(mContext.getString(R.string.soft_update_URL));
				if (version != null) handler.post(new Runnable() {
					@Override
					public void run() {
						download(version.url);
					}
				});
			}
		}).start();
	}

	/** Brings the cfg files of a newer cfg version into amylife_data/cfg. */
	public void checkXmlUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String address = mContext.getString(R.string.soft_cfg_URL);
				Version version = readVersion(address);
				PreferencesService prefs = new PreferencesService(mContext);
				String stored = prefs.getPreference(CFG_VERSION);
				if (version == null || version.code <= (stored.isEmpty() ? 0 : Integer.parseInt(stored))) return;
				String base = address.substring(0, address.lastIndexOf('/') + 1);
				File dir = new File(Environment.getExternalStorageDirectory(), Constant.CFG_PATH);
				dir.mkdirs();
				try {
					for (String name : version.files) {
						fetch(base + name, new File(dir, name), null);
					}
					prefs.save(CFG_VERSION, String.valueOf(version.code));
				} catch (IOException e) {
					Log.e("checkXmlUpdate", "cfg download failed", e);
				}
			}
		}).start();
	}

	private void check(final boolean sayIfNewest) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Version version = readVersion(mContext.getString(R.string.soft_update_URL));
				if (version == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (version.code > versionCode()) offer(version);
						else if (sayIfNewest) Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}

	int versionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void offer(final Version version) {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version.url);
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	/** Downloads the APK to download/MyLife.apk with the progress dialog, then installs it. */
	private void download(final String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		progress = (ProgressBar) view.findViewById(R.id.update_progress);
		cancelled = false;
		progressDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
					}
				}).setCancelable(false).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(Environment.getExternalStorageDirectory(), "download");
				dir.mkdirs();
				final File apk = new File(dir, "MyLife.apk");
				boolean done;
				try {
					done = fetch(url, apk, progress);
				} catch (IOException e) {
					Log.e("download", "download failed", e);
					done = false;
				}
				final boolean install = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (install) installApk(apk);
					}
				});
			}
		}).start();
	}

	/** The installer for the APK, through the FileProvider from Android 7 on. */
	private void installApk(File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(apk);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, "com.minolio.mylife.fileprovider", apk);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(install);
	}

	/** Copies the address's body to the file, which readers see only once whole; false when cancelled. */
	private boolean fetch(String address, File file, ProgressBar bar) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		File part = new File(file.getPath() + ".part");
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			int length = conn.getContentLength(), count = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				if (cancelled) return false;
				out.write(buffer, 0, n);
				count += n;
				if (bar != null && length > 0) bar.setProgress(count * 100 / length);
			}
		} finally {
			conn.disconnect();
		}
		return part.renameTo(file);
	}

	static class Version {
		int code;
		String url;
		List<String> files = new ArrayList<String>();
	}

	/** The version file at the address, or null when it cannot be read. */
	static Version readVersion(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(conn.getInputStream(), "UTF-8");
			Version version = new Version();
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) continue;
				if ("version".equals(parser.getName())) version.code = Integer.parseInt(parser.nextText().trim());
				else if ("url".equals(parser.getName())) version.url = parser.nextText().trim();
				else if ("file".equals(parser.getName())) version.files.add(parser.nextText().trim());
			}
			return version;
		} catch (Exception e) {
			Log.e("readVersion", address, e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Copies the files of an assets folder that a folder of the storage does not hold yet, so
	 * files brought by checkXmlUpdate stay; only the named file when fileName is not empty.
	 */
	public static void copyFilesFromAssets(Context context, String assetDir, String destDir, String fileName) {
		AssetManager assets = context.getAssets();
		File dest = new File(Environment.getExternalStorageDirectory(), destDir);
		dest.mkdirs();
		try {
			for (String name : assets.list(assetDir)) {
				if (!fileName.isEmpty() && !fileName.equals(name)) continue;
				File file = new File(dest, name);
				if (file.exists()) continue;
				try (InputStream in = assets.open(assetDir + "/" + name);
						OutputStream out = new FileOutputStream(file)) {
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
