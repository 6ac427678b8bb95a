package com.minolio.util;

import android.content.Context;

/**
 * The assistant's voice and ears.
 */
public class SpeakUtils {
	private static SpeakUtils instance;

	public static synchronized SpeakUtils getInstance() {
		if (instance == null) instance = new SpeakUtils();
		return instance;
	}

	public void Init(Context context) {
	}

	public void InitRec(Context context) {
	}

	public void RecText() {
	}

	public void SpeakText(String text) {
	}

	public void StopSpeak() {
	}

	public void Silence() {
	}

	public void setParamWithObject() {
	}

	public void DemoEx() {
	}
}
