package com.minolio.mylife;

import android.app.Activity;

import com.minolio.bean.MLConversation;

/**
 * The chat with the assistant.
 */
public class ChatActivity extends Activity {
	public MLConversation conversation;
}
