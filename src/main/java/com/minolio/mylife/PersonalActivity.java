/*
 * Shows the owner's personal attributes as a two-column list and lets each row be edited through a
 * dialog chosen by the row's type code. onCreate builds the list with initList, then a click
 * handler reads the tapped row's type and opens a date, text, single-choice or number dialog. Each
 * dialog writes the new value into Person.master at the tapped index and either calls initList
 * again or updates the row's text directly. The values are saved only by EnableInfo or the
 * action-bar home button, both of which then close the activity.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.carbs.android.gregorianlunarcalendar.DialogGLC;

import com.minolio.bean.Task;
import com.minolio.inteface.DialogListener;
import com.minolio.person.Person;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PersonalActivity extends Activity{
	public static final int TYPE_YEAR=1;
	public static final int TYPE_DATE=2;
	public static final int TYPE_TIME=3;
	public static final int TYPE_TEXT=4;
	public static final int TYPE_SEX=5;
	public static final int TYPE_LABEL=6;
	public static final int TYPE_RACE=7;
	public static final int TYPE_MARRY=8;
	public static final int TYPE_INT=9;

	public static final int RESULT_CODE=8;
	public static final int TYPE_NULL=0;

	private DialogGLC mDialog;
	ListView listView;
	SimpleAdapter mAdapter;
	TextView textview;
	/**
	 * Inside the click handler a local variable named type hides this field.
	 */
	public int type=TYPE_NULL;
	String title;
	/**
	 * Index of the last tapped row, shared with the dialog callbacks so they write to the matching
	 * attribute.
	 */
	int item_position=0;

	Task task=null;
	ArrayList<Map<String,Object>> mDataArrList=new ArrayList<Map<String,Object>>();
	Calendar calendar = Calendar.getInstance(Locale.CHINA);	

	
    /**
     * Opens a 24-hour picker that starts at the calendar's hour and minute. On confirm it writes
     * zero-padded text to the view and to the map under hour, min and time. For example, 9 and 5
     * become "09", "05" and "09:05".
     */
    public static void showTimePickerDialog(Activity activity,int themeResId, final TextView tv,final Map<String,String> child, Calendar calendar){
    	int hour=calendar.get(Calendar.HOUR_OF_DAY);
    	int min =calendar.get(Calendar.MINUTE);
        TimePickerDialog tpd=new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		    	String strHour= String.format("%02d",hourOfDay);
		    	String strMin=String.format("%02d",minute);
		    	tv.setText( strHour+":"+strMin);
		    	child.put("hour",strHour);
		    	child.put("min",strMin);
		    	child.put("time",strHour+":"+strMin);
			} 
		},hour,min,true);
        tpd.show();
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_personal);
		
		// initList needs listView, so this lookup has to come first.
		listView=(ListView) findViewById(R.id.listView1); //获取listview对象   
		initList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) { 
				Integer type=(Integer) mDataArrList.get(position).get("type");
				// Kept in the field so the sex and marriage callbacks can change this row's value
				// text without rebuilding the list.
				textview=(TextView)view.findViewById(R.id.textView2);
				item_position=position;
				switch(type){
				case TYPE_DATE:
					mDialog=new DialogGLC(PersonalActivity.this,new DialogListener(){
						@Override
						public void refreshActivity(Object object) {
							Calendar calendar=(Calendar)object;
					    	Date  date=new Date(calendar.getTimeInMillis());
							Log.i("EnableAlarm1", (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)).format(date));
							// Written to the birthday whatever row was tapped. The list is then
							// rebuilt from the stored values.
							Person.master.setAttribute(Person.type_birthday, date);
							initList();
						}
					});
				    mDialog.setCancelable(true);
				    mDialog.setCanceledOnTouchOutside(true);
				    mDialog.show();
				    // The date dialog opens on the stored value at the tapped index, not on the
				    // current date.
				    Calendar calendar=Calendar.getInstance();
				    calendar.setTime((Date) Person.master.attris[item_position].getValue());
				    mDialog.initCalendar(calendar);
				    break;
				case TYPE_TIME:break;
				case TYPE_TEXT:
				case TYPE_LABEL:
				{
					final View textEntryView=LayoutInflater.from(PersonalActivity.this).inflate(R.layout.alert_dialog_text_entry, null);
					// This local hides the textview field, which keeps pointing at the tapped row.
					TextView textview=(TextView)textEntryView.findViewById(R.id.username_edit);
					textview.setText(Person.master.attributetoString(item_position));
					new AlertDialog.Builder(PersonalActivity.this)
					.setIcon(R.drawable.wuxing)
					.setTitle(mDataArrList.get(position).get("title").toString())
					.setView(textEntryView)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
						 @Override
						 public void onClick(DialogInterface dialog, int whichButton) {
							TextView textview=(TextView)textEntryView.findViewById(R.id.username_edit);;
 							String temp=textview.getText().toString();
 							// An empty entry is ignored, so the stored value and the list stay as
 							// they were.
 							if(!temp.isEmpty()){
 								Person.master.setAttribute(item_position, temp);
								initList();}						  
						 }
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
						 @Override
						 public void onClick(DialogInterface dialog, int whichButton) {
						 }
					})
					.create()
					.show();	
				}break;
				case TYPE_MARRY:
				{
					AlertDialog dialogMarry=new AlertDialog.Builder(PersonalActivity.this)
					.setTitle(R.string.task_period)
					.setSingleChoiceItems(R.array.marry_item, 0, new DialogInterface.OnClickListener(){						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String[] strArray = getApplication().getResources().getStringArray(R.array.marry_item);
							// Stores the chosen index, not its text. The row shows the matching
							// entry from the same string array.
							Person.master.setAttribute(item_position, which);
							// The row is updated in place instead of through initList, and the
							// dialog closes on the first choice.
							textview.setText(strArray[which]);
							dialog.dismiss();
						}					
					})
					.setNegativeButton(R.string.get_cancel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}						
					})
					.create();
					dialogMarry.show();
				}break;
				case TYPE_RACE:break;
				case TYPE_SEX:
				{	
				AlertDialog dialog=new AlertDialog.Builder(PersonalActivity.this)
					.setTitle(R.string.task_sexs)
					.setSingleChoiceItems(R.array.sex_item, 0, new DialogInterface.OnClickListener(){						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String[] strArray = getApplication().getResources().getStringArray(R.array.sex_item);
								Person.master.setAttribute(item_position, which);
								textview.setText(strArray[which]);
								dialog.dismiss();
							}					
					})
					.setNegativeButton(R.string.get_cancel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}						
					})
					.create();
					dialog.show();
				}break;
				case TYPE_YEAR:break;			
				case TYPE_INT:
					{
					final View textNumberView=LayoutInflater.from(PersonalActivity.this).inflate(R.layout.alert_dialog_number_unit, null);
					TextView textview=(TextView)textNumberView.findViewById(R.id.textUnit);
					// The stored type of this attribute, not the row's list type, decides between
					// the height and the weight setup below.
					int typeTemp=Person.master.attris[item_position].getType();
					boolean setted=Person.master.attris[item_position].isSet();
					NumberPicker numpick=(NumberPicker) textNumberView.findViewById(R.id.numberEdit);
					
					// The height gets centimetres, 0 to 300, defaulting to 170. Every other type
					// gets jin, 0 to 600, defaulting to 120. The range is set before any value so
					// the value falls inside it.
					if(typeTemp!=Person.type_tall){
						textview.setText("斤");
						numpick.setMaxValue(600);
						numpick.setMinValue(0);
					if(!setted) numpick.setValue(120);
					}
					else
					{
						textview.setText("厘米");
						numpick.setMaxValue(300);
						numpick.setMinValue(0);
						if(!setted) numpick.setValue(170);
					}
					// A stored value replaces the default. For example, a stored weight of 65
					// opens the picker at 65 instead of 120.
					if(Person.master.attris[item_position].isSet())						
					numpick.setValue((Integer)Person.master.attris[item_position].getValue());
					new AlertDialog.Builder(PersonalActivity.this)
					.setIcon(R.drawable.wuxing)
					.setTitle(mDataArrList.get(position).get("title").toString())
					.setView(textNumberView)
					.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
						 @Override
						 public void onClick(DialogInterface dialog, int whichButton) {
							NumberPicker numpick=(NumberPicker) textNumberView.findViewById(R.id.numberEdit);
 							// Stores the picker value as an int at the tapped index, then rebuilds
 							// the list to show it.
 							Person.master.setAttribute(item_position, numpick.getValue());
							initList();						  
						 }
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
						 @Override
						 public void onClick(DialogInterface dialog, int whichButton) {
						 }
					})
					.create()
					.show();
					} 
				break;
				default:break;
				
				}
			} 			
}); 
		// With this mask only the home-as-up and show-home bits can change, and XOR flips each of
		// them. If both were off, both are turned on and the action-bar home button appears.
		this.getActionBar().setDisplayOptions(this.getActionBar().getDisplayOptions()^(ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME) , ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_HOME);
	}
	/**
	 * Closes without calling Save.
	 */
	public void CancelInfo(View view){
		finish();
	}
	
	/**
	 * Saves Person.master, then closes.
	 */
	public void EnableInfo(View view){
		Person.master.Save(this);
		finish();
	}
	
	/**
	 * The home button saves before closing, as EnableInfo does. The method returns true for every
	 * item, including ones it does not handle.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
		Person.master.Save(this);
		finish();
		break;
		default:break;
		}
		return true;		 
	}
	/**
	 * Rebuilds every row from Person's arrays using the same index i, so row i, attribute i and
	 * type i always match. The click handler relies on this when it uses the row position as the
	 * attribute index.
	 */
	void initList(){
	    mDataArrList.clear();
		for(int i=0;i<Person.attri_types.length;i++){
			Map<String,Object> item=new HashMap<String,Object> ();
			item.put("title", Person.attri_names[i]);
			// The value text comes from Person.master's own formatting, so each refresh shows what
			// is stored.
			item.put("text",Person.master.attributetoString(i));
			// Each click reads this type back to choose a dialog.
			item.put("type", Person.attri_types[i]);
			mDataArrList.add(item);
		}
		// title and text are bound to textView1 and textView2. textView2 is the view the click
		// handler finds in the tapped row.
		mAdapter=new SimpleAdapter(this,mDataArrList,R.layout.list_items_personal,new String[]{"title","text"},new int[]{R.id.textView1,R.id.textView2}) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 View view = super.getView(position, convertView, parent);
			 Integer type = (Integer)(mDataArrList.get(position).get("type"));
			 switch(type)
			 {
			 case TYPE_DATE:break;
			 case TYPE_LABEL:break;
			 case TYPE_MARRY:break;
			 case TYPE_TEXT:break;
			 case TYPE_INT:
			 case TYPE_TIME:break;			 
			 case TYPE_RACE:break;
			 case TYPE_SEX:break;			 
			 case TYPE_YEAR:break;
			 default:break;
			 }
			 return view;
			}};
			// Each call creates a new adapter over the same list instance and replaces the old
			// one.
			listView.setAdapter(mAdapter);
	}
	}
