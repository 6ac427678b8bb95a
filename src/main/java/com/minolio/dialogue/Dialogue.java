package com.minolio.dialogue;

import android.content.Context;

/**
 * A conversation the assistant holds with the user, run on a thread of its own.
 */
public class Dialogue {
	public static final int type_task = 1;

	protected Context context;
	protected Thread thread;
	protected int type;

	public Dialogue(Context context) {
		this.context = context;
	}

	public void start() {
	}

	public void end() {
	}

	public void processMsg(String msg) {
	}
}
