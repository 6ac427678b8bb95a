package com.minolio.mylife;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A dialog over other apps that tells that an alarm went off; a touch closes it.
 */
public class CustomDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_activity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
