/*
 * Rebuilds an expandable list of assessments on each resume: initList pull-parses the XML into
 * parallel group and child lists, and for each assessment looks up its newest AssessReport to add
 * a formatted score and time. Whether a child map has a score decides, on click, which screen
 * opens.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists the assessments of cfg/list_assess.xml by group, each with its last score and submit
 * time where a report exists. A click opens the assessment, or its result once it has a report.
 */
public class ListAssessActivity extends Activity {
	/**
	 * Keys are upper case, unlike the lower-case tag names, so each tag is copied to its key by
	 * hand.
	 */
	private static final String NAME = "NAME";
	private static final String MEMO = "MEMO";
	private static final String SCORE = "SCORE";
	private static final String TIME = "TIME";
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	public int curIndex;
	/**
	 * childData.get(i) holds the children of groupData.get(i), matching the adapter's positions.
	 */
	List<Map<String,String >> groupData = new ArrayList<Map<String,String>>();
    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_assess);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);
		// 0 shows every group, n only the n-th <group>.
		curIndex = this.getIntent().getIntExtra("index", 0);
		// The XOR flips both flags within the mask, so a bar showing neither gets both.
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()^(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME),
				ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);//HomeAsUp
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Map<String, String> child = childData.get(groupPosition).get(childPosition);
				// SCORE is only set when a report was found, so an assessment taken before opens
				// its result.
				Intent intent = new Intent(ListAssessActivity.this,
						child.containsKey(SCORE) ? AssessResultActivity.class : AssessActivity.class);
				intent.putExtra("title", child.get(NAME));
				startActivity(intent);
				return true;
			}
		});
	}

	/** Reloads the list, so a report saved meanwhile shows its score. */
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here rather than in initList, so calling initList alone appends to what is
		// there.
		groupData.clear();
		childData.clear();
		initList();
		// Skipped when the first load failed before mAdapter was built.
		for (int i = 0; mAdapter != null && i < mAdapter.getGroupCount(); i++) {
		    listView.expandGroup(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) finish();
		return true;
	}

	public void initList()
	{
		Map<String, String> curGroupMap=null;
		Map<String, String> curChildMap=null;
		int i=0; //group counter
		List<Map<String, String>> children=null;
		// The pattern pads to two digits and appends 分: 7 gives "07分", 85.4 gives "85分".
		DecimalFormat df = new DecimalFormat("00分");
		try (InputStream is = Utils.openMyFile(this,"cfg","list_assess.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
		    Log.i("initList", is==null?"open failed":"opened ");
	        parser.setInput(is, "UTF-8");
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                if ("group".equals(parser.getName())) {
	                    curGroupMap = new HashMap<String, String>();
	                    children = new ArrayList<Map<String, String>>();
	                } else if ("gname".equals(parser.getName())) {
	                    curGroupMap.put(NAME, parser.nextText());
	                } else if ("assess".equals(parser.getName())) {
	                	curChildMap = new HashMap<String, String>();
	                } else if ("name".equals(parser.getName())) {
	                	String name = parser.nextText();
	                	curChildMap.put(NAME, name);
	                	// LIKE with the bare name matches it ignoring ASCII case, and any % or _
	                	// in it acts as a wildcard; ordering by datetime descending makes
	                	// findFirst return the newest report.
	                	AssessReport report = DataSupport.where(" assess like ?", name).order("datetime desc").findFirst(AssessReport.class);
	                	if (report != null) {
	                		// Both lines prefix string resources to the values; without a report
	                		// neither key exists and those row views stay empty.
	                		curChildMap.put(SCORE, getString(R.string.last_score) + df.format(report.getResult()));
	                		curChildMap.put(TIME, getString(R.string.last_submit_time) + Ddate.dateToStrLong(report.getDatetime()));
	                	}
	                } else if ("memo".equals(parser.getName())) {
	                	// memo completes the child, so it must follow name in the file; an
	                	// assessment without memo is not listed.
	                	curChildMap.put(MEMO, parser.nextText());
	                	children.add(curChildMap);
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                if ("group".equals(parser.getName())) {
	                	// Example: curIndex 3 keeps only the group read when i is 2; i counts
	                	// every group, shown or not.
	                	if(curIndex==0||curIndex-1==i) //select group
	                	{	childData.add(children);
		                	groupData.add(curGroupMap);
	                	}
	                	i++;
	                }
	                break;
	            }
	            eventType = parser.next();
	        }
	        // Group rows show NAME alone; the child keys go to textView1 to textView4 in order.
	        mAdapter = new SimpleExpandableListAdapter(
			        this,
			        groupData,
			        R.layout.list_items_assess_group,
			                new String[] {NAME},
			                new int[] {R.id.textView1},
			        childData,
			                R.layout.list_items_assess_memo,
			                new String[] {NAME,MEMO,SCORE,TIME},
			                new int[] {R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4}
			                )
	          {
			      @Override
			      public boolean isChildSelectable(int groupPosition, int childPosition) {
			         // Without this the child click listener would not get clicks.
			         return true;
			      }
		      };
	          listView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the earlier adapter, which reads the same lists.
			if (mAdapter != null) listView.setAdapter(mAdapter);
	        Toast.makeText(ListAssessActivity.this, "文件读取异常",Toast.LENGTH_SHORT).show();
		}
	}
}
