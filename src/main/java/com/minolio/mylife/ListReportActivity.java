/*
 * Shows stored assessment reports in an expandable list whose groups come from an XML file and
 * whose children come from the database. The first attribute of each group element serves both as
 * the group's MEMO text and as the report type used to query matching AssessReport rows. The file
 * therefore decides which groups appear and in what order, and the database decides what they
 * contain. initList runs once from onCreate, before the click listener that reads groupData and
 * childData by position is installed.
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

import com.minolio.bean.AssessReport;
import com.minolio.util.Ddate;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ListReportActivity extends Activity {
	private static final String MEMO = "MEMO";
	private static final String NAME = "NAME";
	private static final String DATE = "DATE";
	public static final int RESULT_CODE=6;
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	public int curIndex;

	/**
	 * Holds the report's database id as a string; a tap passes it on as the "id" extra.
	 */
	private static final String ID = "ID";
    List<Map<String,String >> groupData = new ArrayList<Map<String,String>>();
    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_report);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);  
		// Zero or an absent extra keeps all groups; n keeps only the n-th group, counted from 1.
		curIndex = this.getIntent().getIntExtra("index", 0);
		// XOR flips the home-as-up and show-home bits of the current options, and the mask limits
		// the change to those two bits.
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()^(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME), 
				ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);//HomeAsUp
		initList();
		ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("OnChildClickListener","arg2 = "+groupData.get(groupPosition).get(NAME)
						+ "arg3 = "+childData.get(groupPosition).get(childPosition).get(NAME));
				// The result screen receives the tapped positions, the report's assessment text as
				// its title, and the report id string.
				Intent intent=new Intent(ListReportActivity.this, AssessResultActivity.class);
				intent.putExtra("group", groupPosition);
				intent.putExtra("child",childPosition);
				intent.putExtra("title",childData.get(groupPosition).get(childPosition).get(NAME));
				intent.putExtra("id",childData.get(groupPosition).get(childPosition).get(ID));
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
		// Every menu item is reported as handled; only the home button acts, and it closes the
		// screen.
		return true;
	}
	
	public void initList()
	{
		Map<String, String> curGroupMap=null;  
		Map<String, String> curChildMap=null; 
		int i=0; //group counter
		List<Map<String, String>> children=null;  
		// try-with-resources closes the stream; a failure while parsing or while querying the
		// database is caught below.
		try (InputStream is = Utils.openMyFile(this,"cfg","list_assess.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
		    Log.i("initList", is==null?"open failed":"opened ");
	        parser.setInput(is, "UTF-8");
	        int eventType = parser.getEventType();

	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	            	Log.i("initList", "START_DOCUMENT");
	                break;
	            case XmlPullParser.START_TAG:
	            	Log.i("initList", "START_TAG");
	                if ("group".equals(parser.getName())) {
	                    curGroupMap = new HashMap<String, String>();   // new a groupmap
	                    curGroupMap.put("MEMO",parser.getAttributeValue(0));
	                    children = new ArrayList<Map<String, String>>();  
	                    // the group's children are the stored reports of its type, newest first
	                    List<AssessReport> reports= DataSupport.where("type = ?", parser.getAttributeValue(0)).order("datetime desc").find(AssessReport.class,true);
	                    for(int ii=0;ii<reports.size();ii++)
	                    {
	                    	 // Children are built here from database rows, not from the file; tags
	                    	 // other than group and gname are ignored.
	                    	 curChildMap = new HashMap<String, String>();   // new a childmap
	                    	 curChildMap.put(ID,String.valueOf(reports.get(ii).getId())); 
	                    	 curChildMap.put(NAME,reports.get(ii).getAssess()); 
		                	 curChildMap.put(MEMO, reports.get(ii).getReportTxt());
		                	 // DATE holds the report time as formatted by Ddate, for the item_time
		                	 // view.
		                	 curChildMap.put(DATE, Ddate.dateToStr(reports.get(ii).getDatetime()));
		                	 children.add(curChildMap);  
	                    }
	                } else if ("gname".equals(parser.getName())) {
	                	Log.i("initList", "gname");
	                	String name= parser.nextText();
	                    curGroupMap.put(NAME, name);
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                if ("group".equals(parser.getName())) {    
	                	Log.i("initList", "END_TAG group");
	                	// i counts every group in file order; with curIndex 1, only the first
	                	// group, which closes while i is 0, is kept.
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
	        
	        mAdapter = new SimpleExpandableListAdapter(  
			        this,  
			        groupData,  
			        R.layout.list_items_report_group,  
			                new String[] {NAME,MEMO},  
			                new int[] {R.id.textView1, R.id.textView2},  
			        childData,  
			                R.layout.list_items_report_memo,  
			                new String[] {NAME,MEMO,DATE},  
			                new int[] {R.id.item_title,R.id.item_content,R.id.item_time}  
			                )
	          {
			      @Override  
			      public boolean isChildSelectable(int groupPosition, int childPosition) {  
			         // Reporting every child as selectable keeps its row enabled, so taps reach
			         // the child-click listener.
			         return true;  
			      }  
		      };  
	          listView.setAdapter(mAdapter);   
		} catch (Exception e) {
			e.printStackTrace();
	    	// After a failure mAdapter stays null, so the list has no adapter and the expand loop
	    	// in onCreate does nothing.
	    	runOnUiThread(new Runnable() {
    			public void run() {
    				 Toast.makeText(ListReportActivity.this, "文件读取异常",Toast.LENGTH_SHORT).show();
		    	}
		    });
		} 
	}
	
}
