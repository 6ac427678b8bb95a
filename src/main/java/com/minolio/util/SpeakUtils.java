package com.minolio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.Html;

import com.minolio.bean.SpeakSetting;
import com.minolio.mylife.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The assistant's voice and ears: the device's TextToSpeech speaks with the settings of
 * SpeakSetting.myVoice, and its SpeechRecognizer hears the user, whose words go to the assistant
 * as MainActivity.sendText sends typed text.
 */
public class SpeakUtils {
	private static SpeakUtils instance;
	private static final String DEMO = "您好，我是您的生活助手，很高兴为您服务。";
	private TextToSpeech tts;
	private SpeechRecognizer recognizer;
	private Bundle params = new Bundle();

	public static synchronized SpeakUtils getInstance() {
		if (instance == null) instance = new SpeakUtils();
		return instance;
	}

	public void Init(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
					setParamWithObject();
				}
			}
		});
	}

	/** Prepares listening; what is heard is sent by the MainActivity it is given. */
	public void InitRec(final Context context) {
		if (recognizer != null) recognizer.destroy();
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (texts != null && !texts.isEmpty() && context instanceof MainActivity) {
					((MainActivity) context).sendText(texts.get(0));
				}
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onError(int error) {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
	}

	public void RecText() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINA.toLanguageTag());
		recognizer.startListening(intent);
	}

	/** Speaks the text after what is being spoken; tags and links of a message are not read out. */
	public void SpeakText(String text) {
		if (tts == null || text == null) return;
		tts.speak(Html.fromHtml(text).toString(), TextToSpeech.QUEUE_ADD, params, null);
	}

	public void StopSpeak() {
		if (tts != null) tts.stop();
	}

	public void Silence() {
		StopSpeak();
	}

	/**
	 * Applies SpeakSetting.myVoice: the voice, and speed, pitch and volume on 0 to 100, where 50
	 * is the engine's normal rate and pitch. The values may be Integers or Strings.
	 */
	public void setParamWithObject() {
		SpeakSetting voice = SpeakSetting.myVoice;
		Bundle next = new Bundle();
		// The engine's own keys for rate and pitch, in hundredths of normal.
		next.putInt("rate", 2 * value(voice, SpeakSetting.type_speed));
		next.putInt("pitch", 2 * value(voice, SpeakSetting.type_pitch));
		next.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, value(voice, SpeakSetting.type_volume) / 100f);
		params = next;
		if (tts == null) return;
		Set<Voice> voices = tts.getVoices();
		int index = Utils.getArrayIndex(SpeakSetting.names, String.valueOf(voice.attris[SpeakSetting.type_name].getValue()));
		if (voices != null && !voices.isEmpty() && index != -1) {
			List<Voice> sorted = new ArrayList<Voice>(voices);
			Collections.sort(sorted, new Comparator<Voice>() {
				@Override
				public int compare(Voice a, Voice b) {
					return a.getName().compareTo(b.getName());
				}
			});
			tts.setVoice(sorted.get(index % sorted.size()));
		}
	}

	private static int value(SpeakSetting voice, int type) {
		return Integer.parseInt(String.valueOf(voice.attris[type].getValue()));
	}

	/** Speaks a sample phrase with the current settings. */
	public void DemoEx() {
		StopSpeak();
		SpeakText(DEMO);
	}
}
