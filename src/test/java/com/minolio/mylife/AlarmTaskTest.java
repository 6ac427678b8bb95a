/*
 * Robolectric tests that drive alarms and tasks from end to end. They cover the list and show
 * activities that edit them, the LitePal records those activities save, the intents scheduled on
 * the shadow AlarmManager, and what AlarmService_Service does when one of them fires. Each test
 * first starts the app through AppStart.main. It then reads the results back from the database,
 * the scheduled alarms, the posted notifications and the last chat message. Expected trigger times
 * come from local Calendar helpers, so they follow the device's time zone and the current date. An
 * alarm is found by the name inside the Map that its intent carries as the message extra.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.minolio.bean.Alarm;
import com.minolio.bean.MLMessage;
import com.minolio.bean.Task;
import com.minolio.custom.Constant;
import com.minolio.service.AlarmService_Service;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shadow of the real AlarmManager, which records each alarm that is set rather than firing it.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The text of the last MLMessage row that findAll returns; it throws when no message is
	 * stored.
	 */
	private static String lastMessage() {
		List<MLMessage> messages = DataSupport.findAll(MLMessage.class);
		return messages.get(messages.size() - 1).getMessage();
	}

	/**
	 * Clicks a child row of the list activity's expandable list and returns the Intent that
	 * AppStart.click gives back for that click.
	 */
	private static Intent clickChild(Activity list, int group, int child) {
		return AppStart.click(list, (ExpandableListView) list.findViewById(R.id.expandableListView1), group, child);
	}

	/** The alarm whose intent carries the named message, null if none. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(String name) {
		// Reads the message map out of each scheduled PendingIntent; the first alarm whose name
		// matches is returned.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Map<String, String> message = message(alarm);
			if (message != null && name.equals(message.get("name"))) return alarm;
		}
		return null;
	}

	/** The trigger time of the alarm whose intent carries the named message, 0 if none. */
	private static long scheduled(String name) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(name);
		// A real trigger time is never 0, so the tests assert 0 to prove that an alarm is gone.
		return alarm == null ? 0 : alarm.triggerAtTime;
	}

	/**
	 * The next time the clock shows this hour and minute: today if that is still ahead, else
	 * tomorrow. At 08:00, next(7, 0) gives tomorrow at 07:00 and next(21, 0) gives today at 21:00.
	 */
	private static long next(int hour, int minute) {
		long today = in(0, hour, minute);
		return today < System.currentTimeMillis() ? in(1, hour, minute) : today;
	}

	/** The given number of days from today, at the hour and minute. */
	private static long in(int days, int hour, int minute) {
		Calendar at = Calendar.getInstance();
		// Adding the days before setting the fields leaves month and year rollover to Calendar;
		// in(7, 21, 0) is 21:00 one week from today.
		at.add(Calendar.DATE, days);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the result can equal a trigger time set on a
		// whole minute.
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at.getTimeInMillis();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> message(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The shadow keeps the Intent that the PendingIntent was made from; its message extra is
		// the map of the alarm's fields, or null when that extra is absent.
		return (Map<String, String>) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("message");
	}

	@Test
	public void alarmListSetAndCancelFromTheListedAlarm() {
		AppStart.main();
		Activity list = Robolectric.buildActivity(ListAlarmActivity.class, new Intent(app(), ListAlarmActivity.class).putExtra("index", 1)).setup().get();
		// The first child of the first group is the 起床 alarm with code 1.
		Intent show = clickChild(list, 0, 0);
		@SuppressWarnings("unchecked")
		Map<String, String> message = (Map<String, String>) show.getSerializableExtra("message");
		assertEquals("起床", message.get("name"));
		assertEquals("1", message.get("code"));

		Activity alarm = Robolectric.buildActivity(ShowAlarmActivity.class, show).setup().get();
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.timePicker1);
		// The picker starts at the stored hour, which is 7 before any edit.
		assertEquals(7, (int) picker.getCurrentHour());
		picker.setCurrentHour(6);
		picker.setCurrentMinute(30);
		alarm.findViewById(R.id.btn_done).performClick();
		Alarm saved = DataSupport.where("name = ?", "起床").findFirst(Alarm.class);
		Map<String, String> stored = new HashMap<String, String>();
		saved.getMap(stored);
		// The record stores hour and minute as two-digit strings, so 6:30 reads back as 06 and 30.
		assertEquals("06", stored.get("hour"));
		assertEquals("30", stored.get("min"));
		// Saving also schedules the alarm at the next 06:30.
		assertEquals(next(6, 30), scheduled("起床"));

		// A fresh list reads from the database again, so the picker now shows 6.
		list = Robolectric.buildActivity(ListAlarmActivity.class, new Intent(app(), ListAlarmActivity.class)).setup().get();
		show = clickChild(list, 0, 0);
		alarm = Robolectric.buildActivity(ShowAlarmActivity.class, show).setup().get();
		picker = (TimePicker) alarm.findViewById(R.id.timePicker1);
		assertEquals(6, (int) picker.getCurrentHour());
		picker.setCurrentHour(21);
		alarm.findViewById(R.id.btn_done).performClick();
		// The scheduled intent now carries the edited hour, 21.
		assertEquals("21", message(alarm("起床")).get("hour"));
		show = clickChild(Robolectric.buildActivity(ListAlarmActivity.class, new Intent(app(), ListAlarmActivity.class)).setup().get(), 0, 0);
		alarm = Robolectric.buildActivity(ShowAlarmActivity.class, show).setup().get();
		((ShowAlarmActivity) alarm).CancelAlarm(null);
		assertNull(DataSupport.where("name = ?", "起床").findFirst(Alarm.class));
		// Cancelling removes both the record and the scheduled alarm.
		assertEquals(0, scheduled("起床"));
	}

	@Test
	public void firedAlarmNotifiesChatsAndRearmsByType() {
		MainActivity main = AppStart.main();
		// Drains the main looper so that work queued while the app started is done before the
		// alarm fires.
		ShadowLooper.idleMainLooper();
		Map<String, String> child = new HashMap<String, String>();
		child.put("code", "3");
		child.put("name", "晚间阅读");
		child.put("type", "每周");
		child.put("hour", "21");
		child.put("min", "00");
		child.put("memo", "每晚阅读半小时。");
		Intent fire = new Intent(app(), AlarmService_Service.class).putExtra("message", (java.io.Serializable) child);
		// Runs onCreate and then onStartCommand with no flags and start id 1, as a delivered alarm
		// would.
		Robolectric.buildService(AlarmService_Service.class, fire).create().startCommand(0, 1);
		// Drains the looper again so that what the service posts reaches the chat.
		ShadowLooper.idleMainLooper();

		Notification note = notifications().get(notifications().size() - 1);
		assertEquals("晚间阅读", shadowOf(note).getContentTitle());
		assertEquals("每晚阅读半小时。", shadowOf(note).getContentText());
		// The chat line joins name and memo with a full-width colon and ends with the [):] code,
		// which SmileUtils draws as a picture.
		assertEquals("晚间阅读：每晚阅读半小时。[):]", lastMessage());
		// A 每周 alarm is rearmed exactly seven days ahead, at its own hour and minute.
		assertEquals(in(7, 21, 0), scheduled("晚间阅读"));

		int shown = notifications().size();
		// A start with no intent must not post another notification.
		Robolectric.buildService(AlarmService_Service.class).create().get().onStartCommand(null, android.app.Service.START_FLAG_RETRY, 2);
		assertEquals(shown, notifications().size());
	}

	@Test
	public void workdayAlarmIsSilentOnWeekends() {
		AppStart.main();
		Map<String, String> child = new HashMap<String, String>();
		child.put("code", "4");
		child.put("name", "工作计划");
		child.put("type", "工作日");
		child.put("hour", "08");
		child.put("min", "30");
		child.put("memo", "列出计划");
		int before = notifications().size();
		Intent fire = new Intent(app(), AlarmService_Service.class).putExtra("message", (java.io.Serializable) child);
		Robolectric.buildService(AlarmService_Service.class, fire).create().startCommand(0, 1);
		// What the test expects depends on today's weekday, so it passes on any day: no
		// notification on Saturday or Sunday, one otherwise.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		assertEquals(weekend ? before : before + 1, notifications().size());
	}

	@Test
	public void taskEnableDoneAndCancelShowInTheList() {
		AppStart.main();
		Activity list = Robolectric.buildActivity(ListTaskActivity.class, new Intent(app(), ListTaskActivity.class).putExtra("index", 1)).setup().get();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expandableListView1);
		// An unsaved task shows 未启动.
		assertEquals("未启动", status(view));
		Intent show = clickChild(list, 0, 0);
		Activity task = Robolectric.buildActivity(ShowTaskActivity.class, show).setup().get();
		((ShowTaskActivity) task).EnableAlarm(null);
		assertNotNull(DataSupport.where("name = ?", "年度体检").findFirst(Task.class));
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(scheduled("年度体检"));
		// 年度体检 is due on 1 March at 09:00; Calendar months count from 0, so MONTH is 2.
		assertEquals(Arrays.asList(2, 1, 9, 0), Arrays.asList(due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH),
				due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE)));
		// The time must be after now, so once 1 March has passed the due date moves to a later
		// year.
		assertTrue(due.getTimeInMillis() > System.currentTimeMillis());

		list = Robolectric.buildActivity(ListTaskActivity.class, new Intent(app(), ListTaskActivity.class).putExtra("index", 1)).setup().get();
		// A task that is enabled but not done shows 未完成; DoneTask turns this into 已完成, and
		// CancelAlarm deletes the record.
		assertEquals("未完成", status((ExpandableListView) list.findViewById(R.id.expandableListView1)));
		((ShowTaskActivity) Robolectric.buildActivity(ShowTaskActivity.class, show).setup().get()).DoneTask(null);
		list = Robolectric.buildActivity(ListTaskActivity.class, new Intent(app(), ListTaskActivity.class).putExtra("index", 1)).setup().get();
		assertEquals("已完成", status((ExpandableListView) list.findViewById(R.id.expandableListView1)));
		((ShowTaskActivity) Robolectric.buildActivity(ShowTaskActivity.class, show).setup().get()).CancelAlarm(null);
		assertNull(DataSupport.where("name = ?", "年度体检").findFirst(Task.class));
	}

	private static String status(ExpandableListView view) {
		// Builds the first child row of the first group straight from the adapter, without layout,
		// and reads its status text.
		android.view.View row = view.getExpandableListAdapter().getChildView(0, 0, false, null, view);
		return ((TextView) row.findViewById(R.id.textView3)).getText().toString();
	}

	/**
	 * Tests use index 1, 4 and 6, which open lists whose first child is 年度体检, 工作总结 and 参加活动.
	 */
	private static Activity tasks(int index) {
		return Robolectric.buildActivity(ListTaskActivity.class, new Intent(app(), ListTaskActivity.class).putExtra("index", index)).setup().get();
	}

	/** Taps the task's row; the dialog that opens. */
	private static android.app.Dialog tapRow(Activity task, int row) {
		ListView rows = (ListView) task.findViewById(R.id.listView1);
		// Runs the item click with a newly built row view; the latest dialog is the one that this
		// click opened.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return ShadowDialog.getLatestDialog();
	}

	private static ShowTaskActivity showTask(Intent show, int period) {
		ShowTaskActivity task = (ShowTaskActivity) Robolectric.buildActivity(ShowTaskActivity.class, show).setup().get();
		// Row 1 opens the period dialog. The tests below show that item 3 is 每月 and that item 4
		// repeats weekly.
		shadowOf((AlertDialog) tapRow(task, 1)).clickOnItem(period);
		return task;
	}

	@Test
	public void taskListRowShowsTheSavedPeriod() {
		AppStart.main();
		showTask(clickChild(tasks(4), 0, 0), 3).EnableAlarm(null);
		ExpandableListView view = (ExpandableListView) tasks(4).findViewById(R.id.expandableListView1);
		// Row view 1 comes right after the first group's header, so while that group is expanded
		// it is the group's first task; textView4 shows its period.
		assertEquals("每月", ((TextView) view.getChildAt(1).findViewById(R.id.textView4)).getText().toString());
	}

	@Test
	public void taskEnabledAgainFiresWithItsNewPeriod() {
		AppStart.main();
		showTask(clickChild(tasks(4), 0, 0), 3).EnableAlarm(null);
		// Enabling a second time with item 4 must replace the monthly schedule.
		showTask(clickChild(tasks(4), 0, 0), 4).EnableAlarm(null);
		// Fires the very intent that was scheduled, so the test sees the period that the alarm
		// actually carries.
		Intent fire = shadowOf(alarm("工作总结").operation).getSavedIntent();
		Robolectric.buildService(AlarmService_Service.class, fire).create().startCommand(0, 1);
		assertEquals(in(7, 17, 0), scheduled("工作总结"));
	}

	@Test
	public void taskDatedPeriodsBackIsArmedAfterNow() {
		AppStart.main();
		ShowTaskActivity task = showTask(clickChild(tasks(6), 0, 0), 4);
		// Row 2 opens the date dialog: child 0 of its box is a DatePicker, and child 1 is the
		// button that applies the date.
		android.view.ViewGroup box = (android.view.ViewGroup) ((android.view.ViewGroup) tapRow(task, 2).findViewById(android.R.id.content)).getChildAt(0);
		Calendar back = Calendar.getInstance();
		back.add(Calendar.DATE, -20);
		((android.widget.DatePicker) box.getChildAt(0)).updateDate(back.get(Calendar.YEAR), back.get(Calendar.MONTH), back.get(Calendar.DAY_OF_MONTH));
		box.getChildAt(1).performClick();
		task.EnableAlarm(null);
		long at = scheduled("参加活动");
		assertTrue(at > System.currentTimeMillis());
		// With the weekly period, the task is armed within the next seven days instead of at the
		// past date.
		assertTrue(at <= System.currentTimeMillis() + 7L * Constant.INTERVAL_DAY);
	}

	@Test
	public void lowScoreArmsLinkedAlarmAndTaskOnce() {
		AppStart.main();
		Intent take = new Intent(app(), AssessActivity.class).putExtra("title", "睡眠健康");
		// Answers the 睡眠健康 assessment with radiobtn5 both times, a low result that arms the linked
		// alarm.
		AssessTest.answer(take, R.id.radiobtn5, R.id.radiobtn5);
		assertEquals(1, DataSupport.where("name = ?", "起床").find(Alarm.class).size());
		assertEquals(next(7, 0), scheduled("起床"));
		int scheduled = alarms().getScheduledAlarms().size();
		// A second low result must add neither a record nor another scheduled alarm.
		AssessTest.answer(take, R.id.radiobtn5, R.id.radiobtn5);
		assertEquals(1, DataSupport.where("name = ?", "起床").find(Alarm.class).size());
		assertEquals(scheduled, alarms().getScheduledAlarms().size());
		// Only the linked alarm is armed; 年度体检 stays unsaved.
		assertNull(DataSupport.where("name = ?", "年度体检").findFirst(Task.class));
	}

	@Test
	public void morningCallIsSetAtSevenAndGreetsInChat() {
		AppStart.main();
		// The next scheduled alarm after the app starts is the morning call, due at the next
		// 07:00.
		ShadowAlarmManager.ScheduledAlarm call = alarms().getNextScheduledAlarm();
		assertEquals(next(7, 0), call.triggerAtTime);
		Intent fire = shadowOf(call.operation).getSavedIntent();
		// The morning call's intent carries an int code rather than a message map.
		assertEquals(9999, fire.getIntExtra("code", 0));
		Robolectric.buildService(AlarmService_Service.class, fire).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// The greeting may be any entry of Constant.morning_call_strings.
		assertTrue(Arrays.asList(Constant.morning_call_strings).contains(lastMessage()));
		Notification note = notifications().get(notifications().size() - 1);
		assertEquals("早晨问候", shadowOf(note).getContentTitle());
		assertEquals(ChatActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		long tomorrow = System.currentTimeMillis() + Constant.INTERVAL_DAY;
		// After firing, the call is rearmed one day from now, with a minute of slack for the time
		// the test takes.
		assertTrue(Math.abs(alarms().getNextScheduledAlarm().triggerAtTime - tomorrow) < 60000);
	}

	@Test
	public void taskWithPastDateIsMovedPastNowByItsPeriod() {
		AppStart.main();
		Map<String, String> child = new HashMap<String, String>();
		child.put("code", "10099");
		child.put("name", "每周复盘");
		child.put("type", "每周");
		// The stored date is a Thursday at 10:00, and year, month and day are given as strings.
		child.put("year", "2026");
		child.put("month", "01");
		child.put("day", "01");
		child.put("hour", "10");
		child.put("min", "00");
		// EnableTask is called straight on the service class, with no task screen involved.
		com.minolio.service.TaskService.EnableTask(app(), new Task(child));
		long at = scheduled("每周复盘");
		assertTrue(at > System.currentTimeMillis());
		// The time lands after now but at most seven days ahead, the first weekly step past the
		// present; whole weeks keep the stored Thursday at 10:00.
		assertTrue(at <= System.currentTimeMillis() + 7L * Constant.INTERVAL_DAY);
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(at);
		assertEquals(Calendar.THURSDAY, when.get(Calendar.DAY_OF_WEEK));
		assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
	}
}
