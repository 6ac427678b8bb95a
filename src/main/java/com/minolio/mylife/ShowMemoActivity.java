/*
 * Shows a memo with its title, taking the text from the memo extra or, when that is absent,
 * searching list_knowledge.xml for an entry whose name contains the title. The assess button opens
 * AssessActivity; when that screen answers with RESULT_CODE, this screen passes the result
 * straight back to its own caller and closes.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.util.Utils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShowMemoActivity extends Activity {
	
	String title; 

	public static final int RESULT_CODE = 10;
	
	public int type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_memo);
		String memo = getIntent().getStringExtra("memo");
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type",0);
	   	TextView textview = (TextView)findViewById(R.id.text_memo);
	   	TextView titleview = (TextView)findViewById(R.id.memo_title);
	   	if(memo == null) {
	   		// The XML lookup runs only when no memo extra was sent; it yields an empty string if
	   		// nothing matches or reading fails.
	   		memo = getMemo();
	   	}
	   	textview.setText(memo);
	   	titleview.setText(title);
				
	    setTitle(R.string.exp_nouns);
	    
		ActionBar bar = getActionBar();
		bar.setDisplayOptions (bar.getDisplayOptions() ^ (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP),
		ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);		
	}
	
	public void StartAssess(View v) {
		Intent intent = new Intent(ShowMemoActivity.this, AssessActivity.class);
		intent.putExtra("title", title);
		// Request code 10 is not checked on return; onActivityResult reacts to the result code
		// alone.
		startActivityForResult(intent,10);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    switch(item.getItemId()) { 
	    case android.R.id.home: 
	        finish();//返回到actionbar中带有返回键的Activity 
	        break; 
	    } 
	    return true; 
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only result code 10 is relayed, with the same data, and closes this screen; any other
	    // result leaves it open.
	    if (resultCode == RESULT_CODE) {
	    	setResult(RESULT_CODE, data);
	    	finish();
	    }
	}

	public void DoneTask(View v) {
    	// Finishes without setResult, so the caller sees RESULT_CANCELED.
    	finish();
	}

    public String getMemo() {
		String strResult = "";
		
		//获取xmlpullparser解析器
		try (InputStream is = Utils.openMyFile(this, "cfg", "list_knowledge.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpullparser = factory.newPullParser();
			Log.i("initList", (is == null)?"open failed":"opened ");

			//解析文件输入流
			xmlpullparser.setInput(is,"UTF-8");
			//产生第一个事件
			int eventtype = xmlpullparser.getEventType();
        	/*0     START_DOCUMENT
        	1     END_DOCUMENT 
        	2     START_TAG
        	3     END_TAG
        	4     TEXT
        	*/
			boolean flag_name = false;
			Log.i("initList", "title = " + title);

			//如果事件类型不等于文档结束
			while(eventtype != XmlPullParser.END_DOCUMENT)
			{
				//判断当前事件是否是标签元素开始事件
				switch (eventtype)
				{
				case XmlPullParser.START_DOCUMENT:
					Log.i("initList", "START_DOCUMENT");
					break;
				case XmlPullParser.START_TAG:
					Log.i("initList", "START_TAG");
					//判断开始标签元素是否是name
					if("name".equals(xmlpullparser.getName()))
					{	
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() moves past that element.
						String strTemp = xmlpullparser.nextText();
						Log.i("initList", "" + title +  " = " + strTemp);
						// A name matches when its text contains the title anywhere; flag_name then
						// stays set until the next name element, so memo elements after a matching
						// name are taken and a later match overwrites an earlier one.
						if ( strTemp.indexOf(title) != -1) {
							flag_name = true;
							Log.i("initList", "title = " + title);
						} else 
							flag_name = false;
					} else if("memo".equals(xmlpullparser.getName())) {
						if(flag_name)
							strResult = xmlpullparser.nextText();
					} 
					break;
				}
				//进入下一个元素并触发相应事件
				eventtype = xmlpullparser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
	        // runOnUiThread lets the toast be shown whatever thread calls getMemo; on the UI
	        // thread it runs at once.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() { 
          		    Toast toast = Toast.makeText(ShowMemoActivity.this, "文件读取异常", Toast.LENGTH_SHORT);
      		    toast.show();    
	            }
	        });
		}
		// Returns an empty string when the file has no matching entry or parsing failed.
		return strResult;
      }

}
