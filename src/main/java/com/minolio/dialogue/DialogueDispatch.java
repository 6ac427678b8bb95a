package com.minolio.dialogue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minolio.bean.SpeakSetting;
import com.minolio.custom.Constant;
import com.minolio.mylife.R;
import com.minolio.person.Person;
import com.minolio.util.Utils;
import com.minolio.util.WeatherUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands the assistant's messages to the chat and the user's messages to the assistant. A task
 * that asks the user something waits here for the reply: code 0 for yes or no, 2 for a number
 * from min to max, 4 for an option from min to max.
 */
public class DialogueDispatch {
	private static final String[] NO = { "不", "没", "否", "别", "no" };
	private static final String[] YES = { "好", "是", "行", "可以", "嗯", "要", "对", "ok", "yes" };

	private static int waitCode = -1;
	private static int waitMin, waitMax;
	private static String waitData;

	/** Puts a received message into the chat, as the alarm service does: MainActivity's receiver saves and speaks it. */
	public static void sendMsg(Context context, String msg) {
		Intent intent = new Intent(context.getPackageName());
		intent.putExtra("msg", msg);
		intent.putExtra("msgcode", 0);
		context.sendOrderedBroadcast(intent, Constant.MSG_PERMISSION);
	}

	public static void SayHelloTask(Context context) {
		TaskDialogue.getTaskDialogue(context, TaskDialogue.type_hello).start();
	}

	public static void SayByeTask(Context context) {
		TaskDialogue.getTaskDialogue(context, TaskDialogue.type_bye).start();
	}

	public static synchronized void beginWait(int code) {
		beginWait(code, 0, 0);
	}

	public static synchronized void beginWait(int code, int min, int max) {
		waitCode = code;
		waitMin = min;
		waitMax = max;
		waitData = null;
	}

	/** True once the reply has come. */
	public static synchronized boolean WaitData() {
		return waitData != null;
	}

	/** Whether the reply says yes: a yes word and no word of refusal. */
	public static synchronized boolean getBoolean() {
		return isYes(waitData);
	}

	/** The number in the reply, -1 if it has none. */
	public static synchronized int getInt() {
		return waitData == null ? -1 : parseInt(waitData);
	}

	public static synchronized void endWait(int code) {
		if (waitCode == code) waitCode = -1;
	}

	static boolean isYes(String text) {
		if (text == null) return false;
		String lower = text.toLowerCase();
		return Utils.ArrayContainEx(NO, lower) == -1 && Utils.ArrayContainEx(YES, lower) != -1;
	}

	static int parseInt(String text) {
		Matcher m = Pattern.compile("\\d+").matcher(text);
		return m.find() ? Integer.parseInt(m.group()) : -1;
	}

	/**
	 * Takes the text as the reply a task waits for; a number out of range is refused with a
	 * hint and the task goes on waiting.
	 */
	private static synchronized boolean takeReply(Context context, String text) {
		if (waitCode == -1) return false;
		if (waitCode != 0) {
			int n = parseInt(text);
			if (n < waitMin || n > waitMax) {
				sendMsg(context, String.format("请回答%d到%d之间的数字。", waitMin, waitMax));
				return true;
			}
		}
		waitData = text;
		return true;
	}

	/**
	 * Answers the user's text, first match wins: the reply a task waits for; a voice command;
	 * the suggestion, greeting and assessment commands; the weather; questions about the voice,
	 * the assistant or the user; else links to look the text up.
	 */
	public static void dispatch(Context context, String msg) {
		String text = msg.trim();
		if (text.isEmpty() || takeReply(context, text)) return;
		int task = -1;
		if (Utils.getArrayIndex(TaskDialogue.cmd_set_voicer, text) != -1) task = TaskDialogue.type_set_voicer;
		else if (Utils.getArrayIndex(TaskDialogue.cmd_set_voice_speed, text) != -1) task = TaskDialogue.type_set_voice_speed;
		else if (Utils.getArrayIndex(TaskDialogue.cmd_set_voice_pitch, text) != -1) task = TaskDialogue.type_set_voice_pitch;
		else if (Utils.getArrayIndex(TaskDialogue.cmd_set_voice_volume, text) != -1) task = TaskDialogue.type_set_voice_volume;
		else if (Constant.CMD_SUGGEST.equals(text)) task = TaskDialogue.type_suggest;
		else if (Constant.MORNING_CALL_MSG.equals(text) || Constant.MORNING_CALL_STRING.equals(text)) task = TaskDialogue.type_greeting;
		else if (context.getString(R.string.item_assess).equals(text)) task = TaskDialogue.type_undoassess;
		else if (context.getString(R.string.text_reassess).equals(text)) task = TaskDialogue.type_dueassess;
		if (task != -1) {
			TaskDialogue.getTaskDialogue(context, task).start();
			return;
		}
		String answer = WeatherUtils.GetWeather(context, text);
		if (answer.isEmpty()) answer = SpeakSetting.myVoice.getAnswer(text);
		if (answer.isEmpty() && text.contains("你") && Person.mylife.getTypeFromQ(text) != -1) answer = Person.mylife.getAnswer(text);
		if (answer.isEmpty() && text.contains("我") && Person.master.getTypeFromQ(text) != -1) answer = Person.master.getAnswer(text);
		if (answer.isEmpty()) {
			String word = Uri.encode(text);
			answer = "这个问题我还不会，您可以看看：<a href=\"" + Constant.GET_ANSWER_URL + word + "\">百度知道</a> <a href=\""
					+ Constant.BAIDU_URL + word + "\">百度百科</a>";
		}
		sendMsg(context, answer);
	}
}
