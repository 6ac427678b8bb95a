/*
 * A full-width popup inflated from alert_dialog_img. Its pick-photo row runs the listener the
 * caller passes in, and its cancel row only dismisses the popup.
 */
package com.minolio.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.minolio.mylife.R;

/**
 * The popup at the bottom of the settings that picks the avatar: pick a photo, or cancel.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The true flag makes the popup focusable, so it takes touches and the back key while it
		// is shown.
		super(context.getLayoutInflater().inflate(R.layout.alert_dialog_img, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.Layout_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.Layout_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
