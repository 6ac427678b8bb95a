/*
 * Builds an expandable list of products from a grouped XML file. Each group element gives a
 * header, and each product element gives a child row with name, type, price, phone, address, a
 * star value and a memo. initList empties and refills the parallel lists groupData and childData
 * and attaches a new adapter. It runs from onCreate and again from every onResume, so the list is
 * rebuilt each time the screen returns to the front, including on first start, when both callbacks
 * run. Tapping a child hands its whole field map to the detail screen, and the "index" extra
 * filters groups in the same way on every rebuild.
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

public class ListProductActivity extends Activity {
	private static final String MEMO = "memo";
	private static final String NAME = "name";
	private static final String PRICE = "price";
	/**
	 * 1000 × 3600 × 24 = 86,400,000 milliseconds, one day, which fits in an int.
	 */
	private static final int INTERVAL=1000*3600*24;  //day
	private static final String TEL = "tel";
	/**
	 * Used as the request code when the detail screen is started.
	 */
	public static final int RESULT_CODE=3;
	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	private PendingIntent mAlarmSender;
	public int curIndex;
	List<Map<String,String >> groupData = new ArrayList<Map<String,String>>();
    List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
    NotificationManager mNM;
	private static final String ADDRESS = "address";
    private static final String STAR = "star";
    private static final String TYPE = "type";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNM = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		setContentView(R.layout.activity_list_product);
		listView = (ExpandableListView)findViewById(R.id.expandableListView1);  
		// Zero or an absent extra keeps all groups; n keeps only the n-th group, counted from 1.
		curIndex = this.getIntent().getIntExtra("index", 0);
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions()^(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME), 
				ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);//HomeAsUp
		initList();
		ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("OnChildClickListener","arg2 = "+groupData.get(groupPosition).get(NAME)
						+ "arg3 = "+childData.get(groupPosition).get(childPosition).get(NAME));
				// The map is fetched by the same two positions that index the parallel lists, so
				// the group and the child stay matched.
				Map<String, String> curChildMap=childData.get(groupPosition).get(childPosition);
				Intent intent=new Intent(ListProductActivity.this, ShowProductActivity.class);
				intent.putExtra(MEMO, childData.get(groupPosition).get(childPosition).get(MEMO));
				intent.putExtra("title", childData.get(groupPosition).get(childPosition).get(NAME));
				intent.putExtra("groupPosition",groupPosition);
				intent.putExtra("childPosition", childPosition);
				// The cast holds because initList creates every child map as a HashMap; this extra
				// also carries tel and address, which no list column shows.
				intent.putExtra("message", (Serializable) curChildMap);
				// When the detail screen closes, onResume reparses the file and rebuilds the list.
				startActivityForResult(intent, RESULT_CODE);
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
	public void onResume() {
		super.onResume();
		Log.i("onResume","ennter...");
		// The new adapter from initList starts with its groups collapsed, so the loop below has to
		// expand them again.
		initList();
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
		return true;
	}     
     
	public void initList()
	{
		Map<String, String> curGroupMap=null;  
		Map<String, String> curChildMap=null; 
	    // Clearing is required because initList runs on every resume; without it, each return to
	    // the screen would append another copy of every group.
	    groupData.clear();
	    childData.clear();
		int i=0; //group counter
		List<Map<String, String>> children=null;  
		try (InputStream is = Utils.openMyFile(this,"cfg","list_product.xml")) {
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
	                    // The literals "memo" here and "name" below equal the MEMO and NAME
	                    // constants, which is what lets the group-row bindings find them.
	                    curGroupMap.put("memo",parser.getAttributeValue(0));
	                    
	                    children = new ArrayList<Map<String, String>>();  
	                } else if ("gname".equals(parser.getName())) {
	                	Log.i("initList", "gname");
	                	String name= parser.nextText();
	                    curGroupMap.put("name", name);
	                } else if ("product".equals(parser.getName())) {    
	                	Log.i("initList", "alarm");
	                	// Each product tag starts a fresh child map, and the field tags that
	                	// follow fill it until memo adds it to the group.
	                	curChildMap = new HashMap<String, String>();   // new a childmap
	                } else if ("name".equals(parser.getName())) {    
	                	Log.i("initList", "name");
	                	curChildMap.put(NAME, parser.nextText());
	                } else if ("type".equals(parser.getName())) {    
	                	Log.i("initList", "type");
	                	curChildMap.put(TYPE, parser.nextText());
	                } else if ("price".equals(parser.getName())) {    
	                	Log.i("initList", "hour");
	                	curChildMap.put(PRICE, parser.nextText());
	                } else if ("tel".equals(parser.getName())) {    
	                	Log.i("initList", "price");
	                	curChildMap.put(TEL, parser.nextText());
	                }  else if ("address".equals(parser.getName())) {    
	                	Log.i("initList", "price");
	                	curChildMap.put(ADDRESS, parser.nextText());
	                } else if ("suggest".equals(parser.getName())) {    
	                	// Stores whatever SuggestService.getStar returns for the suggest text;
	                	// that value is shown in textView5.
	                	curChildMap.put(STAR, SuggestService.getStar(parser.nextText()));
	                } else if ("memo".equals(parser.getName())) {    
	                	Log.i("initList", "memo");
	                	curChildMap.put(MEMO, parser.nextText());
	                	// Only the memo tag adds the child, so a product without memo is not
	                	// listed, and a field tag that comes after memo still writes into the map
	                	// already added.
	                	children.add(curChildMap);  
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                if ("group".equals(parser.getName())) {    
	                	Log.i("initList", "END_TAG group");
	                	// i counts every group in file order; for example, curIndex 3 keeps only
	                	// the group that closes while i is 2.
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
			        R.layout.list_items_product_group,  
			                new String[] {NAME,MEMO},  
			                new int[] {R.id.textView1, R.id.textView2},  
			        childData,  
			                R.layout.list_items_product_memo,  
			                new String[] { "name","memo","price", "type","star" },  
		                        new int[] {R.id.textView1, R.id.textView2,R.id.textView3, R.id.textView4,R.id.textView5}  
			                )
	          {
			      @Override  
			      public boolean isChildSelectable(int groupPosition, int childPosition) {  
			         // Reporting every child as selectable keeps its row enabled, so taps reach
			         // the child-click listener.
			         return true;  
			      }  
			      @Override
			      public View getChildView(int groupPosition,
					      int childPosition, boolean isLastChild,
					      View convertView, ViewGroup parent) {
			    	  return super.getChildView(groupPosition,childPosition,isLastChild,convertView,parent);
				}
		      };  
		      
	          listView.setAdapter(mAdapter);   
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed reload, the adapter from an earlier successful load, if there is one, is
			// attached again; on a first failure mAdapter is null and the list gets no adapter.
			if (mAdapter != null) listView.setAdapter(mAdapter);
	    	runOnUiThread(new Runnable() {
    			public void run() {
			        Toast.makeText(ListProductActivity.this, "文件读取异常",Toast.LENGTH_SHORT).show();
		    	}
		    });
		} 
	}

    class ChildInfo{
    	int childPosition;
    	int groupPosition;
    	PendingIntent mAlarmSender=null;
    }
}
