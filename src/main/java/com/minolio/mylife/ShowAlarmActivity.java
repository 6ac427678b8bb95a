/*
 * Edits one alarm entry passed in as a string map under "message" and lets the user arm or disarm
 * it. onCreate fills the views and time picker from the map, then prefers an Alarm row already
 * saved under the same name. EnableAlarm writes the picker time back into the map, schedules
 * AlarmService_Service through AlarmManager and replaces the saved row; CancelAlarm cancels the
 * matching PendingIntent and deletes the row. Both use the map's code value as the PendingIntent
 * request code, which is how a later cancel finds the earlier alarm.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.minolio.bean.Alarm;
import com.minolio.service.AlarmService_Service;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ShowAlarmActivity extends Activity {
	
	String title; 
	int groupPosition = 0;
	int childPosition = 0;
	public static final int RESULT_CODE = 8;
	
	public int type = 0;
		
	/**
	 * One day in milliseconds, 86,400,000, which still fits in an int.
	 */
	private static final int INTERVAL = 1000 * 24 * 60 * 60; // 24h
	
	Alarm alarm = null;
	
	Map<String, String> child;
	TimePicker tp;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_alarm);

	   	Bundle bundle = this.getIntent().getExtras();
	   	// The map must hold hour, min, name, memo, type and code as strings; hour, min and code
	   	// are parsed with Integer.valueOf, which throws on a missing or non-numeric value.
	   	child = (Map<String, String>) bundle.get("message");
		groupPosition = bundle.getInt( "groupPosition" );
		childPosition = bundle.getInt( "childPosition" );
  	
	   	Log.i("onStart", "onStart......" + child.get("name"));
	   	
	   	TextView textview = (TextView)findViewById(R.id.text_memo);
	   	TextView titleview = (TextView)findViewById(R.id.memo_title);
	   	TextView typeview = (TextView)findViewById(R.id.type);
	   	tp = (TimePicker) findViewById(R.id.timePicker1);   //获得时间选择器   
	    tp.setIs24HourView(true); //设置时间制式为24时制   
	    tp.setCurrentHour(Integer.valueOf(child.get("hour"))); //设置当前的小时数   
	    //设置当前的分钟
	    tp.setCurrentMinute(Integer.valueOf(child.get("min")));
	    textview.setText(child.get("memo"));
	    titleview.setText(child.get("name"));
	    typeview.setText(child.get("type"));
	    
		ActionBar bar = getActionBar();
		bar.setDisplayOptions (bar.getDisplayOptions() ^ (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP),
		ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);	
		
		// Looks up saved alarms by name with associations loaded; only the first match is used,
		// and when none exists a new Alarm is built from the map without being saved.
		List<Alarm> alarmlist = DataSupport.where("name = ?", child.get("name")).find(Alarm.class, true);
	    if(alarmlist.size() > 0) {
		    alarm = alarmlist.get(0);
		    // The saved time wins over the time of the list file.
		    alarm.getMap(child);
		    // The picker is set again from the map after getMap, so it shows whatever hour and
		    // minute the map holds at that point.
		    tp.setCurrentHour(Integer.valueOf(child.get("hour")));
		    tp.setCurrentMinute(Integer.valueOf(child.get("min")));
	    }else {
	    	alarm = new Alarm(child);
	    }
			
	}	
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    switch(item.getItemId()) { 
	    case android.R.id.home: 
	        finish();//返回到actionbar中带有返回键的Activity 
	        break; 
	    } 
	    return true; 
	}

    public void EnableAlarm(View v) {
    	Log.i("getChildView", "groupPosition = " + groupPosition + "  childPosition= " + childPosition);
    	Log.i("getChildView", "name = " + child.get("name") + "  memo= " + child.get("memo"));
    	Intent intent = new Intent(ShowAlarmActivity.this, AlarmService_Service.class);
 	    Log.i("EnableAlarm", "code = " + child.get("code"));
 	    int icode = Integer.valueOf(child.get("code"));
    	
 	    //设置生效时间
 	    child.put("hour", String.format("%02d", tp.getCurrentHour()));
 	    child.put("min", String.format("%02d", tp.getCurrentMinute()));
    	intent.putExtra("message", (Serializable) child);
    	
    	// FLAG_UPDATE_CURRENT makes an existing PendingIntent with this code and target take the
    	// new extras, so the service receives the updated time.
    	PendingIntent mAlarmSender = PendingIntent.getService(ShowAlarmActivity.this, icode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	long ct =0;
 	    Calendar instance=Calendar.getInstance();
 	    ct = instance.getTimeInMillis();//
 	    // Target is today at the picked hour and minute with seconds and milliseconds zeroed; ct
 	    // still holds the current time for the comparison below.
 	    instance.set(Calendar.MILLISECOND, 0);  //毫秒。1000为1秒
 	    instance.set(Calendar.SECOND, 0);
 	    
 	    instance.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour()); //设置小时数   
 	    //设置当前的分钟
 	    instance.set(Calendar.MINUTE, tp.getCurrentMinute());    
    	
    	AlarmManager am;

    	am = (AlarmManager)getSystemService(ALARM_SERVICE);

        // Any alarm already set for this PendingIntent is removed before the new one is set.
        am.cancel(mAlarmSender); 	    
        
 	    // 时间已过则安排到第二天
 	    if(ct>instance.getTimeInMillis())
 	    {
 	    	Log.i("test", "curTime > instance.getTimeInMillis()");
 	    	ct =instance.getTimeInMillis() + INTERVAL;
 	    }
 	    else
 	    		ct = instance.getTimeInMillis();
		 
		// From API 19 the alarm is a single exact shot; below that it repeats every INTERVAL from
		// the first trigger.
		if (Build.VERSION.SDK_INT >= 19) {

			am.setExact(AlarmManager.RTC_WAKEUP, ct, mAlarmSender);

		} else {

			am.setRepeating(AlarmManager.RTC_WAKEUP, ct, INTERVAL, mAlarmSender);

		}
    	
    	// Deleting by name before saving leaves one saved row per name from this path; the local
    	// alarm shadows the field.
    	DataSupport.deleteAll(Alarm.class, "name = ?", child.get("name"));
    	Alarm alarm = new Alarm(child);
    	alarm.setHour(String.format("%02d", tp.getCurrentHour()));
	    alarm.setMin(String.format("%02d", tp.getCurrentMinute()));
    	alarm.save();
    	
    	finish();
    	
	}
    
    public void CancelAlarm(View v) {
    	Log.i("CancelAlarm", "groupPosition = " + groupPosition + "  childPosition= " + childPosition);
    	Log.i("CancelAlarm", "name = " + child.get("name") + "  memo= " + child.get("memo"));
    	Intent intent = new Intent(ShowAlarmActivity.this, AlarmService_Service.class);
 	    Log.i("CancelAlarm", "code = " + child.get("code"));
 	    int icode = Integer.valueOf(child.get("code"));
    	
 	    //设置生效时间
     	child.put("hour", String.format("%02d", tp.getCurrentHour()));
 	    child.put("min", String.format("%02d", tp.getCurrentMinute()));
    	intent.putExtra("message", (Serializable) child);
    	
    	// PendingIntents match for cancel by request code and intent target, not by extras, so
    	// this one cancels the alarm that EnableAlarm set for the same code.
    	PendingIntent mAlarmSender = PendingIntent.getService(ShowAlarmActivity.this, icode, intent, 0);

    	AlarmManager am;

    	am = (AlarmManager)getSystemService(ALARM_SERVICE);

        am.cancel(mAlarmSender); 	    
    	// With the saved row gone, reopening this entry falls back to the time in the incoming
    	// map.
    	DataSupport.deleteAll(Alarm.class, "name = ?", child.get("name"));
    	
    	finish();
	}
}
