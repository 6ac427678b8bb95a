/*
 * Edits the speech voice settings held in SpeakSetting.myVoice through a list with one row per
 * attribute. Tapping a row opens a name chooser or a 0–100 number picker, depending on the row's
 * type. Each choice is written into myVoice, applied through SpeakUtils.setParamWithObject, and
 * played back with DemoEx. EnableInfo and the home button save the settings; CancelInfo only stops
 * speech and closes. The static iCount is counted up by the Demo button and reset to 0 on close or
 * destroy.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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

import cn.carbs.android.gregorianlunarcalendar.DialogGLC;

import com.minolio.bean.SpeakSetting;
import com.minolio.bean.Task;
import com.minolio.util.SpeakUtils;
import com.minolio.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeakSettingActivity extends Activity {
	public final static int  	 		 TYPE_NULL   		 = 0;			
	public final static int  	 		 TYPE_LABEL   		 = 6;			
	public final static int  	 		 TYPE_INT   		 = 9;			
	public final static int  	 	     RESULT_CODE 		 = 8;	

	public int                           type            	= TYPE_NULL;


    SimpleAdapter         mAdapter;
    ListView              listView;
    TextView              textview;
    /**
     * Static, so the count is shared by every instance of this screen until one of them resets it.
     */
    public static int  	 				 iCount  		     = 0;			
    /**
     * The clicked row index is also the attribute index in myVoice, because initList builds the
     * rows in attribute order.
     */
    int  				  item_position    = 0;
    String				  title;
    Task 				  task             = null;
    ArrayList<Map<String,Object>> mDataArrList=new ArrayList<Map<String,Object>>();
    private DialogGLC mDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_setting);
 	    
 	    
        
        listView = (ListView)findViewById(R.id.listView1);
        initList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
	    		// Rows of type TYPE_NULL open nothing; TYPE_LABEL opens the speaker chooser and
	    		// TYPE_INT opens the number picker.
	    		Integer type=(Integer) mDataArrList.get(position).get("type");
	    		textview = (TextView)view.findViewById(R.id.textView2);
	    		item_position = position;
	    		switch(type){
	    	    case TYPE_NULL:  //
	    	    	break;
	    	    case TYPE_LABEL:  // 发音人
	        	    // Pre-checks the list entry whose stored name equals the current speaker
	        	    // value. The chooser shows names_label but stores the entry from names at the
	        	    // same index, so the two arrays must line up.
	        	    int index = Utils.getArrayIndex(SpeakSetting.names, (String)SpeakSetting.myVoice.attris[SpeakSetting.type_name].getValue());
	    	    	AlertDialog alertDialog = new AlertDialog.Builder(SpeakSettingActivity.this)
	    	    	    .setTitle(R.string.speaker_name)
	    	    	    .setSingleChoiceItems(SpeakSetting.names_label, index, new DialogInterface.OnClickListener() {
	    	    	        @Override
	    	    	        public void onClick(DialogInterface dialog, int whichButton) {
	    	    	        	SpeakSetting.myVoice.setAttribute(item_position, SpeakSetting.names[whichButton]);
	    	    	        	textview.setText(SpeakSetting.names_label[whichButton]);
	    	    	            dialog.dismiss();
	    	    	            
	    		       			// The new value is applied to the speech engine before the sample
	    		       			// is played.
	    		       			SpeakUtils.getInstance().setParamWithObject();
	    		       			SpeakUtils.getInstance().DemoEx();
	    		       			
	    		       			// After more than eight presses of the Demo button, each speaker
	    		       			// change plays the sample a second time.
	    		       			if(iCount > 8)
	    		       				SpeakUtils.getInstance().DemoEx();
	    	    	        }
	    	    	    })
	    	    	    .setNegativeButton(R.string.get_cancel, new DialogInterface.OnClickListener() {
	    	    	        @Override
	    	    	        public void onClick(DialogInterface dialog, int whichButton) {
                            }
	    	    	    })
	    	    	    .create();  
	    	    	alertDialog.show();
	    	    	break;
	    	    case TYPE_INT: 
	    	    	final View textNumberView = LayoutInflater.from(SpeakSettingActivity.this)  
          	    	              .inflate(R.layout.alert_dialog_number, null);  
    	        	SpeakSetting.myVoice.attris[item_position].getType();
    	    	    boolean isSet = SpeakSetting.myVoice.attris[item_position].isSet();
    	    	    
    	    	    NumberPicker numpick = (NumberPicker)textNumberView.findViewById(R.id.numberEdit);
    	    	    
    	    	    // Values range from 0 to 100. An unset attribute starts at 50, and a set one
    	    	    // starts at its stored value.
    	    	    numpick.setMaxValue(100);
    	    	    numpick.setMinValue(0);
	    	    	if(isSet){
	    	    	}
	    	    	else{
	    	    		numpick.setValue(50);
	    	    	}
    	    		// The picker's start value is set twice on purpose: first to 50 for an unset
    	    		// attribute, then to the stored value when the attribute is set.
    	    		Log.i("onItemClick","position="+item_position);
    	    		Log.i("onItemClick","type="+SpeakSetting.myVoice.attris[item_position].getType());
    	    		Log.i("onItemClick","value="+SpeakSetting.myVoice.attris[item_position].getValue());
    	        	if(SpeakSetting.myVoice.attris[item_position].isSet() == true)
    	        	{
    	        		// The stored value is turned into text and parsed again, so a set value
    	        		// that is not a whole number makes this throw.
    	        		numpick.setValue(Integer.valueOf(String.valueOf(SpeakSetting.myVoice.attris[item_position].getValue())));
    	        	}
    	        	// 对话框  
	        	    new AlertDialog.Builder(SpeakSettingActivity.this)  
	        	    	              .setIcon(R.drawable.wuxing)  
	        	    	              .setTitle(SpeakSettingActivity.this.mDataArrList.get(position).get("title").toString())  
	        	    	              .setView(textNumberView)  
	        	    	              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
	        	    	                    @Override  
	        	    	                    public void onClick(DialogInterface dialog, int which) {  
	        	    	                	      NumberPicker numpick = (NumberPicker)textNumberView.findViewById(R.id.numberEdit);  
	        	    	    	    	          
	        	    	                	      // Only the positive button writes the value;
	        	    	                	      // afterwards the list is rebuilt so the row shows
	        	    	                	      // it, and the sample plays with the new setting.
	        	    	                	      SpeakSetting.myVoice.setAttribute(item_position, numpick.getValue());  
	        	    	                	      initList();
	        	    	                	      
	        	    			       			SpeakUtils.getInstance().setParamWithObject();
	        	    			       			SpeakUtils.getInstance().DemoEx();
	        	    	                	}  
	        	    	            })  
	        	    	              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        	    	                      @Override  
	        	    	                      public void onClick(DialogInterface dialog, int which) {  
	        	    	                      }  
	        	    	              })  
	        	    	              .create()  
	        	    	              .show();
	    	    	break;
	    		}				
			}
        });
        android.app.ActionBar aBar = getActionBar();
        int res = getActionBar().getDisplayOptions();
        int change = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;

        res ^= change;
        aBar.setDisplayOptions(res, change);
    }
    
    @Override  
    protected void onDestroy() {  
    	// Resetting here keeps the static counter from passing on to the next time the screen
    	// opens.
    	iCount = 0;
		SpeakUtils.getInstance().Silence();
        super.onDestroy();  
    }  
    
    /**
     * Only counts presses; the count changes how many times the speaker chooser plays its sample.
     */
    public void Demo(View view){
    		iCount++;
    }
    /**
     * Stops speech and closes without calling Save.
     */
    public void CancelInfo(View view){
    	iCount = 0;
		SpeakUtils.getInstance().Silence();
    	finish();
    }
    
    
    /**
     * Saves the settings, then applies them to the engine again before closing.
     */
    public void EnableInfo(View view){
    	iCount = 0;
		SpeakUtils.getInstance().Silence();
        SpeakSetting.myVoice.Save(this);
   		SpeakUtils.getInstance().setParamWithObject();
    	finish();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
    		// The home button saves as well, so only CancelInfo leaves without saving.
    		SpeakSetting.myVoice.Save(this);
            finish();
            break;
		}
		return true;
	}
	
	
	/**
	 * Rebuilds one row per entry in SpeakSetting.attri_types, taking the title from attri_names
	 * and the shown value from myVoice at the same index. It clears the list first so that
	 * repeated calls do not duplicate rows.
	 */
	void initList(){
    	
	    mDataArrList.clear();
	    
    	for(int i=0;i<SpeakSetting.attri_types.length; i++){
    		Map<String,Object> item=new HashMap<String,Object>();// 条目
    		//将视图上要展示的内容写入Map
            item.put("title", SpeakSetting.attri_names[i]);
            item.put("text", SpeakSetting.myVoice.attributetoString(i));

            item.put("type", SpeakSetting.attri_types[i]);

            mDataArrList.add(item);
    	}
		//创建SimpleAdapter适配器将数据绑定到item显示控件上
		mAdapter=new SimpleAdapter(this, mDataArrList,
				R.layout.list_items_speak_setting, //实现列表的显示
				new String[]{"title","text"}, new int[]{R.id.textView1,R.id.textView2})
		{
			//	控件和布局绑定
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				return view;
			}
		};
        // A new adapter is attached on each call, so the list shows the values as they are at this
        // point.
        listView.setAdapter(mAdapter);
 
	}
}
