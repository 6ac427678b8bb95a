/*
 * Shows one of two fixed texts chosen by the "index" extra: 3 loads the privacy policy and 4 loads
 * the user agreement, each into the title, the body and the window title. Any other index leaves
 * the layout's own text. The action-bar home button and DoneTask both just close the screen.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class ShowTextActivity extends Activity {
	public final static int  	 	     RESULT_CODE 		 = 9;	

	public int                           type            	= 0;
    int index;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text);
        
        getIntent().getStringExtra("memo");
        index = getIntent().getIntExtra("index", 0);
        
        TextView textview = (TextView)findViewById(R.id.text_memo);
        TextView titleview = (TextView)findViewById(R.id.memo_title);
        
        switch(index){
        case 3:
        	titleview.setText(getString(R.string.setting_privacy_policy));
        	textview.setText(getString(R.string.privacy_policy));
        	setTitle(R.string.setting_privacy_policy);
        	break;
        case 4:
        	titleview.setText(getString(R.string.setting_protocol));
        	textview.setText(getString(R.string.user_protocol));
 	        setTitle(R.string.setting_protocol);
        	break;
        default:
        	break;
        }
        // XOR flips the home and up flags, and the mask keeps every other display option as it
        // was.
        android.app.ActionBar aBar = getActionBar();
        int res = getActionBar().getDisplayOptions();
        int change = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;

        res ^= change;
        aBar.setDisplayOptions(res, change);

    }
    

    public void DoneTask(View view){

    	finish();
    }
    
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            finish();
            break;
		}
		// Every menu item is reported as handled, though only home closes the screen.
		return true;
	}		
	
	
	
}
