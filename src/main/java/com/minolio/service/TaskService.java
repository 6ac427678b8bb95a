/*
 * Schedules a task on a given calendar date and time to start AlarmService_Service with the task's
 * map as "message", then stores the task through LitePal. Year, 1-based month, day, hour and
 * minute come from the map. A date in the past is stepped forward by the task's period until it is
 * no longer before now; a type with no period keeps the past time. Tasks whose name already has a
 * row are skipped.
 */
package com.minolio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.minolio.bean.Task;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class TaskService {

	/**
	 * One day; used only as the repeat period before API 19.
	 */
	private static final int INTERVAL = 24 * 60 * 60 * 1000;
	/**
	 * Iterated by SuggestService when it matches tasks to weak assessment results.
	 */
	public static List<Task> list = null;
	
	public static void EnableTask(Context context, Task task) {
		
		Task temptask;
		Map<String, String> child = new HashMap<String, String>();
		task.getMap(child);
		// A row found by name means the task is already scheduled, and the whole method is
		// skipped.
		temptask = DataSupport.where("name = ?", child.get("name")).findFirst(Task.class);
		
		if (temptask == null){
			/* 创建intent */
			Intent intent = new Intent(context, AlarmService_Service.class);

			int icode = Integer.valueOf(child.get("code"));
			intent.putExtra("message", (Serializable) child);
			Log.i("EnableTask", "childe = " + child);
			// Tasks and alarms both target AlarmService_Service with request codes from "code", so
			// a task and an alarm with the same code share one pending intent.
			PendingIntent mAlarmSender = PendingIntent.getService(context, icode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long curTime;
			Calendar instance = Calendar.getInstance();
			curTime = instance.getTimeInMillis();

			instance.set(Calendar.YEAR, Integer.valueOf(child.get("year")));
			// The map holds months 1 to 12, while Calendar counts from 0.
			instance.set(Calendar.MONTH, Integer.valueOf(child.get("month")) - 1);
			instance.set(Calendar.DAY_OF_MONTH, Integer.valueOf(child.get("day")));
			instance.set(Calendar.MILLISECOND, 0);
			instance.set(Calendar.SECOND, 0);
			instance.set(Calendar.HOUR_OF_DAY, Integer.valueOf(child.get("hour")));
			instance.set(Calendar.MINUTE, Integer.valueOf(child.get("min")));
			
		    Date date1 = new Date(instance.getTimeInMillis()); 
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);  
            Log.i("EnableAlarm", sdf.format(date1));        
	
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Schedule the alarm!
			am.cancel(mAlarmSender);	
			// Example: a monthly task set for Jan 15 09:00, seen on Mar 20, steps to Feb 15, Mar
			// 15, then Apr 15. Calendar.add clamps the day, so a Jan 31 monthly task becomes Feb
			// 28 and stays on the 28th afterwards.
			while(curTime > instance.getTimeInMillis()){
                if("每年".equals(child.get("type"))){
                    instance.add(Calendar.YEAR, 1);
                }else if("每半年".equals(child.get("type"))){
                	instance.add(Calendar.MONTH, 6);
                }else if("每季度".equals(child.get("type"))){
                	instance.add(Calendar.MONTH, 3);
                }else if("每月".equals(child.get("type"))){
                	instance.add(Calendar.MONTH, 1);
                }else if("每周".equals(child.get("type"))){
                		instance.add(Calendar.DAY_OF_MONTH, 7);
                }else if("每天".equals(child.get("type"))){
                	instance.add(Calendar.DAY_OF_MONTH, 1);
                }else if("工作日".equals(child.get("type"))){
                	instance.add(Calendar.DAY_OF_MONTH, 1);
                }else{
                	// 非周期类型无法推进时间
                	break;
                }
			}
			// For a type with no period this time can still be in the past, and AlarmManager fires
			// a past time right away.
			curTime = instance.getTimeInMillis();
			if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.RTC_WAKEUP, curTime, mAlarmSender);
			}else{
				// Before API 19 the task repeats every day, whatever its type.
				am.setRepeating(AlarmManager.RTC_WAKEUP, curTime, INTERVAL, mAlarmSender);
			}
			/* 保存数据库 */
			DataSupport.deleteAll(Task.class, "name = ?", child.get("name"));
			task.save();			
		}
	}

}
