package com.minolio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The animation in the tab bar of the main screen: a GifView that plays the sound GIF.
 */
public class SoundGifView extends GifView {
	public SoundGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
