/*
 * Implements a search screen that, on each edit of the search field, reads six XML lists
 * (knowledge, assessments, alarms, tasks, products, services) through Utils.openMyFile from the
 * "cfg" folder. Each list is pull-parsed into one map per entry, and an entry is kept when its
 * name or memo contains the search text. Each list with any matches adds one title map to
 * groupData and its entries to childData in the same step, so index i of both lists describes the
 * same group; initList then rebuilds the adapter from them. Tapping an entry opens a detail screen
 * chosen by the entry's GROUP tag. The assess button uses the title captured during the last
 * search, and a result code of 10 from that screen is passed back to this screen's caller.
 */
package com.minolio.mylife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.minolio.util.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Shared state between the text watcher, the six search methods and the adapter: strSerch is
 * written before every search, and groupData, childData and title are rebuilt by each search.
 */
public class SerchActivity extends Activity {
	/**
	 * Set by the text watcher before serchAll runs; every search method matches entries against it
	 * with indexOf, so the match is a case-sensitive substring test.
	 */
	public String strSerch;
	/**
	 * Keys used both in the per-entry maps built by the parsers and in the adapter's from-arrays,
	 * so a renamed key must change in both places.
	 */
	private static final String GROUP = "group";
	private static final String NAME = "name";
	private static final String DATE = "date";
	private static final String TIME = "time";
	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	private static final String HOUR = "hour";
	private static final String MIN = "min";
	private static final String MEMO = "memo";
	private static final String CLASS = "class";
	private static final String TYPE = "type";
	private static final String PRICE = "price";

	  /**
	   * Bound in onCreate; initList gives it a new adapter after every search or clear.
	   */
	  private ExpandableListView listView;
	  
	  /**
	   * Replaced on every initList call and built over the live groupData and childData lists.
	   */
	  private ExpandableListAdapter mAdapter;
	  
	    /**
	     * One map per non-empty result group, holding only a fixed title under NAME; position i
	     * matches childData position i.
	     */
	    List<Map<String,String>> groupData = new ArrayList<Map<String,String>>();
	    /**
	     * One list of matching entry maps per group, in the same order as groupData; the click
	     * listener indexes it with the adapter's positions.
	     */
	    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
	    

		  public int type=0;
		    /**
		     * These literals must equal the GROUP values that the search methods write into each
		     * entry ("task", "alarm" and so on), or a tap opens no screen.
		     */
		    private static final String GROUP_TASK = "task";
			private static final String GROUP_ALARM = "alarm";
			private static final String GROUP_KNOW = "knowledge";
			private static final String GROUP_PRODUCT = "product";
			private static final String GROUP_SERVICE = "service";
			private static final String GROUP_ASSESS = "assess";
			/**
			 * Name of the first matching assessment in the latest search, or null when none
			 * matched; serchAll clears it before each search.
			 */
			String title;
			/**
			 * Used both as the request code when starting the assessment screen and as the result
			 * code that onActivityResult looks for.
			 */
			public static final int RESULT_CODE = 10;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch);
		
		// The field is only read inside the watcher's callback, so it is declared final for the
		// anonymous class.
		final EditText et_search = (EditText)findViewById(R.id.serch_edit);
		listView = (ExpandableListView) findViewById(R.id.expandableListView1);
	    // Every change of the text starts a full search, so each keystroke reads and parses all
	    // six files again.
	    et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing "ab" searches for "ab"; deleting both characters gives an empty
				// string, which clears the list instead of matching every entry.
				strSerch = s.toString();
			    if (!strSerch.isEmpty())
			    	serchAll();
			    else
			    	clearAll();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    // Looks up the tapped entry by group and child position in childData, which holds the same
	    // data the adapter shows, since initList builds the adapter over these same lists.
	    ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener(){

	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v,
	                int groupPosition, int childPosition, long id) {
	    		Intent intent = null;
	            Log.i("OnChildClickListener", "arg2 = " + groupData.get(groupPosition).get(NAME) + "arg3 = " + childData.get(groupPosition).get(childPosition).get(NAME));
	            // The entry map carries every field the parser stored, including GROUP, which
	            // picks the screen below.
	            Map<String,String> curChildMap = childData.get(groupPosition).get(childPosition);
	            // Open the detail screen matching the entry's source list
	    		if (GROUP_TASK.equals(curChildMap.get(GROUP))){
	    			intent = new Intent(SerchActivity.this, ShowTaskActivity.class);
	    		}
	    		else if (GROUP_KNOW.equals(curChildMap.get(GROUP))){    	  		  
		  			intent = new Intent(SerchActivity.this, ShowMemoActivity.class);
	    		}
	    		else if (GROUP_ALARM.equals(curChildMap.get(GROUP))){    	  		  
	    			intent = new Intent(SerchActivity.this, ShowAlarmActivity.class);
	    		}
	    		else if (GROUP_ASSESS.equals(curChildMap.get(GROUP))){    	  		  
	    			intent = new Intent(SerchActivity.this, AssessActivity.class);
	    		}
	    		else if (GROUP_PRODUCT.equals(curChildMap.get(GROUP))){    	  		  
	    			intent = new Intent(SerchActivity.this, ShowProductActivity.class);
	    		}
	    		else if (GROUP_SERVICE.equals(curChildMap.get(GROUP))){    	  		  
	    			intent = new Intent(SerchActivity.this, ShowServiceActivity.class);
	    		}
	    		// The intent stays null when the entry's GROUP value matches none of the six tags;
	    		// the tap is then consumed with no screen opened.
	    		if (intent!=null){
	    			intent.putExtra("memo", childData.get(groupPosition).get(childPosition).get(MEMO));    	  		    
	    		    intent.putExtra("title", childData.get(groupPosition).get(childPosition).get(NAME));
	    		    // Positions are indexes into this screen's current result lists, not into the
	    		    // source XML files.
	    		    intent.putExtra("groupPosition", groupPosition);
	    		    intent.putExtra("childPosition", childPosition);
	    		    // Every entry map is created as a HashMap, which is Serializable, so this cast
	    		    // succeeds for every entry.
	    		    intent.putExtra("message", (Serializable) curChildMap);
	    		    startActivity(intent);
	    		}
	            // Returning true marks the click as handled in every case.
	            return true;
	          }
	    };
	    listView.setOnChildClickListener(childListener); 
	    getActionBar().hide();
	           
	}

	

	 /**
	  * Takes a View argument, which fits an onClick handler set from a layout; it does nothing
	  * when the last search found no assessment.
	  */
	 public void StartAssess(View view) {
			 if (title == null) return;
			 Intent intent = new Intent(SerchActivity.this, AssessActivity.class);
			 intent.putExtra("title", title);
			 // The assessment screen's result comes back to onActivityResult below.
			 startActivityForResult(intent, RESULT_CODE);
			}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled; true is returned for every item either way.
		switch (item.getItemId()){
	    case android.R.id.home:
	    	finish();
	        break;
	    }
		return true;
	}
	
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (resultCode == RESULT_CODE)
	        {
	        	setResult(RESULT_CODE, data);
	        	finish();
	        }
	 }
	
	/**
	 * Also usable as a layout onClick handler; it simply closes the screen.
	 */
	public void DoneTask(View view) { 
		finish();		
	}

	/**
	 * The call order sets the group order on screen: knowledge, assessments, alarms, tasks,
	 * products, services. title is reset first so serchAssess can only store a name from this
	 * search.
	 */
	public void serchAll(){
	    title = null;
	    groupData.clear();
	    childData.clear();
	    serchKnowlege();
	    serchAssess();
	    serchAlarm();
	    serchTask();
	    serchProduct();
	    serchService();
	    initList();
	}
	/**
	 * Empties both result lists and rebuilds the adapter so the list shows nothing; title keeps
	 * its last value.
	 */
	public void clearAll(){
	    groupData.clear();
	    childData.clear();
	    initList();
	}
	/**
	 * Parses the services list: a gname element sets the class text for the entries after it, each
	 * service element starts a new entry map, and the child elements fill it, with memo deciding
	 * whether it is kept.
	 */
	public void serchService(){
		Map<String,String> curGroupMap;

	    curGroupMap = new HashMap<String,String>();
	    curGroupMap.put(NAME, "相关服务");
	    

		  // The stream is closed by try-with-resources; any exception, including parse errors, is
		  // caught below, and because the group is only added after the loop, a failure partway
		  // leaves no service group at all.
		  try (InputStream is = Utils.openMyFile(this, "cfg", "list_service.xml")) {
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        XmlPullParser parser = factory.newPullParser();
		        Log.i("initList", (is==null?"open failed":"opened "));
		        parser.setInput(is, "UTF-8");
		        int eventType = parser.getEventType();
		        // Holds the text of the most recent gname element; it is copied into CLASS of
		        // every following entry until the next gname.
		        String strcls = "";
		        Map<String,String> curChildMap = null;
	            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		                case XmlPullParser.START_DOCUMENT:
		                    break;
		                case XmlPullParser.START_TAG:
		                    // Group start and end tags carry nothing here; grouping comes only
		                    // from gname text.
		                    if (GROUP.equals(parser.getName())) {

		                    }
		                    else if ("gname".equals(parser.getName())){
		                    	// nextText reads the element's text and moves the parser to its
		                    	// end tag, so the next call to next continues after this element.
		                    	strcls = parser.nextText();
		                    }
		                    else if ("service".equals(parser.getName())){
		                    	// A fresh map per entry, so entries already added to children are
		                    	// not changed by the following elements.
		                    	curChildMap = new HashMap<String,String>();
		                    	curChildMap.put(CLASS, strcls);
		                    	curChildMap.put(GROUP, "service");
		                    	
		                    }
		                    else if (NAME.equals(parser.getName())){
		                    	curChildMap.put(NAME, parser.nextText());
		                    }
		                    else if (TYPE.equals(parser.getName())){
		                    	Log.i("initList","type" );
		                    	curChildMap.put(TYPE, parser.nextText());
		                    }
		                    else if (PRICE.equals(parser.getName())){
		                    	Log.i("initList","hour" );
		                    	curChildMap.put(PRICE, parser.nextText());
		                    }
		                    else if ("tel".equals(parser.getName()) || "address".equals(parser.getName())){
		                    	// tel and address are stored under their own tag names rather than
		                    	// a shared constant.
		                    	curChildMap.put(parser.getName(), parser.nextText());
		                    }
		                    else if (MEMO.equals(parser.getName())){
		                    	// The filter runs when memo is read, so only the name read before
		                    	// it takes part in the match; elements after memo are still
		                    	// stored, because the kept map is the same object.
		                    	curChildMap.put(MEMO, parser.nextText());
		                    	// keep only entries whose name or memo contains the search text
		                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1)
		                    		children.add(curChildMap);
		                    }
		                    break;
		                case XmlPullParser.END_TAG:
		                    if (GROUP.equals(parser.getName())) {
		                    }
		                    break;
		            }
		            eventType = parser.next();
		        }
		        // Adding the group title and its entries together keeps groupData and childData at
		        // equal size and aligned; a list with no matches adds nothing.
		        if (children.size()>0){
                    childData.add(children);
	                groupData.add(curGroupMap);
		        }
		    } 
		    catch (Exception e) {

		        e.printStackTrace();
		    }

	    
	}
	/**
	 * Same steps as serchService, reading list_product.xml and starting an entry at each product
	 * element, tagged "product".
	 */
	public void serchProduct(){
		Map<String,String> curGroupMap;

	    curGroupMap = new HashMap<String,String>();
	    curGroupMap.put(NAME, "相关产品");
	    

		  try (InputStream is = Utils.openMyFile(this, "cfg", "list_product.xml")) {
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        XmlPullParser parser = factory.newPullParser();
		        Log.i("initList", (is==null?"open failed":"opened "));
		        parser.setInput(is, "UTF-8");
		        int eventType = parser.getEventType();
		        String strcls = "";
		        Map<String,String> curChildMap = null;
	            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		                case XmlPullParser.START_DOCUMENT:
		                    break;
		                case XmlPullParser.START_TAG:
		                    if (GROUP.equals(parser.getName())) {

		                    }
		                    else if ("gname".equals(parser.getName())){
		                    	strcls = parser.nextText();
		                    }
		                    else if ("product".equals(parser.getName())){
		                    	curChildMap = new HashMap<String,String>();
		                    	curChildMap.put(CLASS, strcls);
		                    	curChildMap.put(GROUP, "product");
		                    	
		                    }
		                    else if (NAME.equals(parser.getName())){
		                    	curChildMap.put(NAME, parser.nextText());
		                    }
		                    else if (TYPE.equals(parser.getName())){
		                    	Log.i("initList","type" );
		                    	curChildMap.put(TYPE, parser.nextText());
		                    }
		                    else if (PRICE.equals(parser.getName())){
		                    	Log.i("initList","hour" );
		                    	curChildMap.put(PRICE, parser.nextText());
		                    }
		                    else if ("tel".equals(parser.getName()) || "address".equals(parser.getName())){
		                    	curChildMap.put(parser.getName(), parser.nextText());
		                    }
		                    else if (MEMO.equals(parser.getName())){
		                    	curChildMap.put(MEMO, parser.nextText());
		                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1)
		                    		children.add(curChildMap);
		                    }
		                    break;
		                case XmlPullParser.END_TAG:
		                    if (GROUP.equals(parser.getName())) {
		                    }
		                    break;
		            }
		            eventType = parser.next();
		        }
		        if (children.size()>0){
                    childData.add(children);
	                groupData.add(curGroupMap);
		        }
		    } 
		    catch (Exception e) {

		        e.printStackTrace();
		    }

	    
	}
	/**
	 * Same pattern for list_alarm.xml, with hour and min elements in place of price, and an alarm
	 * code taken from the alarm element.
	 */
	public void serchAlarm(){
		Map<String,String> curGroupMap;

	    curGroupMap = new HashMap<String,String>();
	    curGroupMap.put(NAME, "相关提醒");
	    

		  try (InputStream is = Utils.openMyFile(this, "cfg", "list_alarm.xml")) {
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        XmlPullParser parser = factory.newPullParser();
		        Log.i("initList", (is==null?"open failed":"opened "));
		        parser.setInput(is, "UTF-8");
		        int eventType = parser.getEventType();
		        String strcls = "";
		        Map<String,String> curChildMap = null;
	            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		                case XmlPullParser.START_DOCUMENT:
		                    break;
		                case XmlPullParser.START_TAG:
		                    if (GROUP.equals(parser.getName())) {

		                    }
		                    else if ("gname".equals(parser.getName())){
		                    	strcls = parser.nextText();
		                    }
		                    else if ("alarm".equals(parser.getName())){
		                    	curChildMap = new HashMap<String,String>();
		                    	curChildMap.put(CLASS, strcls);
		                    	curChildMap.put(GROUP, "alarm");
		                    	// Stores the first attribute of the alarm element as its code, as
		                    	// text, without checking the attribute's name.
		                    	curChildMap.put("code", parser.getAttributeValue(0));
		                    	
		                    }
		                    else if (NAME.equals(parser.getName())){
		                    	curChildMap.put(NAME, parser.nextText());
		                    }
		                    else if (TYPE.equals(parser.getName())){
		                    	Log.i("initList","type" );
		                    	curChildMap.put(TYPE, parser.nextText());
		                    }
		                    else if (HOUR.equals(parser.getName())){
		                    	Log.i("initList","hour" );
		                    	curChildMap.put(HOUR, parser.nextText());
		                    }
		                    else if (MIN.equals(parser.getName())){
		                    	Log.i("initList","min" );
		                    	curChildMap.put(MIN, parser.nextText());
		                    	// TIME is built from the HOUR stored earlier in the same entry;
		                    	// for example hour "7" and min "30" give "7:30", so the hour
		                    	// element must come before min.
		                    	curChildMap.put(TIME, (String)curChildMap.get("hour")+ ":" +curChildMap.get("min"));
		                    }
		                    else if (MEMO.equals(parser.getName())){
		                    	curChildMap.put(MEMO, parser.nextText());
		                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1)
		                    		children.add(curChildMap);
		                    }
		                    break;
		                case XmlPullParser.END_TAG:
		                    if (GROUP.equals(parser.getName())) {
		                    }
		                    break;
		            }
		            eventType = parser.next();
		        }
		        if (children.size()>0){
                    childData.add(children);
	                groupData.add(curGroupMap);
		        }
		    } 
		    catch (Exception e) {

		        e.printStackTrace();
		    }

	    
	}
	
	
	/**
	 * Same pattern for list_task.xml; tasks also get a numeric code and have their date and time
	 * split into parts.
	 */
	public void serchTask(){
		  Map<String,String> curGroupMap;

		    curGroupMap = new HashMap<String,String>();
		    curGroupMap.put(NAME, "相关任务");
		    

			  try (InputStream is = Utils.openMyFile(this, "cfg", "list_task.xml")) {
			        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			        XmlPullParser parser = factory.newPullParser();
			        Log.i("initList", (is==null?"open failed":"opened "));
			        parser.setInput(is, "UTF-8");
			        int eventType = parser.getEventType();
			        String strcls = "";
			        Map<String,String> curChildMap = null;
		            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
			        while (eventType != XmlPullParser.END_DOCUMENT) {
			            switch (eventType) {
			                case XmlPullParser.START_DOCUMENT:
			                    break;
			                case XmlPullParser.START_TAG:
			                    if (GROUP.equals(parser.getName())) {

			                    }
			                    else if ("gname".equals(parser.getName())){
			                    	strcls = parser.nextText();
			                    }
			                    else if ("task".equals(parser.getName())){
			                    	curChildMap = new HashMap<String,String>();
		                    	curChildMap.put(CLASS, strcls);
		                    	curChildMap.put(GROUP, "task");
		                    	// The first attribute is parsed as an integer and 10000 is added,
		                    	// so "5" becomes "10005"; a non-numeric value throws
		                    	// NumberFormatException, which the catch below handles, leaving no
		                    	// task group at all.
		                    	curChildMap.put("code", String.valueOf(Integer.valueOf(parser.getAttributeValue(0)) + 10000));
		                    	
			                    }
			                    else if (NAME.equals(parser.getName())){
			                    	curChildMap.put(NAME, parser.nextText());
			                    }
			                    else if (TYPE.equals(parser.getName())){
			                    	curChildMap.put(TYPE, parser.nextText());
			                    }
			                    else if (DATE.equals(parser.getName())){
			                    	String strDate = parser.nextText();
			                    	curChildMap.put(DATE, strDate);
			                    	String[] str;
			  		              	// The date text is split on hyphens, and parts 0, 1 and 2
			  		              	// become YEAR, MONTH and DAY; text with fewer than three parts
			  		              	// throws an ArrayIndexOutOfBoundsException, handled by the
			  		              	// same catch.
			  		              	str = strDate.split("\\-");
			  		              	curChildMap.put(YEAR, str[0]);
			  		              	curChildMap.put(MONTH, str[1]);
			  		              	curChildMap.put(DAY, str[2]);
			                    }

			                    else if (TIME.equals(parser.getName())){
			                    	String strTime = parser.nextText();
			                    	curChildMap.put(TIME, strTime);
			  		              	String[] str;
			  		              	// Example: "08:45" gives HOUR "08" and MIN "45"; text without
			  		              	// a colon fails the same way as a short date.
			  		              	str = strTime.split("\\:");
			  		              	curChildMap.put(HOUR, str[0]);
			  		              	curChildMap.put(MIN, str[1]);
			                    }
			                    else if (MEMO.equals(parser.getName())){
			                    	curChildMap.put(MEMO, parser.nextText());
			                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1)
			                    		children.add(curChildMap);
			                    }
			                    break;
			                case XmlPullParser.END_TAG:
			                    if (GROUP.equals(parser.getName())) {
			                    }
			                    break;
			            }
			            eventType = parser.next();
			        }
			        if (children.size()>0){
                        childData.add(children);
		                groupData.add(curGroupMap);
			        }
			    } 
			    catch (Exception e) {

			        e.printStackTrace();
			    }

		    
		}
	
	
	/**
	 * Same pattern for list_assess.xml; entries hold name, date and memo, and the first match also
	 * sets title for the assess button.
	 */
	public void serchAssess(){
		  Map<String,String> curGroupMap;

		    curGroupMap = new HashMap<String,String>();
		    curGroupMap.put(NAME, "自我评测");
		    
		    
			  try (InputStream is = Utils.openMyFile(this, "cfg", "list_assess.xml")) {
			        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			        XmlPullParser parser = factory.newPullParser();
			        Log.i("initList", (is==null?"open failed":"opened "));
			        parser.setInput(is, "UTF-8");
			        int eventType = parser.getEventType();
			        String strcls = "";
			        Map<String,String> curChildMap = null;
		            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
			        while (eventType != XmlPullParser.END_DOCUMENT) {
			            switch (eventType) {
			                case XmlPullParser.START_DOCUMENT:
			                    break;
			                case XmlPullParser.START_TAG:
			                    if (GROUP.equals(parser.getName())) {

			                    }
			                    else if ("gname".equals(parser.getName())){
			                    	strcls = parser.nextText();
			                    }
			                    else if ("assess".equals(parser.getName())){
			                    	curChildMap = new HashMap<String,String>();
			                    	curChildMap.put(CLASS, strcls);
			                    	curChildMap.put(GROUP, "assess");
			                    	
			                    }
			                    else if (NAME.equals(parser.getName())){
			                    	curChildMap.put(NAME, parser.nextText());
			                    }
			                    else if (DATE.equals(parser.getName())){
			                    	Log.i("initList","date" );
			                    	// Unlike tasks, the assessment date is stored as read and not
			                    	// split into parts.
			                    	curChildMap.put(DATE, parser.nextText());
			                    }
			                    else if (MEMO.equals(parser.getName())){
			                    	curChildMap.put(MEMO, parser.nextText());
			                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1) {
			                    		children.add(curChildMap);
			                    		// The assess button takes the first assessment found.
			                    		if (title == null) title = curChildMap.get(NAME);
			                    	}
			                    }
			                    break;
			                case XmlPullParser.END_TAG:
			                    if (GROUP.equals(parser.getName())) {
			                    }
			                    break;
			            }
			            eventType = parser.next();
			        }
			        if (children.size()>0){
                        childData.add(children);
		                groupData.add(curGroupMap);
			        }
			    } 
			    catch (Exception e) {
			        e.printStackTrace();
			    }
		}
	

	
	/**
	 * Same pattern for list_knowledge.xml; entries hold only name and memo besides the class and
	 * group tag.
	 */
	public void serchKnowlege(){
		Map<String,String> curGroupMap;

		    curGroupMap = new HashMap<String,String>();
		    curGroupMap.put(NAME, "相关知识");

			  try (InputStream is = Utils.openMyFile(this, "cfg", "list_knowledge.xml")) {
			        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			        XmlPullParser parser = factory.newPullParser();
			        Log.i("initList", (is==null?"open failed":"opened "));
			        parser.setInput(is, "UTF-8");
			        int eventType = parser.getEventType();

			        String strcls = "";
			        Map<String,String> curChildMap = null;
		            List<Map<String,String>> children = new ArrayList<Map<String,String>>();
			        while (eventType != XmlPullParser.END_DOCUMENT) {
			            switch (eventType) {
			                case XmlPullParser.START_DOCUMENT:
			                    break;
			                case XmlPullParser.START_TAG:
			                    if (GROUP.equals(parser.getName())) {

			                    }
			                    else if ("gname".equals(parser.getName())){
			                    	strcls = parser.nextText();
			                    }
			                    else if ("knowledge".equals(parser.getName())){
			                    	curChildMap = new HashMap<String,String>();
		                    	curChildMap.put(CLASS, strcls);
		                    	curChildMap.put(GROUP, "knowledge");
		                    	
			                    }
			                    else if (NAME.equals(parser.getName())){
			                    	curChildMap.put(NAME, parser.nextText());
			                    }
			                    else if (MEMO.equals(parser.getName())){
			                    	curChildMap.put(MEMO, parser.nextText());
			                    	if (curChildMap.get(NAME).indexOf(strSerch)!=-1 || curChildMap.get(MEMO).indexOf(strSerch)!=-1)
			                    		children.add(curChildMap);
			                    }
			                    break;
			                case XmlPullParser.END_TAG:
			                    if (GROUP.equals(parser.getName())) {
			                    }
			                    break;
			            }
			            eventType = parser.next();
			        }
			        if (children.size()>0){
                        childData.add(children);
		                groupData.add(curGroupMap);
			        }
			    } 
			    catch (Exception e) {
			        e.printStackTrace();
			    }

		    
		}
	
	

	
	
	 /**
	  * Builds a new adapter over the live result lists: group rows bind NAME and MEMO to two text
	  * views, and entry rows show name, memo and class.
	  */
	 public void initList(){
		    
		    mAdapter = new SimpleExpandableListAdapter(
		        this,
		        groupData,
		        R.layout.list_items_serch_group,
		        new String[]{NAME, MEMO},

		        new int[]{R.id.textView1, R.id.textView2},
		        childData,
		        R.layout.list_items_serch_memo,
		        new String[]{NAME, MEMO, CLASS},

		       new int[]{R.id.textView1, R.id.textView2, R.id.textView4}
           ) {
		      // Returns true for every child, so any entry can be selected and its taps reach the
		      // child listener set in onCreate.
		      @Override
		      public boolean isChildSelectable(int groupPosition, int childPosition) {
		          return true;
		        }
		      @Override
		      public View getChildView(int groupPosition, int childPosition,
		          boolean isLastChild, View convertView, ViewGroup parent) {

		        // Returns the default bound view unchanged; this override is the place to change
		        // how an entry row looks.
		        View ret_view = super.getChildView(groupPosition, childPosition,
		            isLastChild, convertView, parent);

		            return ret_view;
		        }
		    };

		    listView.setAdapter(mAdapter);
		    // Expands every group after each rebuild, since a new adapter starts with all groups
		    // collapsed.
		    for (int i=0; i < mAdapter.getGroupCount(); i++){
		      listView.expandGroup(i);
		    }

		}
	

}
