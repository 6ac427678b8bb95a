/*
 * Schedules a daily alarm that starts AlarmService_Service with the alarm's fields as a string
 * map, then stores the alarm through LitePal. EnableAlarm does nothing when a row with the same
 * name already exists, so each name is scheduled once. The PendingIntent request code comes from
 * the map's "code" entry, and on API 19+ the service itself schedules each later firing.
 */
package com.minolio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.minolio.bean.Alarm;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class AlarmService {

	/**
	 * One day in milliseconds: it pushes a past time to tomorrow and is the repeat period before
	 * API 19.
	 */
	private static final int INTERVAL = 24 * 60 * 60 * 1000;
	/**
	 * Iterated by SuggestService when it matches alarms to weak assessment results.
	 */
	public static List<Alarm> list = null;

	public static void EnableAlarm(Context context, Alarm alarm) {

		Alarm tempalarm;
		Map<String, String> child = new HashMap<String, String>();
		alarm.getMap(child);
		// A row found by name means the alarm is already scheduled, and the whole method is
		// skipped.
		tempalarm = DataSupport.where("name = ?", child.get("name")).findFirst(Alarm.class);

		if (tempalarm == null) {
			/* 创建intent */
			Intent intent = new Intent(context, AlarmService_Service.class);

			Log.i("EnableAlarm", "code = " + child.get("name"));
			// Integer.valueOf throws NumberFormatException when "code" is missing or not numeric,
			// before anything is scheduled or saved.
			int icode = Integer.valueOf(child.get("code"));
			Log.i("code", "child = " + child);
			intent.putExtra("message", (Serializable) child);
			// With FLAG_UPDATE_CURRENT, a pending intent with the same request code keeps its
			// identity but takes this map as its extras.
			PendingIntent mAlarmSender = PendingIntent.getService(context, icode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			long curTime;
			Calendar instance = Calendar.getInstance();
			curTime = instance.getTimeInMillis();

			instance.set(Calendar.MILLISECOND, 0);
			instance.set(Calendar.SECOND, 0);
			instance.set(Calendar.HOUR_OF_DAY, Integer.valueOf(child.get("hour")));
			instance.set(Calendar.MINUTE, Integer.valueOf(child.get("min")));

			// Schedule the alarm!
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mAlarmSender);
			// Example: at 09:30 an 08:00 alarm has already passed today, so it is set for 08:00
			// plus INTERVAL, that is tomorrow at 08:00.
			if (curTime > instance.getTimeInMillis()) {
				Log.i("test", "curTime > instance.getTimeInMillis()");
				curTime = instance.getTimeInMillis() + INTERVAL;
			} else {
				curTime = instance.getTimeInMillis();
			}

			// setExact fires once, and the service sets the next firing; older releases get a
			// daily setRepeating instead.
			if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.RTC_WAKEUP, curTime, mAlarmSender);
			} else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, curTime, INTERVAL, mAlarmSender);
			}

			/* 保存数据库 */
			DataSupport.deleteAll(Alarm.class, "name = ?", child.get("name"));
			alarm.save();
		}
	}
}
