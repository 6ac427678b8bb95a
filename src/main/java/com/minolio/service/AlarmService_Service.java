/*
 * Runs when an alarm or task fires, or when a command code arrives. A "code" extra of 0 means an
 * alarm: the map from "message" goes into the field child, a notification and an ordered broadcast
 * are sent, and on API 19+ the next firing is set from the map's type, hour and minute. Any other
 * code goes to processCmd. Both showNotification variants post through mNM, set in onCreate, and
 * the no-argument one reads child, so child must be set before it is called.
 */
package com.minolio.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.minolio.custom.Constant;
import com.minolio.mylife.ChatActivity;
import com.minolio.mylife.CustomDialogActivity;
import com.minolio.mylife.R;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class AlarmService_Service extends Service {
    /**
     * Set in onCreate and used by both showNotification methods.
     */
    NotificationManager mNM;
    /**
     * The map of the alarm being handled; showNotification() reads its name and memo.
     */
    Map<String, String> child = null;

    @Override
    public void onCreate() {
            mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);         
            Log.i("onCreate", "onCreate service....");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            // Service's default implementation calls onStart below and asks for a sticky restart,
            // which can deliver a null intent.
            return super.onStartCommand(intent, flags, startId);
    }     
     
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    public void onStart(Intent intent, int startId) {   
            // A sticky restart brings no intent, and so nothing to fire.
            if (intent == null) return;
            Bundle b = intent.getExtras();
            // getInt gives 0 for a missing key; AlarmService and TaskService put only "message",
            // so their alarms take the first branch.
            int icode = b.getInt("code");
            if(icode == 0){
	            child  = (Map<String, String>)b.getSerializable("message");
	            
	            if(child != null){
	            	Log.i("onStart", "onStart......" + child.get("name"));
		            Log.i("onStart", "type......" + child.get("type"));
	            }
	        	     
                Calendar date = Calendar.getInstance();
                date.get(Calendar.WEEK_OF_YEAR);
                int day = date.get(Calendar.DAY_OF_WEEK);
                
                /* 工作日判断，不是工作日就不显示 */
                if("工作日".equals(child.get("type"))){
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 2 to 6 is Monday to
                    // Friday; on Saturday (7) the workday alarm stays silent.
                    if(day > 1 && day < 7){
                        showNotification();                	
                    }
                }else
                    showNotification();

                // The next firing is counted from now by the type's period, at the alarm's hour and
                // minute. Calendar.add clamps the day, so a monthly alarm firing on Jan 31 moves to
                // the last day of February.
                if("每年".equals(child.get("type"))){
                        date.add(Calendar.YEAR, 1);
                }else if("每半年".equals(child.get("type"))){
                        date.add(Calendar.MONTH, 6);
                }else if("每季度".equals(child.get("type"))){
                        date.add(Calendar.MONTH, 3);                      
                }else if("每月".equals(child.get("type"))){
                        date.add(Calendar.MONTH, 1);
                }else if("每周".equals(child.get("type"))){
                        date.add(Calendar.DATE, 7);
                }else if("每天".equals(child.get("type"))){
                        date.add(Calendar.DATE, 1);
                }else if("工作日".equals(child.get("type"))){
                        // A workday alarm still fires every day, including weekends, where the
                        // check above hides its notification.
                        date.add(Calendar.DATE, 1);
                }
                
                // Only setExact alarms need rearming here; before API 19 the alarm was set with
                // setRepeating.
                if (Build.VERSION.SDK_INT >= 19) {
                	Calendar instance = (Calendar) date.clone();
        			instance.set(Calendar.MILLISECOND, 0);
        			instance.set(Calendar.SECOND, 0);
        			// The time is reset to the alarm's own hour and minute, so a firing handled at
        			// 08:01:30 is rearmed for 08:00:00 on the new date.
        			instance.set(Calendar.HOUR_OF_DAY, Integer.valueOf(child.get("hour")));
        			instance.set(Calendar.MINUTE, Integer.valueOf(child.get("min")));

                	// The delivered intent and the map's code match the original pending intent,
                	// so with flags 0 the existing one is reused with its "message" extras.
                	PendingIntent mAlarmSender = PendingIntent.getService(this, Integer.valueOf(child.get("code")), intent, 0);
                	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                	am.setExact(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), mAlarmSender);
                }
            }else{
            	/* 处理指令 */
            	processCmd(intent, icode);
            }
            super.onStart(intent, startId);
    }

    /**
     * Returns true only when the code was handled. Only MORNING_CALL_CODE is recognised.
     */
    private boolean processCmd(Intent intent, int code){
        boolean result = false;
        switch(code){
        case Constant.MORNING_CALL_CODE:
        	Intent intent_temp = new Intent(); 		
            // Receivers match on the package name as the action and must hold MSG_PERMISSION to
            // get the ordered broadcast.
            intent_temp.setAction(getPackageName());
            String msg = Constant.getMorningCall();
            // The same random id, between R.id.begin and R.id.begin + 9999, is sent as "msgcode"
            // and used for the notification, which ties the two together.
            int icode = R.id.begin + (new Random()).nextInt(10000);
            intent_temp.putExtra("msg", msg);
            intent_temp.putExtra("msgcode", icode);
            this.sendOrderedBroadcast(intent_temp, Constant.MSG_PERMISSION);
            showNotification(icode, Constant.MORNING_CALL_STRING, msg);
            
            if (Build.VERSION.SDK_INT >= 19) {
                Calendar date = Calendar.getInstance();
                // date keeps the current time of day to the millisecond, so each day's call is
                // counted from the moment this one was handled.
                date.add(Calendar.DATE, 1);
            	// Request code MORNING_CALL_CODE replaces the pending morning call with one at the same time
            	// tomorrow.
            	PendingIntent mAlarmSender = PendingIntent.getService(this, Constant.MORNING_CALL_CODE, intent, 0);
            	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            	am.setExact(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), mAlarmSender);
            }
            
            result = true;
            break;
        }
        return result;
    }
	    
    @Override
    public void onDestroy() {
        // Shows a short toast each time the service is destroyed.
        Toast.makeText(this, R.string.alarm_service_finished, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
            // mBinder's onTransact only defers to Binder, so a bound client gets no calls specific
            // to this service.
            return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply,
                            int flags) throws RemoteException {
                    return super.onTransact(code, data, reply, flags);
            }
    };

    /**
     * Waits about ten seconds on mBinder's monitor and then stops the service; the loop recomputes
     * the remaining time, so an early wake-up only waits again, and exceptions from wait are
     * ignored.
     */
    Runnable mTask = new Runnable() {
        public void run() {
            // We do nothing for 10 seconds.
            long endTime = System.currentTimeMillis() + 10*1000;
            while (System.currentTimeMillis() < endTime) {
                synchronized (mBinder) {
                        try {
                                mBinder.wait(endTime - System.currentTimeMillis());
                        } catch (Exception e) {
                        }
                }
            }
            // Done with our work...  stop the service!
            AlarmService_Service.this.stopSelf();
        }
    };

    private void showDialog(){
            Intent myIntent = new Intent(AlarmService_Service.this, CustomDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
    }

    /**
     * Show the notification for the current alarm and broadcast its message.
     */
    @SuppressWarnings("deprecation")
	private void showNotification() {
        
            getText(R.string.alarm_service_started);
            
            Intent intentNotify = new Intent();
            // Request code 0 with an empty intent and FLAG_ONE_SHOT gives a content intent that
            // can be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentNotify, PendingIntent.FLAG_ONE_SHOT);
        
        Notification notification = new Notification.Builder(this)
        .setContentTitle(child.get("name"))
        .setContentText(child.get("memo"))
        .setSmallIcon(R.drawable.ic_launcher)
        .setAutoCancel(true)
        .setContentIntent(contentIntent)
        .build();

        // Use all default notification effects
        notification.defaults = Notification.DEFAULT_ALL;
        
        // Lights are requested on top of the default sound, vibration and light settings.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                  
        // Send the notification.
        int msgcode = R.id.begin + (new Random()).nextInt(10000);
        mNM.notify(msgcode, notification);
        
        Intent intent = new Intent(); 		
        intent.setAction(getPackageName());
        // The text is name, a full-width colon, memo, then the fixed suffix "[):]".
        intent.putExtra("msg", child.get("name") + "：" + child.get("memo") + "[):]");
        intent.putExtra("msgcode", msgcode);
        // The same msgcode goes to receivers, so they can refer to the notification just posted.
        this.sendOrderedBroadcast(intent, Constant.MSG_PERMISSION);

    }

    /**
     * Show a notification that opens the chat screen.
     */
    private void showNotification(int msgcode, String title, String msg) {

        // Tapping this notification opens ChatActivity.
        Intent resultIntent = new Intent(this, ChatActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        
        Notification notification = new Notification.Builder(this)
        .setContentTitle(title)
        .setContentText(msg)
        .setSmallIcon(R.drawable.ic_launcher)
        .setAutoCancel(true)
        .setContentIntent(contentIntent)
        .build();

        // Use all default notification effects
        notification.defaults = Notification.DEFAULT_ALL;
        
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                  
        // Send the notification.
        mNM.notify(msgcode, notification);
    }
}
