/*
 * Parses a grouped XML file once, when the screen is created, into two parallel lists that back an
 * expandable list. groupData holds one map per group, and childData holds that group's child maps
 * at the same index, because both are appended in the same step. onCreate calls initList before it
 * installs the click listener and expands the groups, since both of those read the lists and the
 * adapter that initList builds. An "index" extra decides which groups are kept during parsing.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.minolio.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists the knowledge entries from cfg/list_knowledge.xml as expandable groups. Tapping a child
 * opens ShowMemoActivity with that child's name and memo.
 */
public class ListKnowActivity extends Activity {
	private static final String NAME = "NAME";
	private static final String MEMO = "MEMO";
	public static final int RESULT_CODE=5;
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	public int curIndex;
	List<Map<String,String >> groupData = new ArrayList<Map<String,String>>();
    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_know);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);  
		// Zero, which is also the value when the extra is absent, keeps every group; a positive n
		// keeps only the n-th group, counted from 1 in file order.
		curIndex = this.getIntent().getIntExtra("index", 0);
		Log.i("index","index = "+curIndex);
		// XOR flips the home-as-up and show-home bits of the current options, and the mask limits
		// the change to those two bits, so if both were off they are both turned on.
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()^(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME), 
				ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);//HomeAsUp
		initList();
		ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, 
					int groupPosition, int childPosition, long id) {
				Log.i("OnChildClickListener","arg2 = "+groupData.get(groupPosition).get(NAME)
						+ "arg3 = "+childData.get(groupPosition).get(childPosition).get(NAME));
				Intent intent=new Intent(ListKnowActivity.this, ShowMemoActivity.class);
				intent.putExtra("memo", childData.get(groupPosition).get(childPosition).get(MEMO));
				intent.putExtra("title", childData.get(groupPosition).get(childPosition).get(NAME));
				startActivity(intent);
				return true;
			}  
		};  
		listView.setOnChildClickListener(childListener); 
		// expand all groups
		for (int i = 0; mAdapter != null && i < mAdapter.getGroupCount(); i++) {  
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
		// Every menu item is reported as handled; only the home button acts, and it closes this
		// screen.
		return true;
	}
	
	public void initList()
	{
		Map<String, String> curGroupMap=null;  
		Map<String, String> curChildMap=null; 
		int i=0; //group counter
		List<Map<String, String>> children=null;  
		// try-with-resources closes the stream whether parsing succeeds or throws; a missing file
		// or malformed XML ends up in the catch below.
		try (InputStream is = Utils.openMyFile(this,"cfg","list_knowledge.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
		    Log.i("initList", is==null?"open failed":"opened ");
	        parser.setInput(is, "UTF-8");
	        int eventType = parser.getEventType();

	        // nextText has already moved the parser to the end tag of the element it read, so the
	        // end tags of gname, name and memo never reach this switch.
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	            	Log.i("initList", "START_DOCUMENT");
	                break;
	            case XmlPullParser.START_TAG:
	                if ("group".equals(parser.getName())) {
	                    curGroupMap = new HashMap<String, String>();   // new a groupmap
	                    // The group's first attribute, whatever its name, becomes the group's MEMO
	                    // and fills its second text line.
	                    curGroupMap.put(MEMO,parser.getAttributeValue(0));
	                    children = new ArrayList<Map<String, String>>();  
	                } else if ("gname".equals(parser.getName())) {
	                	String name= parser.nextText();
	                    curGroupMap.put(NAME, name);
	                } else if ("knowledge".equals(parser.getName())) {    
	                	curChildMap = new HashMap<String, String>();   // new a childmap
	                } else if ("name".equals(parser.getName())) {    
	                	// name and memo are written into the map opened by the most recent
	                	// knowledge tag.
	                	curChildMap.put(NAME, parser.nextText());
	                } else if ("memo".equals(parser.getName())) {    
	                	curChildMap.put(MEMO, parser.nextText());
	                	// A child joins its group only when its memo tag is read, so a knowledge
	                	// entry with no memo is not listed.
	                	children.add(curChildMap);  
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                if ("group".equals(parser.getName())) {    
	                	// i counts every group in the file, kept or not. With curIndex 2, the
	                	// first group ends with i 0 and is dropped, the second ends with i 1 and
	                	// is kept, and every later group is dropped.
	                	if(curIndex==0||(curIndex!=0&&curIndex-1==i)) //select group
	                	{	childData.add(children);
		                	groupData.add(curGroupMap);
	                	}
	                	i++;
	                	curGroupMap=null;
	                	children=null;
	                }
	                break;
	            }
	            eventType = parser.next();
	        }
	        
	        // Group rows bind NAME and MEMO to textView1 and textView2; child rows bind the same
	        // two keys in their own layout.
	        mAdapter = new SimpleExpandableListAdapter(  
			        this,  
			        groupData,  
	              		R.layout.list_items_know_group,  
		                new String[] {NAME,MEMO},  
			                new int[] {R.id.textView1, R.id.textView2},  
			        childData,  
		                R.layout.list_items_know_memo,  
			                new String[] { NAME,MEMO},  
			                new int[] {R.id.textView1, R.id.textView2}  
			                )
	          {
			      @Override  
			      public boolean isChildSelectable(int groupPosition, int childPosition) {  
			         // Reporting every child as selectable keeps child rows enabled, so taps reach
			         // the child-click listener.
			         return true;  
			      }  
		      };  
	          listView.setAdapter(mAdapter);   
		} catch (Exception e) {
			e.printStackTrace();
	    	// The failure is shown as a short toast, and the list view keeps no adapter.
	    	runOnUiThread(new Runnable() {
    			public void run() {
			        Toast.makeText(ListKnowActivity.this, "文件读取异常",Toast.LENGTH_SHORT).show();
		    	}
		    });
		} 
	}
	
}
