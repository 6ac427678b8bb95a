package com.minolio.dialogue;

import android.content.Context;
import android.content.Intent;

/**
 * Hands the assistant's messages to the chat and the user's messages to the assistant.
 */
public class DialogueDispatch {

	/** Puts a received message into the chat, as the alarm service does: MainActivity's receiver saves and speaks it. */
	public static void sendMsg(Context context, String msg) {
		Intent intent = new Intent(context.getPackageName());
		intent.putExtra("msg", msg);
		intent.putExtra("msgcode", 0);
		context.sendOrderedBroadcast(intent, null);
	}

	public static void SayHelloTask(Context context) {
		TaskDialogue.getTaskDialogue(context, TaskDialogue.type_hello).start();
	}

	public static void SayByeTask(Context context) {
		TaskDialogue.getTaskDialogue(context, TaskDialogue.type_bye).start();
	}

	public static void beginWait(int code) {
	}

	public static void beginWait(int code, int min, int max) {
	}

	public static boolean WaitData() {
		return false;
	}

	public static boolean getBoolean() {
		return false;
	}

	public static int getInt() {
		return -1;
	}

	public static void endWait(int code) {
	}

	public static void dispatch(Context context, String msg) {
	}
}
