/*
 * Shows services read from the cfg file list_service.xml as an expandable list, and opens a detail
 * screen when a service is tapped. initList parses the XML into groupData and childData, builds a
 * SimpleExpandableListAdapter over those two lists and binds it. onCreate and onResume both
 * rebuild the list and then expand every group. The "index" extra decides whether all groups or
 * just one are kept. The click listener reads the same lists by position, so it depends on the
 * adapter having been built from their current contents.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.minolio.service.SuggestService;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListServiceActivity extends Activity {
	/**
	 * Keys for each service row's map; initList writes literal strings whose values match these
	 * constants.
	 */
	private static final String ADDRESS = "address";
	private static final String TEL = "tel";
	private static final String PRICE = "price";
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String MEMO = "memo";
	private static final String STAR = "star";
	private PendingIntent mAlarmSender;
	
    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, which is one day.
     */
    private static final int INTERVAL = 1000 * 60 * 60 * 24;
	NotificationManager mNM;
    public static final int RESULT_CODE = 3;
    private ExpandableListView listView;
    /**
     * Read from the "index" extra. A value of 0 keeps every group, and a value n keeps only the
     * n-th group in file order, counting from 1.
     */
    public int curIndex;
	/**
	 * groupData holds one map per kept group. childData holds that group's list of service maps at
	 * the same position. Both are cleared and refilled by initList and then read by the adapter
	 * and the click listener.
	 */
	List<Map<String, String> > groupData = new ArrayList<Map<String, String> >();
	List<List<Map<String, String> >> childData = new ArrayList<List<Map<String, String> >>();
    private ExpandableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取Notification Manager
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        setContentView(R.layout.activity_list_product);
    	
        listView = (ExpandableListView) findViewById(R.id.expandableListView1);

    	Intent intent = this.getIntent();
    	this.curIndex = intent.getIntExtra("index", 0);
        // setDisplayOptions changes only the bits in the mask, so the XOR flips HOME_AS_UP and
        // SHOW_HOME from their current state. The home item then reaches onOptionsItemSelected.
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

				intent = new Intent(ListServiceActivity.this, ShowServiceActivity.class);
				intent.putExtra("memo", childData.get(groupPosition).get(childPosition).get("memo"));
				intent.putExtra("title", childData.get(groupPosition).get(childPosition).get(NAME));
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				// The row's map is the HashMap built in initList, so it can be sent as a
				// Serializable extra alongside the separate memo and title extras.
				intent.putExtra("message", (Serializable)curChildMap);
				// RESULT_CODE (3) is passed as the request code for the detail screen.
				startActivityForResult(intent, RESULT_CODE);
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
    public void onResume() {
    	super.onResume();
    	Log.i("onResume", "ennter...");
    	// onResume runs right after onCreate, so on first start the file is parsed twice. On later
    	// returns this reload picks up changes to the file and rebinds a new adapter, which is why
    	// every group is expanded again.
    	initList();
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
     * Rebuilds groupData and childData from scratch. If parsing throws, the lists may be left
     * partly filled, and the earlier adapter is bound again over them.
     */
    public void initList() {
		groupData.clear();
		childData.clear();
		// try-with-resources closes the stream once parsing ends or throws. A null stream is only
		// logged on the next line.
		try (InputStream is = Utils.openMyFile(this, "cfg", "list_service.xml")) { 
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 			
			XmlPullParser parser = factory.newPullParser(); 
			Log.i("initList", (is == null) ? "open failed" : "opened " );
			parser.setInput(is, "UTF-8");  
			int eventType = parser.getEventType();
			Map<String, String> curGroupMap = null;
			Map<String, String> curChildMap = null;
			List<Map<String, String> > children = null;
			int groupItem = 0;
			
			// nextText leaves the parser on the element's END_TAG, and the next() at the bottom
			// steps past it. As a result, the END_TAG case below mostly sees closing group tags.
			while (eventType != XmlPullParser. END_DOCUMENT) { 
				switch (eventType) { 
					case XmlPullParser.START_DOCUMENT:
						Log.i("initList", "START_DOCUMENT" );
						break; 
					case XmlPullParser.START_TAG:
						Log.i("initList", "START_TAG" );
						if ("group".equals(parser.getName())) { 
							curGroupMap = new HashMap<String, String> ();
							// The first attribute of the group tag becomes the group's memo, shown
							// in the group row's second text view.
							curGroupMap.put("memo", parser.getAttributeValue(0));
							children = new ArrayList<Map<String, String> >();
						} else if ("gname".equals(parser.getName())) {
							Log.i("initList", "gname" );
							// gname must come after a group start. Otherwise curGroupMap is null,
							// and the NullPointerException lands in the catch.
							String name = parser.nextText();
							curGroupMap.put("name", name);
						
						} else if ("service".equals(parser.getName())) {
							Log.i("initList", "alarm" );
							// Starts a new service map. The name, type, price, tel, address,
							// suggest and memo tags must follow it, or they write into the
							// previous map or hit null.
							curChildMap = new HashMap<String, String> ();
		
						} else if ("name".equals(parser.getName())) { 	
							Log.i("initList", "name" );
							curChildMap.put("name", parser.nextText());
						} else if ("type".equals(parser.getName())) { 	
							Log.i("initList", "type" );
							curChildMap.put("type", parser.nextText());
						} else if ("price".equals(parser.getName())) { 	
							Log.i("initList", "price" );
							curChildMap.put("price", parser.nextText());
						} else if ("tel".equals(parser.getName())) { 	
							Log.i("initList", "price" );
							curChildMap.put("tel", parser.nextText());
						} else if ("address".equals(parser.getName())) { 	
							Log.i("initList", "price" );
							curChildMap.put("address", parser.nextText());
						} else if ("suggest".equals(parser.getName())) { 	
							// The star value is whatever SuggestService.getStar returns for the
							// suggest text.
							curChildMap.put("star", SuggestService.getStar(parser.nextText()));
						} else if ("memo".equals(parser.getName())) {	
							Log.i("initList", "memo" );
							curChildMap.put("memo", parser.nextText());
							// A service joins its group only when its memo is read, so a service
							// without memo is never listed. Tags after memo still land in the same
							// map, because the list holds the reference.
							children.add(curChildMap);
						}
						break; 
					case XmlPullParser.END_TAG: 
						if ("group".equals(parser.getName())) {
							Log.i("initList", "END_TAG group" );

							// With curIndex 2, only the group whose groupItem is 1, the second in
							// the file, is kept. With curIndex 0, every group is kept.
							if (this.curIndex == 0 || 
								(this.curIndex != 0 && this.curIndex-1 == groupItem)) {
								childData.add(children);
								groupData.add(curGroupMap);
							}
							// Counts every closed group, kept or not, so curIndex always refers to
							// file order.
							groupItem++;
							curGroupMap = null;
							children = null;
						}
						break; 
					default:break; 
            	}
            	eventType = parser.next(); 
        	}
			
			// Group rows bind name and memo to textView1 and textView2. Child rows bind name,
			// memo, price, type and star to textView1 through textView5. Keys missing from a map
			// leave their view without text from this map.
			mAdapter = new SimpleExpandableListAdapter(this, groupData, 
				R.layout.list_items_service_group, new String [] { "name", "memo" }, new int [] { R.id.textView1, R.id.textView2 },
				childData, R.layout.list_items_service_memo, new String []{"name", "memo", "price",  "type", "star"},
				new int [] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 }) {
				@Override
				public boolean isChildSelectable(int groupPosition, int childPosition) {
					return true;
				}			    	
				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView,
						ViewGroup parent) {
					return super.getChildView(groupPosition, childPosition, isLastChild, convertView, 
							parent);
				}
			};
			listView.setAdapter(mAdapter); 
		} catch (   Exception e) { 
			e.printStackTrace(); 
			if (mAdapter != null) listView.setAdapter(mAdapter);
			// initList is called from lifecycle methods on the main thread, where runOnUiThread
			// runs the toast at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ListServiceActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
				}
			});
		}  

	} 
    class ChildInfo {      
        int groupPosition;      
        int childPosition;      
        PendingIntent mAlarmSender = null;

    };
}
