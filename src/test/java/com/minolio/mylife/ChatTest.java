/*
 * Tests the chat and the message flow around it. The ask helper types and sends a text, then polls
 * the main looper until the list grows by two rows (the sent text and the reply) and returns the
 * last row's message. Other tests post messages through DialogueDispatch, from the main thread and
 * from a worker thread. They check the saved MLMessage rows, the unread count kept by
 * MainActivity, and the farewell sent after two back presses. MainActivity.isActive is static and
 * shared between tests, so each test that depends on it sets it before starting the app. The last
 * test checks that MyDBManager rebuilds the city table after a copy that fails partway.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.ListView;

import com.minolio.bean.MLMessage;
import com.minolio.db.MyDBManager;
import com.minolio.util.WeatherUtils;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** Types the text, sends it and waits for the assistant's reply to reach the chat. */
	static String ask(Activity chat, String text) throws InterruptedException {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The row count is taken before sending, because the reply is expected as the second new
		// row.
		int before = list.getAdapter().getCount();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// Waits up to 100 × 50 ms, about 5 s, running the main looper so that replies posted from
		// other threads reach the list. If no reply arrives, the last row is the sent text itself,
		// and the caller's assertion fails and shows it.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < before + 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ((MLMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessage();
	}

	@Test
	public void typedQuestionsGetTheirRepliesInTheChat() throws Exception {
		MainActivity main = AppStart.main();
		// The menu item starts the chat; its recorded intent is used to build the activity.
		shadowOf(main).clickMenuItem(R.id.action_msg);
		Intent open = shadowOf(main).getNextStartedActivity();
		Activity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("西安17日星期四天气情况\n高温 8℃, 低温 -2℃\n白天： 晴, 东北风, 风力3级\n晚上： 多云, 东北风, 风力3级",
				ask(chat, "西安天气"));
		assertEquals("北京18日星期五天气情况\n高温 1℃, 低温 -8℃\n白天： 晴, 北风, 风力3级\n晚上： 多云, 北风, 风力3级",
				ask(chat, "北京市明天天气"));
		// The expected reply includes a trailing newline.
		assertEquals("[穿衣指数]:冷\n天气冷，建议着棉衣、羽绒服。\n", ask(chat, "穿衣指数怎么样"));
		assertEquals("我的生日是1978年12月27日。", ask(chat, "你的生日是哪天"));
		assertEquals("我的语速是50。", ask(chat, "语速多少"));
		// A term with no fixed answer gets HTML links that carry the term URL-encoded.
		String link = ask(chat, "量子力学");
		assertTrue(link, link.contains("<a href=\"https://zhidao.baidu.com/search?word=%E9%87%8F%E5%AD%90%E5%8A%9B%E5%AD%A6\">"));
		assertTrue(link, link.contains("https://baike.baidu.com/item/%E9%87%8F%E5%AD%90%E5%8A%9B%E5%AD%A6"));
	}

	@Test
	public void voiceCommandAsksThenTakesANumberInRange() throws Exception {
		AppStart.main();
		Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		// The setting command asks for a value and keeps that state. An out-of-range 120 is
		// rejected and the question stays open, so the following 60 is accepted.
		assertEquals("从0到100中选择...", ask(chat, "语速设置"));
		assertEquals("请回答0到100之间的数字。", ask(chat, "120"));
		assertEquals("语速设置成功！", ask(chat, "60"));
		assertEquals("我的语速是60。", ask(chat, "语速多少"));
		ListView list = (ListView) chat.findViewById(R.id.list);
		int count = list.getAdapter().getCount();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void messageReceivedWhileChatClosedShowsItsUnreadMark() {
		MainActivity.isActive = true; // no greeting from another thread
		MainActivity main = AppStart.main();
		// Sent while no chat is open; the message must appear in the chat opened afterwards with
		// its unread mark visible.
		com.minolio.dialogue.DialogueDispatch.sendMsg(main, "来自后台的消息");
		ShadowLooper.idleMainLooper();
		Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The newest message is the last child row of the list.
		android.view.View row = list.getChildAt(list.getChildCount() - 1);
		assertEquals("来自后台的消息", ((android.widget.TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());
	}

	@Test
	public void messagesFromOtherThreadsAndGreetingsReachTheChat() throws Exception {
		// False lets the app post a greeting from another thread after startup.
		MainActivity.isActive = false;
		MainActivity main = AppStart.main();
		// Polls up to 40 × 50 ms until the greeting has been saved.
		for (int i = 0; i < 40 && org.litepal.crud.DataSupport.findAll(MLMessage.class).isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		MLMessage hello = org.litepal.crud.DataSupport.findAll(MLMessage.class).get(0);
		assertTrue(hello.getMessage(), hello.getMessage().startsWith("主人,"));
		assertTrue(hello.isNew());
		// The message is sent from a non-main thread. join waits for the send, and the looper run
		// lets the hand-off to the main thread finish.
		Thread worker = new Thread(() -> com.minolio.dialogue.DialogueDispatch.sendMsg(main, "来自后台的消息"));
		worker.start();
		worker.join();
		ShadowLooper.idleMainLooper();
		java.util.List<MLMessage> all = org.litepal.crud.DataSupport.findAll(MLMessage.class);
		assertEquals("来自后台的消息", all.get(all.size() - 1).getMessage());
		// The greeting and the worker's message both count as unread, which gives 2.
		assertEquals(2, main.getUnreadMsgCountTotal());

		Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Building every row's view must mark the messages read, bringing the count to 0.
		for (int i = 0; i < list.getAdapter().getCount(); i++) list.getAdapter().getView(i, null, list);
		assertEquals(0, main.getUnreadMsgCountTotal());

		// Two back presses in a row must cause a farewell message. The text after the "主人," prefix
		// must be one of the bye_list entries.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		java.util.List<String> bye = java.util.Arrays.asList(main.getResources().getStringArray(R.array.bye_list));
		for (int i = 0; i < 40 && org.litepal.crud.DataSupport.findAll(MLMessage.class).size() == all.size(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		all = org.litepal.crud.DataSupport.findAll(MLMessage.class);
		assertTrue(bye.contains(all.get(all.size() - 1).getMessage().substring("主人,".length())));
	}

	@Test
	public void cityTableCopyCutShortIsMadeAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// The wrapper's raw resource gives 1000 zero bytes, then throws an IOException, which
		// mimics a disk that fills up partway through the copy.
		Context diskFull = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				Resources res = app.getResources();
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new InputStream() {
							private int read;

							@Override
							public int read() throws IOException {
								if (read++ < 1000) return 0;
								throw new IOException("No space left on device");
							}
						};
					}
				};
			}
		};
		// After the failed copy, no partial file may remain at the database path. A later city
		// lookup on the real context must still find a code, so the table is made again.
		new MyDBManager(diskFull).copyDatabase();
		assertFalse(app.getDatabasePath(MyDBManager.DB_NAME).exists());
		assertFalse(WeatherUtils.getCityCode(app, "西安").isEmpty());
	}
}
