/*
 * Rebuilds an expandable list of alarms on each resume: initList pull-parses the XML into one map
 * per group and per alarm, overlays any stored Alarm with the same name, adds a display time and
 * star, and hands the two parallel lists to a SimpleExpandableListAdapter. The click listener
 * reads the same lists by position.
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

import com.minolio.bean.Alarm;
import com.minolio.service.SuggestService;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists the alarms of cfg/list_alarm.xml by group, each merged with its stored Alarm where one
 * exists. A click opens ShowAlarmActivity.
 */
public class ListAlarmActivity extends Activity {
	/**
	 * These keys name both the XML tags and the map entries, and match the keys Alarm.getMap
	 * writes, so stored values land on the same entries; only TIME and STAR are computed here.
	 */
	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String MEMO = "memo";
	private static final String TYPE = "type";
	private static final String HOUR = "hour";
	private static final String MIN = "min";
	private static final String TIME = "time";
	private static final String SUGGEST = "suggest";
	private static final String STAR = "star";
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	public int curIndex;
	/**
	 * childData.get(i) holds the alarms of groupData.get(i), so list index and adapter position
	 * agree.
	 */
	List<Map<String, String> > groupData = new ArrayList<Map<String, String> >();
	List<List<Map<String, String> >> childData = new ArrayList<List<Map<String, String> >>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_alarm);
		listView = (ExpandableListView) findViewById(R.id.expandableListView1);
		// 0 shows every group, n only the n-th <group>.
		curIndex = getIntent().getIntExtra("index", 0);
		// The XOR flips both flags and the mask limits the change to them, so a bar showing
		// neither gets both.
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()
				^ (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME), ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Map<String, String> curChildMap = childData.get(groupPosition).get(childPosition);
				Intent intent = new Intent(ListAlarmActivity.this, ShowAlarmActivity.class);
				intent.putExtra("memo", curChildMap.get(MEMO));
				intent.putExtra("title", curChildMap.get(NAME));
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				// The cast works because each child map is a HashMap, which is Serializable.
				intent.putExtra("message", (Serializable) curChildMap);
				startActivity(intent);
				return true;
			}
		});
	}

	/** Reloads the list, so an alarm set or cancelled meanwhile shows its time. */
	@Override
	public void onResume() {
		super.onResume();
		initList();
		// mAdapter stays null if the first load failed before the adapter was built, and then
		// nothing is expanded.
		for (int i = 0; mAdapter != null && i < mAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) finish();
		return true;
	}

	public void initList() {
		// Cleared first so a reload does not append a second copy of every group.
		groupData.clear();
		childData.clear();
		try (InputStream is = Utils.openMyFile(this, "cfg", "list_alarm.xml")) {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			Log.i("initList", (is == null) ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			Map<String, String> curGroupMap = null;
			Map<String, String> curChildMap = null;
			List<Map<String, String> > children = null;
			// Counts every group read, shown or not, so curIndex refers to the group's place in
			// the file.
			int groupItem = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("group".equals(parser.getName())) {
							curGroupMap = new HashMap<String, String>();
							// Group memo and alarm code both come from the first attribute,
							// whatever it is named.
							curGroupMap.put(MEMO, parser.getAttributeValue(0));
							children = new ArrayList<Map<String, String> >();
						} else if ("gname".equals(parser.getName())) {
							curGroupMap.put(NAME, parser.nextText());
						} else if ("alarm".equals(parser.getName())) {
							curChildMap = new HashMap<String, String>();
							curChildMap.put(CODE, parser.getAttributeValue(0));
						} else if (NAME.equals(parser.getName()) || TYPE.equals(parser.getName())
								|| HOUR.equals(parser.getName()) || MIN.equals(parser.getName())
								|| SUGGEST.equals(parser.getName())) {
							// The tag name doubles as the key; nextText reads the element's text.
							curChildMap.put(parser.getName(), parser.nextText());
						} else if (MEMO.equals(parser.getName())) {
							// memo closes an alarm: the time and star are computed and the map is
							// listed only now, so memo must come after the other fields.
							curChildMap.put(MEMO, parser.nextText());
							// Stored non-null values replace the file's, so a time the user set
							// shows instead of the default.
							Alarm alarm = DataSupport.where("name = ?", curChildMap.get(NAME)).findFirst(Alarm.class);
							if (alarm != null) alarm.getMap(curChildMap);
							// Example: hour "7" and min "30" give "7:30"; nothing is padded.
							curChildMap.put(TIME, curChildMap.get(HOUR) + ":" + curChildMap.get(MIN));
							curChildMap.put(STAR, SuggestService.getStar(curChildMap.get(SUGGEST)));
							children.add(curChildMap);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("group".equals(parser.getName())) {
							// Example: curIndex 2 keeps only the group read when groupItem is 1.
							if (curIndex == 0 || curIndex - 1 == groupItem) {
								childData.add(children);
								groupData.add(curGroupMap);
							}
							groupItem++;
						}
						break;
				}
				eventType = parser.next();
			}
			// The from keys and view ids pair up in order, e.g. TIME goes to textView3 of each
			// child row.
			mAdapter = new SimpleExpandableListAdapter(this, groupData,
				R.layout.list_items_alarm_group, new String [] { NAME, MEMO }, new int [] { R.id.textView1, R.id.textView2 },
				childData, R.layout.list_items_alarm_memo, new String [] { NAME, MEMO, TIME, TYPE, STAR },
				new int [] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 }) {
				@Override
				public boolean isChildSelectable(int groupPosition, int childPosition) {
					// Children must be selectable for the child click listener to receive clicks.
					return true;
				}
			};
			listView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			// Keeps the adapter of an earlier load, which reads the same lists.
			if (mAdapter != null) listView.setAdapter(mAdapter);
			Toast.makeText(ListAlarmActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
		}
	}
}
