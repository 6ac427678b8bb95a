/*
 * Stand-in for LitePal's application class (LitePal is not served here). It only keeps the
 * application context for org.litepal.crud.DataSupport, which opens the database described
 * by assets/litepal.xml.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
