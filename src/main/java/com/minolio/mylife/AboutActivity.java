/*
 * Shows the app's version name and code in the title view and, once a background thread has
 * fetched it through UserUtil.getUserCount, the number of registered users. The action bar's home
 * button and the DoneTask handler both just close the screen.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minolio.util.UserUtil;

public class AboutActivity extends Activity {
	public static final int RESULT_CODE = 9;
	public int type = 0;
	int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		index = getIntent().getIntExtra("index", 0);

		TextView titleview = (TextView) findViewById(R.id.version_title);
		final TextView userCountView = (TextView) findViewById(R.id.TextView03);
		int versionCode;
		try {
			// The title is the version name followed by a dot and the version code, e.g. name 1.2
			// and code 5 show 1.2.5.
			versionCode = getPackageManager().getPackageInfo("com.minolio.mylife", 0).versionCode;
			String vername = getPackageManager().getPackageInfo("com.minolio.mylife", 0).versionName;

			Log.i("getVersionCode", "versionCode = " + versionCode);
			Log.i("getVersionCode", "versionName = " + vername);
			titleview.setText(vername+"."+versionCode);

			// The count is asked on a thread of its own, and shown when it comes.
			new Thread(new Runnable() {
				public void run() {
					final String count = UserUtil.getUserCount();
					// Views may only be changed on the UI thread, so the fetched count is posted
					// back there.
					runOnUiThread(new Runnable() {
						public void run() {
							userCountView.setText("已注册用户数："+count);
						}
					});
				}
			}).start();
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version stays blank and the count thread is never
			// started.
			e.printStackTrace();
		}

		setTitle("");
		int flags = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
		// The mask limits the change to these two bits, and the XOR flips each one from its
		// current state.
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() ^ flags, flags);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	/**
	 * Closes the screen, the same as the home button.
	 */
	public void DoneTask(View view) {
		finish();
	}
}
