/*
 * Shows one reminder task as an editable five-row list and lets the user change its period, date
 * and time, then save and schedule it, cancel it, or mark it done. The task's values travel in a
 * string map passed as the "message" extra; onCreate loads it, the row dialogs write into it, and
 * initList rebuilds the rows from it. EnableAlarm turns the map's date and time fields into an
 * AlarmManager alarm for AlarmService_Service and stores a new Task built from the map.
 * CancelAlarm cancels the alarm under the same request code taken from the map's "code" entry and
 * deletes the stored task. DoneTask only flags the stored task as done.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.carbs.android.gregorianlunarcalendar.DialogGLC;

import com.minolio.bean.Task;
import com.minolio.inteface.DialogListener;
import com.minolio.service.AlarmService_Service;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ShowTaskActivity extends Activity {
	public final static int  	 		 TYPE_NULL   		 = 0;			
	public final static int  	 		 TYPE_YEAR 		 	 = 1;		//	年历
	public final static int  	 		 TYPE_DATE 	 		 = 2;		//	日期
	public final static int  	 		 TYPE_TIME 	 		 = 3;		//	时间	
	private final static String          NAME				= "name";	
	/**
	 * One day in milliseconds, 1000 × 60 × 60 × 24 = 86,400,000, used as the repeat interval for
	 * the pre-API-19 alarm.
	 */
	private final static int  	 		 INTERVAL 		 	= 1000 * 60 * 60 * 24;//24小时
	private final static String          TYPE				= "type";
	private final static String          DATE				= "date";	
	private final static String          TIME				= "time";	
	private final static String          MEMO				= "memo";	
	public final static int  	 	     RESULT_CODE 		 = 8;	

	
	public int                           type            	= TYPE_NULL;


    SimpleAdapter         mAdapter;
    ListView              listView;
    TextView              textview;
    /**
     * Index of the row last clicked, set before any dialog opens.
     */
    int  				  item_position    = 0;
    String				  title;
    Task 				  task             = null;
    ArrayList<Map<String,Object>> mDataArrList=new ArrayList<Map<String,Object>>();
	/**
	 * Shared state for the whole screen: every dialog writes into this map and every save or
	 * cancel reads from it, keyed by "name", "type", "date", "time", "memo", "year", "month",
	 * "day", "hour", "min" and "code".
	 */
	Map<String, String>   child;
    private DialogGLC mDialog;
	/**
	 * Reused for the time picker's starting hour and minute, so it keeps the last values set on
	 * it.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
		
    /**
     * Opens a 24-hour picker that starts at the given calendar's hour and minute. On confirm it
     * writes the zero-padded result to the row text and to the map's "hour", "min" and TIME keys,
     * so the list data itself is not rebuilt.
     */
    public static void showTimePickerDialog(Activity activity, int themeResId, final TextView tv, final Map<String, String> child, 
    		Calendar calendar) {
    	TimePickerDialog dialog=new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener(){
    		/*
    		 * hourOfDay：The hour that was set
    		 * minute: The minute that was set
    		 */
    		@Override
    		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    			// Zero-padded so that, for example, 7:05 becomes "07" and "05" and the stored time
    			// reads "07:05".
    			String strHour = String.format("%02d",hourOfDay);
    			String strMin  = String.format("%02d",minute);
    			
    			tv.setText(strHour + ":" +strMin);
   			    child.put("hour",  strHour);
   			    child.put("min",   strMin);
   			    child.put(TIME, strHour + ":"	+strMin);
    		}
    	},calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
    			
    	dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_task);
        
 	    // The caller must pass the task map under "message", because every later step reads from
 	    // it.
 	    child = (Map<String, String>)getIntent().getExtras().get("message");
	    Log.i("onStart","onStart......"+child.get(NAME));
	    
	    // Looks up stored tasks with the same name; the first match, if any, is handed the map
	    // through getMap before the list is built.
	    List<Task> tasks =DataSupport.where("name = ?",child.get(NAME)).find(Task.class,true);

	    if(tasks.size() > 0){
	    	tasks.get(0).getMap(child);

            Log.i("onStart","onStart......"+tasks.size());
            Log.i("onStart","onStart......"+child.get("hour"));
            Log.i("onStart","onStart......"+child.get("min"));
            Log.i("onStart","onStart......"+child.get(TIME));
        }
        listView = (ListView)findViewById(R.id.listView1);
        initList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
	    		// The row's type from initList decides the editor, so rows of type TYPE_NULL (name
	    		// and memo) do nothing when clicked.
	    		Integer type=(Integer) mDataArrList.get(position).get("type");
	    		textview = (TextView)view.findViewById(R.id.textView2);
	    		item_position = position;
	    		switch(type){
	    	    case TYPE_YEAR:  //年历
	    	    	// The period dialog always opens with the first entry checked, whatever the
	    	    	// task's current type is.
	    	    	AlertDialog periodDialog = new AlertDialog.Builder(ShowTaskActivity.this)
	    	    	    .setTitle(R.string.task_period)
	    	    	    .setSingleChoiceItems(R.array.task_periods, 0, new DialogInterface.OnClickListener() {
	    	    	        @Override
	    	    	        public void onClick(DialogInterface dialog, int whichButton) {
	    	    	        	// The chosen label text itself is stored as TYPE, and EnableAlarm
	    	    	        	// later compares it against fixed period labels.
	    	    	        	String[] periods = getApplication().getResources().getStringArray(R.array.task_periods);
	    	    	        	child.put(TYPE, periods[whichButton]);
	    	    	        	textview.setText(periods[whichButton]);
	    	    	            dialog.dismiss();
	    	    	        }
	    	    	    })
	    	    	    .setNegativeButton(R.string.get_cancel, new DialogInterface.OnClickListener() {
	    	    	        @Override
	    	    	        public void onClick(DialogInterface dialog, int whichButton) {
	    	    	        }
	    	    	    })
	    	    	    .create();
	    	    	periodDialog.show();
	    	    	break;
	    	    case TYPE_DATE:  //日期
						// Unlike the other two editors, the date callback rebuilds the whole list
						// through initList rather than setting the clicked row's text.
						mDialog = new DialogGLC(ShowTaskActivity.this, new DialogListener() {
							public void refreshActivity(Object object) {
								Calendar calendar = (Calendar) object;
								String strYear   = String.format("%04d",calendar.get(Calendar.YEAR));
								// Calendar months are 0-based, so March (2) is stored as "03"; the
								// year is padded to four digits, giving for example "2024-03-07".
								String strMonth  = String.format("%02d",(calendar.get(Calendar.MONTH)+1));
								String strDay    = String.format("%02d",calendar.get(Calendar.DAY_OF_MONTH));
								
								child.put(DATE,strYear + "-" +strMonth + "-" +strDay);
								child.put("year", strYear);
								child.put("month",strMonth);
								child.put("day",  strDay);
								
								Date newTime = new Date(calendar.getTimeInMillis());
								String curTimeStr=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(newTime);
								
								Log.i("EnableAlarm1",curTimeStr);
								
	    						/* reload content */
	    						initList();
							}
						});
	    					
						mDialog.setCancelable(true);
						mDialog.setCanceledOnTouchOutside(true);
						mDialog.show();

						// The dialog is set to the stored date, with the stored 1-based month
						// turned back to 0-based.
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR,			Integer.valueOf(child.get("year")));
						cal.set(Calendar.MONTH,			Integer.valueOf(child.get("month"))-1);
						cal.set(Calendar.DAY_OF_MONTH,	Integer.valueOf(child.get("day")));
						mDialog.initCalendar(cal);	    	    	
	    	    	break;
	    	    case TYPE_TIME:  //时间
    				final TextView tv=(TextView)view.findViewById(R.id.textView2);
					// The shared calendar gets the stored hour and minute so the picker opens on
					// the task's current time.
					calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(child.get("hour")));
					calendar.set(Calendar.MINUTE, Integer.valueOf(child.get("min")));

	    			showTimePickerDialog(ShowTaskActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, tv, child,calendar);
		    		break;
	    	    default:
	    	    	break;
	    		}				
			}
        });
        android.app.ActionBar aBar = getActionBar();
        int res = getActionBar().getDisplayOptions();
        int change = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;

        // XOR flips both flags, and the mask limits the change to them. If neither home nor up is
        // shown, both become shown; if both are shown, both are hidden.
        res ^= change;
        aBar.setDisplayOptions(res, change);
    }
    

    /**
     * Only the first task with a matching name is marked done; with no match the screen just
     * closes.
     */
    public void DoneTask(View view){
    	

		List<Task> tasks =DataSupport.where("name = ?",child.get(NAME)).find(Task.class,true);

	    if(tasks.size() > 0){
	    	tasks.get(0).setDone(true);
            tasks.get(0).save();
        }
    	finish();
    }
    
    /**
     * The PendingIntent here must match the one built in EnableAlarm for cancel to find it.
     * Matching uses the request code and the intent's target, not its extras, so the "code" entry
     * decides it.
     */
    public void CancelAlarm(View view){
    	Intent intent  = new Intent(this, AlarmService_Service.class);

        int      icode      = Integer.valueOf(child.get("code"));// 指定闹钟申请源 
        Log.i("CancelAlarm", "icode = "+icode + " name = "+child.get("name"));
        
        intent.putExtra("message", (Serializable) child);
        
        PendingIntent mAlarmSender = PendingIntent.getService(this, icode, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(mAlarmSender);
        // 删除任务
        DataSupport.deleteAll(Task.class, NAME+"=?", child.get(NAME));
    	
    	finish();
    }
    
    
    
    /**
     * Builds the alarm time from the map's year, month, day, hour and min with seconds and
     * milliseconds zeroed. If that time has passed, it moves the time forward, schedules the
     * alarm, and replaces the stored task. A missing or non-numeric field makes Integer.valueOf
     * throw before anything is scheduled.
     */
    public void EnableAlarm(View view){
		Intent intent  = new Intent(this, AlarmService_Service.class);
	    int      icode      = Integer.valueOf(child.get("code"));// 指定闹钟申请源         
	    intent.putExtra("message", (Serializable) child);
	    Log.i("EnableAlarm", "icode = "+icode);
	    // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this code carry the current map
	    // as its extra.
	    PendingIntent mAlarmSender = PendingIntent.getService(this, icode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	    Calendar calendar = Calendar.getInstance();
	    Long curTime = calendar.getTimeInMillis();
	    		
	    calendar.set(Calendar.YEAR,			Integer.valueOf(child.get("year")));
	    // The map holds a 1-based month, so "03" becomes Calendar's 2.
	    calendar.set(Calendar.MONTH,		(Integer.valueOf(child.get("month")) -1));
	    calendar.set(Calendar.DAY_OF_MONTH,	Integer.valueOf(child.get("day")));
	    calendar.set(Calendar.MILLISECOND,0);
	    calendar.set(Calendar.SECOND,	  0);
	    calendar.set(Calendar.HOUR_OF_DAY,	Integer.valueOf(child.get("hour")));
	    calendar.set(Calendar.MINUTE,		Integer.valueOf(child.get("min")));
	    	
		Date newTime = new Date(calendar.getTimeInMillis());

		String curTimeStr=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(newTime);
		
		Log.i("EnableAlarm",curTimeStr);
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Clears any alarm already set under this request code before the new one is set.
		am.cancel(mAlarmSender);
		// A time already in the past is advanced by the type's period until it is in the future.
		// Types not listed are not advanced.
		while(curTime > calendar.getTimeInMillis()){
			Log.i("test", "curTime > instance.getTimeInMillis()");
			Log.i("test", child.get("type"));
			// Each pass adds one period until the time is at or after now. For example, a yearly
			// task set for 2020-05-01 09:00 and checked in mid-2023 steps through 2021, 2022 and
			// 2023, then stops at 2024-05-01 09:00.
			if("每年".equals(child.get("type"))){
				calendar.add(Calendar.YEAR,1);
			}
			else if("每半年".equals(child.get("type"))){
				calendar.add(Calendar.MONTH,6);
			}	
			else if("每季度".equals(child.get("type"))){
				calendar.add(Calendar.MONTH,3);
			}
			else if("每月".equals(child.get("type"))){
				// Calendar clamps the day when adding months, so 31 January plus one month gives
				// the last day of February, and later steps start from that shorter day.
				calendar.add(Calendar.MONTH,1);
			}
			else if("每周".equals(child.get("type"))){
				calendar.add(Calendar.DAY_OF_MONTH,7);
			}
			else if("每天".equals(child.get("type"))){
				calendar.add(Calendar.DAY_OF_MONTH,1);
			}
			else if("工作日".equals(child.get("type"))){
				// This type advances one day per pass, the same as the daily type.
				calendar.add(Calendar.DAY_OF_MONTH,1);
			}	
			else{
				// For any other type the loop stops, so a past time is scheduled unchanged.
				break;
			}
		}

		curTime = calendar.getTimeInMillis();		
		// API 19 and later get a one-shot exact alarm; older versions get an alarm that repeats
		// every INTERVAL.
		if (Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, curTime,mAlarmSender);
		} else {
			 am.setRepeating(AlarmManager.RTC_WAKEUP, curTime, INTERVAL, mAlarmSender);
		}
		
        // 删除任务
        DataSupport.deleteAll(Task.class, NAME+"=?", child.get(NAME));
        // Deleting every row with this name before saving keeps a single stored task per name.
        Task task = new Task(child);
        task.save();
        
    	finish();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button closes the screen, but every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
            finish();
            break;
		}
		return true;
	}
	
	
	/**
	 * Rebuilds the five rows from the current map on each call and attaches a fresh adapter. The
	 * three arrays are parallel by index: key, title shown, and editor type.
	 */
	void initList(){

		String[] mListTextStr=new String[]{NAME,TYPE,DATE,TIME,MEMO};
		    // 字符串标题
		String[] mListTitleStr=new String[]{"名称","类别","日期","时间","描述"};
		    // 取值类型
		int[] mType=new int[5];
		mType[0]=TYPE_NULL;
		mType[1]=TYPE_YEAR;
		mType[2]=TYPE_DATE;
		mType[3]=TYPE_TIME;
		mType[4]=TYPE_NULL;
		int lengh = mListTextStr.length;
		// Cleared first so that repeated calls do not add a second set of rows.
		mDataArrList.clear();
		for(int i=0;i<lengh;i++){
			Map<String,Object> item=new HashMap<String,Object>(); 
			item.put("title", mListTitleStr[i]);
            item.put("text", child.get(mListTextStr[i]));
            item.put("type", mType[i]);
            mDataArrList.add(item);
		}
		
		//创建SimpleAdapter适配器将数据绑定到item显示控件上
		mAdapter=new SimpleAdapter(this, mDataArrList,
				R.layout.list_items_task_detail, //实现列表的显示
				new String[]{"title","text"}, new int[]{R.id.textView1,R.id.textView2})
		{
			//	控件和布局绑定
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// 不可编辑的条目隐藏右侧箭头
				ImageView image = (ImageView)view.findViewById(R.id.item_right);
				Integer i=(Integer) mDataArrList.get(position).get("type");
				// Rows that have no editor hide the right arrow; the others show it. The view is
				// reused, so both branches are needed.
				if(i == TYPE_NULL){
					image.setVisibility(View.GONE);
				}else{
					image.setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
        listView.setAdapter(mAdapter);
 
	}
}
