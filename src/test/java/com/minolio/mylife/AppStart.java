package com.minolio.mylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import standin.StandInServer;

/**
 * Starts the app as Android would: the launcher activity, then the welcome's last button. The
 * stand-in server answers the app's requests (the JVM's proxy setting points them here).
 */
public class AppStart {
	static {
		try {
			StandInServer.start(new File("stubs/standin/www"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity launcher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.minolio.mylife");
		return Robolectric.buildActivity(classOf(launch), launch).setup().get();
	}

	/** From the launcher to MainActivity, by the go2login button on the last welcome page. */
	public static MainActivity main() {
		Activity welcome = launcher();
		((ViewPager) welcome.findViewById(R.id.viewpager_welcome)).setCurrentItem(5, false);
		ShadowLooper.idleMainLooper();
		welcome.findViewById(R.id.go2login).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return (MainActivity) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	/** Taps the child of the expandable list; the intent of the activity that the tap starts. */
	static Intent click(Activity activity, ExpandableListView view, int group, int child) {
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> child(ExpandableListView view, int group, int child) {
		return (Map<String, String>) view.getExpandableListAdapter().getChild(group, child);
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
