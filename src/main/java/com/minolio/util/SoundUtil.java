package com.minolio.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.minolio.mylife.R;

/**
 * Short interface sounds from res/raw, played through one SoundPool.
 */
public class SoundUtil {
	public static final int SOUND_DING = 0;
	public static final int SOUND_DING2 = 1;
	public static final int SOUND_NEXT = 2;
	public static final int SOUND_OVER = 3;
	private static final int[] RAW = { R.raw.ding, R.raw.dingding2, R.raw.next, R.raw.shengli };

	private static SoundPool pool;
	private static int[] ids;

	/** Plays the sound, loop times more after the first; a sound still loading plays once loaded. */
	public static synchronized void play(Context context, int sound, final int loop) {
		if (pool == null) {
			pool = new SoundPool(RAW.length, AudioManager.STREAM_MUSIC, 0);
			ids = new int[RAW.length];
			for (int i = 0; i < RAW.length; i++) {
				ids[i] = pool.load(context.getApplicationContext(), RAW[i], 1);
			}
		}
		final int id = ids[sound];
		if (pool.play(id, 1, 1, 1, loop, 1) == 0) {
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (sampleId == id && status == 0) soundPool.play(id, 1, 1, 1, loop, 1);
				}
			});
		}
	}
}
