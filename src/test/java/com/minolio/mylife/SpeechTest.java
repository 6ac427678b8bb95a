/*
 * Robolectric tests of the app's speech: how assistant messages are spoken with the voice
 * settings, how a heard phrase is answered, the voice settings screen and the floating assistant
 * view. Speech is observed through Robolectric's ShadowTextToSpeech and ShadowSpeechRecognizer.
 * Recognizer results are fed in by hand, and the last spoken text and its params are read back.
 * SpeakSetting.myVoice is static, so the tests that depend on it first replace it with a fresh
 * SpeakSetting.getMyVoice().
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.minolio.bean.MLMessage;
import com.minolio.bean.SpeakSetting;
import com.minolio.dialogue.DialogueDispatch;
import com.minolio.service.PreferencesService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	/** The sample phrase of SpeakUtils.DemoEx. */
	private static final String DEMO = "您好，我是您的生活助手，很高兴为您服务。";

	/**
	 * The newest TextToSpeech instance created, whose shadow holds the last spoken text.
	 */
	private static TextToSpeech tts() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	@Test
	public void assistantMessagesAreSpokenWithTheVoiceSettings() {
		SpeakSetting.myVoice = SpeakSetting.getMyVoice();
		MainActivity main = AppStart.main();
		// Speed 80 and pitch "25" are expected to reach the engine doubled, as rate 160 and pitch
		// 50, along with volume 0.5.
		SpeakSetting.myVoice.setAttribute(SpeakSetting.type_speed, 80);
		SpeakSetting.myVoice.setAttribute(SpeakSetting.type_pitch, "25");
		com.minolio.util.SpeakUtils.getInstance().setParamWithObject();
		// The link markup is expected to be stripped before speaking, leaving the link's text and
		// the emoticon code.
		DialogueDispatch.sendMsg(main, "链接<a href=\"https://example.org\">这里</a>[:)]");
		ShadowLooper.idleMainLooper();
		assertEquals("链接这里[:)]", shadowOf(tts()).getLastSpokenText());
		Bundle params = ShadowTextToSpeech.getLastParams();
		assertEquals(160, params.getInt("rate"));
		assertEquals(50, params.getInt("pitch"));
		assertEquals(0.5f, params.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);
	}

	@Test
	public void heardPhraseIsSentAndAnswered() throws Exception {
		MainActivity main = AppStart.main();
		shadowOf(main).grantPermissions(Manifest.permission.RECORD_AUDIO);
		shadowOf(main).clickMenuItem(R.id.action_voice);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
		Bundle results = new Bundle();
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("你的姓名是什么");
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
		// Hands the recognizer a result as if the phrase had been heard.
		shadowOf(recognizer).triggerOnResults(results);
		// Waits up to about five seconds, the same way as SettingsTest.await, for the expected
		// reply to be spoken.
		for (int i = 0; i < 100 && !"我的姓名是张明。".equals(shadowOf(tts()).getLastSpokenText()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The last two stored messages must be the heard question, with direct 1, followed by the
		// reply.
		List<MLMessage> all = DataSupport.findAll(MLMessage.class);
		assertEquals("你的姓名是什么", all.get(all.size() - 2).getMessage());
		assertEquals(1, all.get(all.size() - 2).getDirect());
		assertEquals("我的姓名是张明。", all.get(all.size() - 1).getMessage());
	}

	@Test
	public void speechSettingsSurviveARestartAndCancelKeepsTheSaved() {
		SpeakSetting.myVoice = SpeakSetting.getMyVoice();
		AppStart.main();
		Activity settings = Robolectric.buildActivity(SpeakSettingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.listView1);
		// Row 1 holds the speed. Confirming 70 is expected to play the demo phrase.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.numberEdit)).setValue(70);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(DEMO, shadowOf(tts()).getLastSpokenText());
		((SpeakSettingActivity) settings).EnableInfo(null);
		// The value reaches the preferences only through EnableInfo, and it is keyed there by its
		// label.
		assertEquals("70", new PreferencesService(settings).getPreference("语速"));

		// A fresh SpeakSetting loaded from the preferences plays the part of a restart, and the
		// reopened dialog must show 70.
		SpeakSetting.myVoice = SpeakSetting.getMyVoice();
		SpeakSetting.myVoice.Load(settings);
		assertEquals(Integer.valueOf(70), SpeakSetting.myVoice.attris[SpeakSetting.type_speed].getValue());
		settings = Robolectric.buildActivity(SpeakSettingActivity.class).setup().get();
		rows = (ListView) settings.findViewById(R.id.listView1);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(70, ((NumberPicker) dialog.findViewById(R.id.numberEdit)).getValue());
		((NumberPicker) dialog.findViewById(R.id.numberEdit)).setValue(20);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((SpeakSettingActivity) settings).CancelInfo(null);
		assertEquals("70", new PreferencesService(settings).getPreference("语速"));
	}

	@Test
	public void floatingAssistantShowsOnceGrantedMovesAndListensOnTap() {
		MainActivity main = AppStart.main();
		// Answers the permission request with every permission granted: a new int array is all
		// zeros, and PackageManager.PERMISSION_GRANTED is 0.
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		int[] granted = new int[asked.length];
		main.onRequestPermissionsResult(1, asked, granted);
		assertNotNull(main.meView);
		assertNotNull(main.meView.getParent());
		long now = SystemClock.uptimeMillis();
		// A drag of +30 in x and −40 in y, after which the saved position is expected to be 410,
		// −320.
		main.meView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		main.meView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 60, 0));
		main.meView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 60, 0));
		PreferencesService prefs = new PreferencesService(main);
		assertEquals("410", prefs.getPreference("paramsX"));
		assertEquals("-320", prefs.getPreference("paramsY"));

		// A one-pixel move counts as a tap and is expected to start listening.
		main.meView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		main.meView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 51, 51, 0));
		assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
	}
}
