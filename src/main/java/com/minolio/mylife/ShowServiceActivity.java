/*
 * Shows one record's fields as a two-column list built straight from the string map in the
 * "message" extra, with no database lookup. initList turns the map into rows, and a row tap opens
 * an editor chosen by the row's type code: a period chooser, a date dialog or a time picker. Every
 * editor writes into that same map and the tapped row's value view. The date callback calls
 * initList afterwards, so the rows are rebuilt after each date change.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.carbs.android.gregorianlunarcalendar.DialogGLC;

import com.minolio.bean.Task;
import com.minolio.inteface.DialogListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShowServiceActivity extends Activity {
	private static final String NAME="name";
	private static final String TYPE="type";
	private static final String PRICE="price";
	private static final String TEL="tel";
	private static final String ADDRESS="address";
	private static final String MEMO="memo";
	/**
	 * 1000 ms × 3600 s × 24 equals 86,400,000, one day in milliseconds.
	 */
	private static final int INTERVAL=1000*3600*24;
	/**
	 * Codes kept under each row's "type" key; the click switch acts on YEAR, DATE and TIME, and a
	 * TYPE_NULL row opens no editor.
	 */
	public static final int TYPE_NULL=0;
	public static final int TYPE_YEAR=1;
	public static final int TYPE_DATE=2;
	public static final int TYPE_TIME=3;
	public int type=TYPE_NULL;
	public static final int RESULT_CODE=8;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_service);
		
		Bundle data = this.getIntent().getExtras(); 
		// The unchecked cast needs a String-to-String map under "message"; it is shared by
		// initList and all the editors.
		child =(Map<String,String>)data.get("message"); 
		groupPosition=data.getInt("groupPosition");
		childPosition=data.getInt("childPosition");
		
		Log.i("onStart", "onStart......"+child.get(NAME));

		// Must be found before initList calls setAdapter on it.
		listView = (ListView)findViewById(R.id.listView1);
		initList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// initList gives every row a type, so unboxing here never meets null.
					Integer type = (Integer)mDataArrList.get(position).get("type");
					// Remembered so the period dialog's later callback writes into this row.
					textview = (TextView)view.findViewById(R.id.textView2);
					item_position=position;
					
					switch(type) {
						case TYPE_YEAR:
							AlertDialog dialog	= new AlertDialog.Builder(ShowServiceActivity.this)
									.setTitle(R.string.task_period)
									.setSingleChoiceItems(R.array.task_periods, 0, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int whichButton){
													String[] taskPeriods=getApplication().getResources().getStringArray(R.array.task_periods);
													child.put("type",taskPeriods [whichButton]);
													textview.setText(taskPeriods [whichButton]);
													dialog.dismiss(); 
												}
											})
									.setNegativeButton(R.string.get_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
							dialog.show();
							break;
						case TYPE_DATE:
							mDialog = new DialogGLC(ShowServiceActivity.this, 
									new DialogListener(){  
			                            @Override  
			                            public void refreshActivity(Object object){ 
			                            	Calendar calendar = (Calendar)object; 
			                            	// MONTH is zero-based: December is 11, giving "12"; a
			                            	// date of 2018, 11, 31 is stored as "2018-12-31" plus
			                            	// separate year, month and day strings.
			                            	String year 	= String.format("%04d", calendar.get(Calendar.YEAR));
											String month 	= String.format("%02d", calendar.get(Calendar.MONTH)+1);
											String day 		= String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
											child.put("date", year+"-"+month+"-"+day);
											child.put("year", year);
											child.put("month", month);
											child.put("day", day);
											
											Date time = new Date(calendar.getTimeInMillis()); 
													
									        String tmpS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(time); 
									        Log.i("EnableAlarm1", tmpS);
									        // Rebuilds the list so the edited map is shown.
									        initList();
			                            }
			                        });
							mDialog.setCancelable(true);
							mDialog.setCanceledOnTouchOutside(true);
							mDialog.show();
							
							// Initialises the dialog with the stored date; Integer.valueOf throws
							// NumberFormatException if any of the three keys is missing or not
							// numeric.
							Calendar c = Calendar.getInstance();
							c.set(Calendar.YEAR, Integer.valueOf(child.get("year")));
							c.set(Calendar.MONTH, Integer.valueOf(child.get("month"))-1);
							c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(child.get("day")));
							mDialog.initCalendar(c);
							break;
						case TYPE_TIME:
							TextView tv = (TextView)view.findViewById(R.id.textView2);
							// Parsed the same way as the date; the shared calendar only passes
							// these values to the picker.
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(child.get("hour")));
							calendar.set(Calendar.MINUTE, Integer.valueOf(child.get("min")));
							showTimePickerDialog(ShowServiceActivity.this, 3, tv,child,calendar);
							break;
					}
				}
			}
		);
		
		// Toggle the home and Up options in the action bar
		ActionBar actionBar = getActionBar();
		// The XOR inverts the current home and Up bits, and the mask keeps every other display
		// option unchanged.
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() ^ (ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP) , ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP);
	}

	/**
	 * Closes the screen whatever view triggered it.
	 */
	public void DoneTask(View view) {
        finish();
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Reports every menu item as handled.
        return true;
    }
	
	/**
	 * Filled from intent extras, 0 when absent.
	 */
	int groupPosition=0,childPosition=0;
	int item_position=0;
	Task task=null;
	Map<String,String> child;
	SimpleAdapter mAdapter;
	/**
	 * Bound by the adapter; initList empties and refills it.
	 */
	ArrayList<Map<String,Object>> mDataArrList = new ArrayList<Map<String,Object>>();
	ListView listView;
	TextView textview;
	String title;
	
	/**
	 * Makes six rows from fixed labels and the map values at name, type, price, tel, address and
	 * memo, all TYPE_NULL, then sets a fresh adapter; a missing value shows as empty text.
	 */
	void initList(){
		final String[] mListTextStr = {NAME,TYPE,PRICE,TEL,ADDRESS,MEMO};
		final String[] mListTitleStr = {"名称","类别","价格","电话","地址","描述"};
		final int[] mType = {TYPE_NULL,TYPE_NULL,TYPE_NULL,TYPE_NULL,TYPE_NULL,TYPE_NULL};
		final int lengh = mListTextStr.length;
		
		
		mDataArrList.clear();
		for(int i=0;i<lengh;i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("title",mListTitleStr[i]);
			map.put("text", child.get(mListTextStr[i]));
			map.put("type", mType[i]);
			mDataArrList.add(map);
		}
		
		mAdapter = new SimpleAdapter(this,mDataArrList, R.layout.list_items_product_detail,new String[] {"title","text"}, new int[] {R.id.textView1,R.id.textView2}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				return v;
			}
		};
		
		listView.setAdapter(mAdapter);
	}
	
	private DialogGLC mDialog;
	
	/**
	 * Shows a 24-hour picker preset from cal. On set, 14 and 7 become "14" and "07", written to
	 * the view as "14:07" and to the map under "hour", "min" and "time".
	 */
	public static void showTimePickerDialog(Activity activity,
		int themeResId, final TextView tv,final Map<String,String> child,Calendar cal) {
		new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener(){
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hour 	= String.format("%02d", hourOfDay);
				String min 		= String.format("%02d", minute);
				tv.setText(hour + ":" + min);
				child.put("hour",hour);
				child.put("min",min);
				child.put("time",hour+":"+min);
			}
		}
		, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
	}
	
	/**
	 * Preset with the stored time before each picker opens.
	 */
	Calendar calendar = java.util.Calendar.getInstance(Locale.CHINA);
	
}
