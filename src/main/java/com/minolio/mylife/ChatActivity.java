/*
 * Keeps the chat current both ways: send saves and shows the user's text and passes it to
 * DialogueDispatch.dispatch on a worker thread, and the answer comes back as an ordered broadcast
 * that msgReceiver saves, shows and speaks. Both paths end in show.
 */
package com.minolio.mylife;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minolio.adapter.MessageAdapter;
import com.minolio.bean.MLConversation;
import com.minolio.bean.MLMessage;
import com.minolio.custom.Constant;
import com.minolio.dialogue.DialogueDispatch;
import com.minolio.util.SpeakUtils;

/**
 * The chat with the assistant: the conversation, and a box to send text to the assistant.
 */
public class ChatActivity extends Activity {
	public MLConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;
	private final BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		/** While the chat is open it takes the assistant's messages before MainActivity's receiver. */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops receivers of lower priority from also getting this ordered broadcast.
			abortBroadcast();
			MLMessage message = new MLMessage();
			message.setDirect(Constant.MSG_RECEIVE);
			message.setNew(true);
			message.setMessage(intent.getStringExtra("msg"));
			// A message without msgcode gets 0.
			message.setCode(intent.getIntExtra("msgcode", 0));
			message.save();
			show(message);
			SpeakUtils.getInstance().SpeakText(message.getMessage());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		conversation = new MLConversation();
		adapter = new MessageAdapter(this, "", 0);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		IntentFilter filter = new IntentFilter(getPackageName());
		// The action is the package name, the one sendMsg uses; a null handler runs onReceive on
		// the main thread, so show can touch the list.
		filter.setPriority(4);
		registerReceiver(msgReceiver, filter, Constant.MSG_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate; a receiver left registered outlives the
		// activity.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	/** The send button: saves and shows the text, and hands it to the assistant off the UI thread. */
	public void send(View view) {
		final String content = editText.getText().toString();
		// Only empty text is skipped: spaces alone are saved and shown, though dispatch trims them
		// to nothing and sends no answer.
		if (content.length() > 0) {
			MLMessage message = new MLMessage();
			message.setDirect(Constant.MSG_SEND);
			message.setMessage(content);
			message.save();
			show(message);
			editText.setText("");
			// The answer does not come back from this thread but through msgReceiver.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DialogueDispatch.dispatch(ChatActivity.this, content);
				}
			}).start();
		}
	}

	private void show(MLMessage message) {
		conversation.addMessage(message);
		adapter.refresh();
		listView.setSelection(adapter.getCount() - 1);
	}
}
