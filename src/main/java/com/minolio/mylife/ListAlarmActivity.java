package com.minolio.mylife;

import android.app.Activity;

/**
 * The alarms of cfg/list_alarm.xml.
 */
public class ListAlarmActivity extends Activity {
}
