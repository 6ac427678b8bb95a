/*
 * Turns emoticon codes in a text into inline pictures: every occurrence of each code in CODES is
 * covered by an ImageSpan of the drawable at the same index in ICONS.
 */
package com.minolio.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.minolio.mylife.R;

/**
 * Shows the emoticon codes that the assistant's messages carry as pictures.
 */
public class SmileUtils {
	/**
	 * CODES and ICONS are parallel arrays and must keep the same length and order.
	 */
	private static final String[] CODES = { "[:)]", "[:D]", "[):]" };
	private static final int[] ICONS = { R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3 };

	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableString span = new SpannableString(text);
		String str = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			for (int at = str.indexOf(CODES[i]); at >= 0; at = str.indexOf(CODES[i], at + CODES[i].length())) {
				span.setSpan(new ImageSpan(context, ICONS[i]), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
