/*
 * Lists tasks read from the cfg file list_task.xml in an expandable list and opens a task screen
 * on tap. initList parses the XML into groupData and childData, much like the service list, but
 * also splits date and time into parts and gives each task a code. The adapter's getChildView
 * looks up each task by name through LitePal and writes a status into textView3. onCreate and
 * onResume both call initList and then expand every group. A helper builds a calendar-insert
 * intent for a meeting reminder.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.bean.Task;
import com.minolio.service.AlarmService_Service;
import com.minolio.service.SuggestService;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListTaskActivity extends Activity {
    private static final String TYPE = "type";
	private static final String MEMO = "memo";
	private static final String NAME = "name";
	private static final String TIME = "time";
	private static final String MIN = "min";
	private static final String HOUR = "hour";
	private static final String DATE = "date";
	private static final String STAR = "star";
	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	private static final String CODE = "code";
	/**
	 * A PendingIntent that starts AlarmService_Service, created in onCreate with request code 0
	 * and no flags.
	 */
	private PendingIntent mAlarmSender;
	
    NotificationManager mNM;
    public static final int RESULT_CODE = 7;
    private ExpandableListView listView;
    /**
     * Read from the "index" extra. A value of 0 keeps all groups, and a value n keeps only the
     * n-th group in file order, counting from 1.
     */
    public int curIndex;
	/**
	 * These lists share positions, so groupData.get(g) pairs with childData.get(g). initList
	 * clears and refills them, and the adapter, getChildView and the click listener all index into
	 * them.
	 */
	List<Map<String, String> > groupData = new ArrayList<Map<String, String> >();
	List<List<Map<String, String> >> childData = new ArrayList<List<Map<String, String> >>();
    private ExpandableListAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        setContentView(R.layout.activity_list_task);
    	
        listView = (ExpandableListView) findViewById(R.id.expandableListView1);

    	Intent intent = this.getIntent();
    	this.curIndex = intent.getIntExtra("index", 0);
      
        mAlarmSender = PendingIntent.getService(ListTaskActivity.this,
                0, new Intent(ListTaskActivity.this, AlarmService_Service.class), 0);
            
        // setDisplayOptions only touches the masked bits, so the XOR flips HOME_AS_UP and
        // SHOW_HOME from their current values. The home item then ends up in
        // onOptionsItemSelected.
        getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()
        		^ (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME), ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);

        initList();
        
        ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Log.i("OnChildClickListener", "arg2 = " + groupData.get(groupPosition).get(NAME) + "arg3 = " + childData.get(groupPosition).get(childPosition).get(NAME));

				Intent intent;
				Map<String, String> curChildMap = childData.get(groupPosition).get(childPosition);

				intent = new Intent(ListTaskActivity.this, ShowTaskActivity.class);
				intent.putExtra("memo", childData.get(groupPosition).get(childPosition).get("memo"));
				intent.putExtra("title", childData.get(groupPosition).get(childPosition).get(NAME));
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				// The row map is the HashMap built in initList, so it can be sent as a
				// Serializable extra. Here startActivity is used, so no result comes back.
				intent.putExtra("message", (Serializable)curChildMap);
				startActivity(intent);
				return true;
			}  
        };  

        listView.setOnChildClickListener(childListener);

        // the adapter stays unset when the list file could not be read
        for (int i = 0; mAdapter != null && i < mAdapter.getGroupCount(); i++){
        	listView.expandGroup(i);
        }	
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	break;
        default:
            break;
        }
        return true;
    }
 
    /**
     * The event begins 15 minutes before startTime (1000 × 60 × 15 = 900,000 ms) and ends at
     * endTime. For example, a meeting at 10:00 gets an event starting at 09:45.
     */
    private static void addCalendarEvent(Context context, String meetingName, long startTime, long endTime) {
        Calendar beginC = Calendar.getInstance();
        beginC.setTimeInMillis(startTime - 1000 * 60 * 15);
        Calendar endC = Calendar.getInstance();
        endC.setTimeInMillis(endTime);
        String desc = "您的会议：" + meetingName + " 将于15分钟后开始，请及时入会。";  
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                		beginC.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endC
                		.getTimeInMillis())
                .putExtra(CalendarContract.Events.ALL_DAY, false)
                .putExtra("eventLocation", "")    // 描述地点信息     
                		.putExtra("title", "会议提醒")// 描述标题
                .putExtra("description", desc);//描述事件内容
        // The insert intent is started only if some activity can handle it; otherwise nothing
        // happens.
        if(intent.resolveActivity(context.getPackageManager())!=null){
            context.startActivity(intent);
        }
    }
    
	public void initList() {
		groupData.clear();
		childData.clear();
		// try-with-resources closes the stream after parsing or on error. A null stream only
		// changes the log message.
		try (InputStream is = Utils.openMyFile(this, "cfg", "list_task.xml")) { 
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 			
			XmlPullParser parser = factory.newPullParser(); 
			Log.i("initList", (is == null) ? "open failed" : "opened " );
			parser.setInput(is, "UTF-8");  
			int eventType = parser.getEventType();
			Map<String, String> curGroupMap = null;
			Map<String, String> curChildMap = null;
			List<Map<String, String> > children = null;
			int groupItem = 0;
			
			// nextText moves the parser onto the element's END_TAG, and next() below steps over
			// it. That leaves the END_TAG case to handle group ends.
			while (eventType != XmlPullParser. END_DOCUMENT) { 
				switch (eventType) { 
					case XmlPullParser.START_DOCUMENT:
						break; 
					case XmlPullParser.START_TAG:
						if ("group".equals(parser.getName())) { 
							curGroupMap = new HashMap<String, String> ();
							// The group tag's first attribute is stored as the group memo.
							curGroupMap.put(MEMO, parser.getAttributeValue(0));
							children = new ArrayList<Map<String, String> >();
						} else if ("gname".equals(parser.getName())) {
							String name = parser.nextText();
							curGroupMap.put(NAME, name);
						} else if ("task".equals(parser.getName())) {
							curChildMap = new HashMap<String, String> ();
							// The task tag's first attribute must be an integer and is offset by
							// 10000. For example, "5" is stored as code "10005". A non-numeric
							// value throws into the catch.
							int icode = Integer.valueOf(parser.getAttributeValue(0)) + 10000;
							curChildMap.put(CODE, String.valueOf(icode));
						} else if ("name".equals(parser.getName())) { 	
							curChildMap.put(NAME, parser.nextText());
						} else if ("type".equals(parser.getName())) { 	
							curChildMap.put(TYPE, parser.nextText());
						} else if ("date".equals(parser.getName())) { 	
							String strDate = parser.nextText();
							curChildMap.put(DATE , strDate);
							// The date must have at least three hyphen-separated parts, which are
							// stored in order as year, month and day. Fewer parts throw
							// ArrayIndexOutOfBoundsException into the catch.
							String [] str = strDate.split("\\-");
							curChildMap.put(YEAR, str[0]);
							curChildMap.put(MONTH, str[1]);
							curChildMap.put(DAY, str[2]);
						} else if ("time".equals(parser.getName())) { 	
							String strTime = parser.nextText();
							curChildMap.put(TIME , strTime);
							// For example, "08:30" gives hour "08" and min "30". A time without a
							// colon throws into the catch.
							String [] str = strTime.split("\\:");
							curChildMap.put(HOUR, str[0]);
							curChildMap.put(MIN, str[1]);
						} else if ("suggest".equals(parser.getName())) {
							curChildMap.put(STAR, SuggestService.getStar((parser.nextText())));						
						} else if ("memo".equals(parser.getName())) {							
							curChildMap.put(MEMO, parser.nextText());
							// A task joins its group only once its memo is read. Later tags still
							// update the same map, because the list holds that reference.
							children.add(curChildMap);
						}
						break; 
					case XmlPullParser.END_TAG: 
						if ("group".equals(parser.getName())) {
							// With curIndex 3, only the group with groupItem 2 (the third) is
							// kept. With curIndex 0, every group is kept.
							if (this.curIndex == 0 || 
								(this.curIndex != 0 && this.curIndex-1 == groupItem)) {
								childData.add(children);
								groupData.add(curGroupMap);
							}
							// Counts every group, kept or skipped, so curIndex follows file order.
							groupItem++;
							curGroupMap = null;
							children = null;
						}
						break; 
					default:break; 
            	}
            	eventType = parser.next(); 
        	}
			
			// Child rows bind name, memo, type and star to textView1, textView2, textView4 and
			// textView5. textView3 is filled by getChildView instead.
			mAdapter = new SimpleExpandableListAdapter(this, groupData, 
				R.layout.list_items_task_group, new String [] { NAME, MEMO }, new int [] { R.id.textView1, R.id.textView2 },
				childData, R.layout.list_items_task_memo, new String []{NAME, MEMO, TYPE, STAR},
				new int [] { R.id.textView1, R.id.textView2, R.id.textView4, R.id.textView5 }) {
				
				@Override
				public boolean isChildSelectable(int groupPosition, int childPosition) {
					return true;
				}			    	
				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView,
						ViewGroup parent) {
					Map<String, String> child = childData.get(groupPosition).get(childPosition);

				  	// Queries Task rows whose name equals the row's name. The second argument to
				  	// find asks LitePal to load associated data too, and only the first match is
				  	// used.
				  	List<Task> tasks = DataSupport.where("name = ?", child.get(NAME)).
				  			find(Task.class, true);
				  	if (tasks.size() > 0)
				  		tasks.get(0).getMap(child);
					View ret_view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
					TextView view = (TextView) ret_view.findViewById(R.id.textView3);
				  	if (tasks.size() > 0){
				  		// A matching Task shows its done state, either "已完成" or "未完成". A task with
				  		// no row shows "未启动".
				  		view.setText(tasks.get(0).isDone() ? "已完成" : "未完成");
				  	} else {
				  		view.setText("未启动");				  		
				  	}

			  		return ret_view;
				}
			};
			
			listView.setAdapter(mAdapter);
		} catch (   Exception e) { 
			e.printStackTrace(); 
			// If parsing throws, the lists may be left partly filled, and the previous adapter is
			// bound again over them.
			if (mAdapter != null) listView.setAdapter(mAdapter);
			// initList runs on the main thread from lifecycle methods, so runOnUiThread shows the
			// toast immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ListTaskActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
				}
			});
		}  

	}  
	 
	  @Override
	  public void onResume() {
	  	super.onResume();
	  	Log.i("onResume", "ennter...");
	  	// onResume follows onCreate, so the first start parses the file twice. Returning to this
	  	// screen reloads the list and refreshes each task's status from the database.
	  	initList();
	      for (int i = 0; mAdapter != null && i < mAdapter.getGroupCount(); i++){
	      	listView.expandGroup(i);
	      }	
	  }
  
	  
	  class ChildInfo {      
	        int groupPosition;      
	        int childPosition;      
	    };

}
