/*
 * Hosts the main screen: a ViewPager of seven fragments with a bottom bar whose paired normal and
 * selected icon and label views cross-fade by alpha as pages scroll or tabs are tapped. On
 * creation it registers a receiver that stores and speaks incoming broadcast messages, schedules a
 * 7:00 wake-up service call, and parses four XML config files into static lists and maps held by
 * SuggestService, AlarmService and TaskService. When a permission result with request code 1
 * reports every grant, a draggable floating GifView is added to the window manager. The resume,
 * pause and stop callbacks then attach and detach that view, with isAdded tracking whether it is
 * attached. Tapping the floating view or the voice menu item starts speech recognition, while
 * dragging the view saves its position to preferences for the next launch.
 */
package com.minolio.mylife;

import android.Manifest;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.bean.Alarm;
import com.minolio.bean.MLConversation;
import com.minolio.bean.MLMessage;
import com.minolio.bean.SpeakSetting;
import com.minolio.bean.Task;
import com.minolio.custom.Constant;
import com.minolio.dialogue.DialogueDispatch;
import com.minolio.person.Person;
import com.minolio.service.AlarmService;
import com.minolio.service.AlarmService_Service;
import com.minolio.service.PreferencesService;
import com.minolio.service.SuggestService;
import com.minolio.service.TaskService;
import com.minolio.util.SoundUtil;
import com.minolio.util.SpeakUtils;
import com.minolio.util.StatusUtils;
import com.minolio.util.Utils;
import com.minolio.widget.GifView;
import com.minolio.widget.SoundGifView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends FragmentActivity {
	private static int RequestPermissionCode = 108 ;
	private TextView healthTextSelect;
	private TextView healthTextNormal;
	private TextView familyTextSelect;
	private TextView familyTextNormal;
	private TextView studyTextSelect;
	private TextView studyTextNormal;
	private TextView workTextSelect;
	private TextView workTextNormal;
	private TextView treasureTextSelect;
	private TextView treasureTextNormal;
	private TextView socialTextSelect;
	private TextView socialTextNormal;
	private TextView meTextSelect;
	private TextView meTextNormal;
	
	private ImageView healthIconSelect;
	private ImageView healthIconNormal;
	private ImageView familyIconSelect;
	private ImageView familyIconNormal;
	private ImageView studyIconSelect;
	private ImageView studyIconNormal;
	private ImageView workIconSelect;
	private ImageView workIconNormal;
	private ImageView treasureIconSelect;
	private ImageView treasureIconNormal;
	private ImageView socialIconSelect;
	private ImageView socialIconNormal;
	private ImageView meIconSelect;
	private ImageView meIconNormal;
	
	private ImageView meIconNewmsg;
	private ImageView healthIconNewmsg;
	private ImageView familyIconNewmsg;
	private ImageView studyIconNewmsg;
	private ImageView workIconNewmsg;
	private ImageView treasureIconNewmsg;
	private ImageView socialIconNewmsg;
	/**
	 * Index of the page now shown, 0 for Me through 6 for Social; onPageSelected sets it and the
	 * tab click handlers compare against it.
	 */
	public int curIndex;
	/**
	 * Static, so it outlives this instance: onResume sends the greeting only when it turns from
	 * false to true, and onStop clears it once the app leaves the foreground, so hello and bye run
	 * once per foreground stretch.
	 */
	public static boolean isActive;
	
	/**
	 * Icons are stored in pairs, normal at 2*i and selected at 2*i+1 for page i, which colorChange
	 * relies on; with Me as page 0, Health's pair sits at indices 2 and 3.
	 */
	private List<ImageView> mListImageViews;
	/**
	 * Same pairing as mListImageViews, normal label at 2*i and selected label at 2*i+1, so one
	 * index computation in colorChange serves both lists.
	 */
	private List<TextView> mListTextViews;
	
	private ViewPager pager;
	private List<Fragment> mList;
	private FragmentPagerAdapter adapter;
	
	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * saves state and sends the task to the back.
	 */
	private long mExitTime;
	
	public SoundGifView gifView;
	public GifView meView;
	WindowManager wm;
	WindowManager.LayoutParams params;
	/**
	 * Set only by onRequestPermissionsResult; the floating view is added or removed through the
	 * window manager only while this is true.
	 */
	boolean permission;
	/**
	 * Tracks whether meView is attached so every addView is matched by at most one removeView.
	 */
	Boolean isAdded = false;
	private PreferencesService pre_service;
	private NewMessageBroadcastReceiver msgReceiver;
	
	/**
	 * Page indices; they must match the order fragments are added to mList in initView and the
	 * order of titles in MyOnPageChangeListener.
	 */
	private final int HEALTH_INDEX = 1;
	private final int FAMILY_INDEX = 2;
	private final int STUDY_INDEX = 3;
	private final int WORK_INDEX = 4;
	private final int TREASURE_INDEX = 5;
	private final int SOCIAL_INDEX = 6;
	private final int ME_INDEX = 0;
	
	/**
	 * Kept so onCreateOptionsMenu can reapply the unread icon when a message arrived before the
	 * menu existed.
	 */
	private boolean hasNewMsg = false;
	private Menu mMenu;
	
    	
	String TAG = MainActivity.class.getSimpleName();
	/**
	 * Assigned a fresh instance each time getUnreadMsgCountTotal runs; sendText appends each sent
	 * message to it.
	 */
	public MLConversation conversation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs before the action bar builds its menu so the overflow button is shown even on
		// devices with a hardware menu key.
		setOverflowShowingAlways();
		// The preferences service has to exist before initFloatView reads the saved drag position
		// from it.
		pre_service = new PreferencesService(this);
		// initView builds the paired view lists, so it must run before the colorChange call
		// further down.
		initView();
        Utils.checkPermission(this,new String[]{Manifest.permission.INTERNET,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,"com.android.alarm.permission.SET_ALARM"});
        ActionBar bar = getActionBar(); 
        // XOR flips the current show-home bit and the mask limits the change to that bit, so the
        // home icon's visibility is toggled from whatever it was.
        bar.setDisplayOptions(bar.getDisplayOptions() ^ ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
        setTitle(R.string.text_Me);
        
        msgReceiver = new NewMessageBroadcastReceiver();  
        IntentFilter intentFilter = new IntentFilter();  
        // Priority 3 places this receiver in the order of an ordered broadcast; onReceive aborts
        // it so lower-priority receivers do not get the message.
        intentFilter.addAction("com.minolio.mylife");//只有持有相同的action的接受者才能接收此广播  
        intentFilter.setPriority(3);
        // Only senders holding Constant.MSG_PERMISSION can deliver to this receiver; onDestroy
        // unregisters it.
        registerReceiver(msgReceiver, intentFilter, Constant.MSG_PERMISSION, null);

        
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();
        manager.checkXmlUpdate();
        // Arms the daily 7:00 service call; safe to repeat on every launch because the method
        // cancels the same PendingIntent first.
        EnableMorningCall();
        
        // The four loaders fill static collections in SuggestService, AlarmService and
        // TaskService; each one catches its own errors, so one bad file does not stop the others.
        LoadSuggestStr();
        initAssessList();
        initAlarmList();
        initTaskList();
       	SuggestService.initSuggestList();
       	// With ratio 1, source Health gets its normal views at alpha 1 and selected at 0, while Me
       	// gets normal 0 and selected 1, flipping the Health-selected state that initView left into
       	// Me-selected for page 0.
       	colorChange(HEALTH_INDEX, ME_INDEX, 1.0f);
       	// Loads the saved person and voice settings that onKeyDown saves back on exit.
       	Person.master.Load(this);
       	SpeakSetting.myVoice.Load(this);
   	    // The speech engine is set up for speaking and recognition here, before any broadcast
   	    // message or tap asks it to speak or listen.
   	    SpeakUtils.getInstance().Init(this);
   	    SpeakUtils.getInstance().InitRec(this);
	}   
	//动态获取敏感权限
	   @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        // Only request code 1 is handled; results for other codes leave permission unchanged.
	        if (requestCode == 1) {
	            permission = true;
	            for (int i : grantResults) {
	                // A grant value of 0 is PackageManager.PERMISSION_GRANTED; the first other
	                // value clears the flag and stops the scan.
	                if (i != 0) {
	                    permission = false;
	                    break;
	                }
	            }
	            if (permission) {
	               
	                Log.e("err","权限都授权了");
	                // Builds the floating view once; initFloatView also attaches it and sets
	                // isAdded, so onResume will not add it again.
	                if (meView == null) initFloatView();
	            }
	        }
	    }
	@Override
	protected void onResume() {
		Log.i("onResume","MainActivity...");
		// Greets only when coming back from the background, not on every resume within the app.
		if(isActive == false) {
			isActive = true;
	        Log.i("ACTIVITY", "程序从后台唤醒");
	        DialogueDispatch.SayHelloTask(this);
		}
		// isAdded is set even without permission, and the removal paths check permission again
		// before touching the window manager.
		if(isAdded == false) {
			if(permission)wm.addView(meView, params);
			isAdded = true;
		}
		super.onResume();
	}
	@Override
	protected void onStop() {
		// Leaving for another activity of this app keeps the app in the foreground, so the goodbye
		// only runs when the whole app goes to the background.
		if(!isAppOnForeground()) {
			isActive = false;
			Log.i("ACTIVITY", "程序进入后台");
			DialogueDispatch.SayByeTask(this);
		}
		if(isAdded == true) {
			if(permission)wm.removeView(meView);
			isAdded = false;
		}
		super.onStop();
	}
	@Override
	protected void onPause() {
		// Detaching here as well as in onStop hides the floating view whenever the activity is not
		// in front; the isAdded check prevents a second removal in onStop.
		if(isAdded == true) {
			if(permission)wm.removeView(meView);
			isAdded = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Kept so setNewMsgFlag can later swap the icon of menu item 1.
		mMenu = menu;
		// Reapplies an unread state recorded before the menu was built.
		setNewMsgFlag(hasNewMsg);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {  
	 // The reflective call makes icons visible in the action-bar overflow; any failure is ignored
	 // and the menu keeps its default look.
	 if(featureId == Window.FEATURE_ACTION_BAR && menu != null){  
		 if(menu.getClass().getSimpleName().equals("MenuBuilder")){  
			 try{  
				 Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);  
				 m.setAccessible(true);  
				 m.invoke(menu, true);  
			 }catch(Exception e){  
			 }  
		 }
	 }
	 return super.onMenuOpened(featureId, menu);  
	}  

	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
	 Intent intent;
	 // Handle action bar item clicks here.  
	 int id = item.getItemId();  
	switch (id) {
	case R.id.action_search:
		intent = new Intent(this,SerchActivity.class);
		startActivity(intent);
		
		break;
	case R.id.action_msg:
		// Clears the unread icon before opening the chat screen.
		setNewMsgFlag(false);
		intent = new Intent(this,ChatActivity.class);
		startActivity(intent);
		break;
	case R.id.action_voice:
		// Stops speech output before listening so the recognizer does not pick up the app's own
		// voice; the recording permission is asked for before the recognizer is set up.
		SpeakUtils.getInstance().StopSpeak();
		Utils.checkPermission(this,new String[]{Manifest.permission.RECORD_AUDIO});
		SpeakUtils.getInstance().InitRec(this);
        SpeakUtils.getInstance().RecText();
		break;
	}

	
	// Returns true for every item, including ids not handled above.
	return true;
	}  

	private void setOverflowShowingAlways() {
		  try {
			    ViewConfiguration config = ViewConfiguration.get(this);
			    // Sets the private static sHasPermanentMenuKey field on the ViewConfiguration
			    // instance to false by reflection; if the field is absent, the exception is only
			    // printed.
			    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			    menuKeyField.setAccessible(true);
			    menuKeyField.setBoolean(config, false);
			  } catch (Exception e) {
			    e.printStackTrace();
			  }
	}

	private void initView() {
		healthIconSelect = (ImageView)findViewById(R.id.select_health);
		healthIconNormal = (ImageView)findViewById(R.id.select_health1);
		familyIconSelect = (ImageView)findViewById(R.id.select_family);
		familyIconNormal = (ImageView)findViewById(R.id.select_family1);
		studyIconSelect = (ImageView)findViewById(R.id.select_study);
		studyIconNormal = (ImageView)findViewById(R.id.select_study1);
		workIconSelect = (ImageView)findViewById(R.id.select_work);
		workIconNormal = (ImageView)findViewById(R.id.select_work1);
		treasureIconSelect = (ImageView)findViewById(R.id.select_treasure);
		treasureIconNormal = (ImageView)findViewById(R.id.select_treasure1);
		socialIconSelect = (ImageView)findViewById(R.id.select_social);
		socialIconNormal = (ImageView)findViewById(R.id.select_social1);
		meIconSelect = (ImageView)findViewById(R.id.select_me);
		meIconNormal = (ImageView)findViewById(R.id.select_me1);
		
		meIconNewmsg = (ImageView)findViewById(R.id.newmsg_me);
		healthIconNewmsg = (ImageView)findViewById(R.id.newmsg_health);
		familyIconNewmsg = (ImageView)findViewById(R.id.newmsg_family);
		studyIconNewmsg = (ImageView)findViewById(R.id.newmsg_study);
		workIconNewmsg = (ImageView)findViewById(R.id.newmsg_work);
		treasureIconNewmsg = (ImageView)findViewById(R.id.newmsg_treasure);
		socialIconNewmsg = (ImageView)findViewById(R.id.newmsg_social);
		gifView = (SoundGifView)findViewById(R.id.gifview);
		
		// Add order is Me, Health, Family, Study, Work, Treasure, Social, normal before selected,
		// matching the page indices.
		mListImageViews = new ArrayList<ImageView>();
		mListImageViews.add(meIconNormal);
		mListImageViews.add(meIconSelect);
		mListImageViews.add(healthIconNormal);
		mListImageViews.add(healthIconSelect);
		mListImageViews.add(familyIconNormal);
		mListImageViews.add(familyIconSelect);
		mListImageViews.add(studyIconNormal);
		mListImageViews.add(studyIconSelect);
		mListImageViews.add(workIconNormal);
		mListImageViews.add(workIconSelect);
		mListImageViews.add(treasureIconNormal);
		mListImageViews.add(treasureIconSelect);
		mListImageViews.add(socialIconNormal);
		mListImageViews.add(socialIconSelect);
		
		healthTextSelect = (TextView)findViewById(R.id.select_text_health);
		healthTextNormal = (TextView)findViewById(R.id.select_text_health1);
		familyTextSelect = (TextView)findViewById(R.id.select_text_family);
		familyTextNormal = (TextView)findViewById(R.id.select_text_family1);
		studyTextSelect = (TextView)findViewById(R.id.select_text_study);
		studyTextNormal = (TextView)findViewById(R.id.select_text_study1);
		workTextSelect = (TextView)findViewById(R.id.select_text_work);
		workTextNormal = (TextView)findViewById(R.id.select_text_work1);
		treasureTextSelect = (TextView)findViewById(R.id.select_text_treasure);
		treasureTextNormal = (TextView)findViewById(R.id.select_text_treasure1);
		socialTextSelect = (TextView)findViewById(R.id.select_text_social);
		socialTextNormal = (TextView)findViewById(R.id.select_text_social1);
		meTextSelect = (TextView)findViewById(R.id.select_text_me);
		meTextNormal = (TextView)findViewById(R.id.select_text_me1);
		
		mListTextViews = new ArrayList<TextView>();
		mListTextViews.add(meTextNormal);
		mListTextViews.add(meTextSelect);
		mListTextViews.add(healthTextNormal);
		mListTextViews.add(healthTextSelect);
		mListTextViews.add(familyTextNormal);
		mListTextViews.add(familyTextSelect);
		mListTextViews.add(studyTextNormal);
		mListTextViews.add(studyTextSelect);
		mListTextViews.add(workTextNormal);
		mListTextViews.add(workTextSelect);
		mListTextViews.add(treasureTextNormal);
		mListTextViews.add(treasureTextSelect);
		mListTextViews.add(socialTextNormal);
		mListTextViews.add(socialTextSelect);
		
		pager = (ViewPager)findViewById(R.id.pager);
		// Fragment7 is added first so it is page 0, the Me page; Fragment1 to Fragment6 become
		// pages 1 to 6.
		mList = new ArrayList<Fragment>();
		mList.add(new Fragment7());
		mList.add(new Fragment1());
		mList.add(new Fragment2());
		mList.add(new Fragment3());
		mList.add(new Fragment4());
		mList.add(new Fragment5());
		mList.add(new Fragment6());

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Starting alphas show Health selected and all other tabs normal; onCreate's colorChange
		// call then moves the selection to Me.
		healthIconNormal.setAlpha(0.0f);
		healthTextNormal.setAlpha(0.0f);
		familyIconSelect.setAlpha(0.0f);
		familyTextSelect.setAlpha(0.0f);
		studyIconSelect.setAlpha(0.0f);
		studyTextSelect.setAlpha(0.0f);
		workIconSelect.setAlpha(0.0f);
		workTextSelect.setAlpha(0.0f);
		treasureIconSelect.setAlpha(0.0f);
		treasureTextSelect.setAlpha(0.0f);
		socialIconSelect.setAlpha(0.0f);
		socialTextSelect.setAlpha(0.0f);
		meIconSelect.setAlpha(0.0f);
		meTextSelect.setAlpha(0.0f);
	}
	
	private void initFloatView() {    
		meView = new GifView(this, null); 
        wm = (WindowManager)getSystemService(WINDOW_SERVICE);  
		params = new WindowManager.LayoutParams();	  
		// 悬浮窗口：不获取焦点，窗口外的触摸事件交给后面的窗口
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Touches outside the 200 by 200 window pass to windows behind it, and the window never
		// takes key focus.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.RGBA_8888; 
		// Default offsets, used until a drag has saved a position in preferences.
		int x = 380;
		int y = -280;
		try{
			String paramsX = pre_service.getPreference("paramsX");
			String paramsY = pre_service.getPreference("paramsY");
			Log.i("","load params xy:" + paramsX + ":" + paramsY);
			// Empty saved values keep the defaults; a non-numeric value throws and is caught, so
			// with paramsX "120" and paramsY "abc" the result is x 120 and y -280.
			if(!paramsX.isEmpty() && !paramsY.isEmpty()) {
				x = Integer.valueOf(paramsX);
				y = Integer.valueOf(paramsY);
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}	
		
		// Window size in pixels, fixed regardless of screen density.
		params.width = 200;   
		params.height = 200;   
		params.x = x; 
		params.y = y;
		//自己项目中一个gifview
		meView.setGif(this, R.drawable.me3);
		//将这个view对象加到window中  
		wm.addView(meView, params); 
		// Marked attached so the next onResume does not add the same view again.
		isAdded = true;
		meView.setOnTouchListener(new FloatingOnTouchListener());
	}
	
	private class FloatingOnTouchListener implements View.OnTouchListener {   
		/**
		 * Last raw touch position, advanced on each move so drag offsets are applied
		 * incrementally.
		 */
		private int x;  
		private int y;
		/**
		 * Raw position at ACTION_DOWN, kept to tell a tap from a drag when the finger lifts.
		 */
		private int lastX;
		private int lastY;
		
		@Override  
		public boolean onTouch(View view, MotionEvent event) {  
			switch (event.getAction()) {  
			case MotionEvent.ACTION_DOWN:  
				x = (int) event.getRawX();  
				y = (int) event.getRawY();  
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				Log.i("onTouch down",String.format("x = %f, y = %f",event.getRawX(),event.getRawY()));
				break;  
			case MotionEvent.ACTION_MOVE:
				int nowX = (int) event.getRawX();  
				int nowY = (int) event.getRawY(); 
				
				// Each move shifts the window by the change since the last event; from 500,800 to
				// 510,790 it moves params by 10 and -10.
				int movedX = nowX - x;  
				int movedY = nowY - y;
				
				x = nowX;  
				y = nowY;  
				params.x = params.x + movedX;  
				params.y = params.y + movedY;  
				// 更新悬浮球控件位置
				wm.updateViewLayout(view, params);   
				break;
			case MotionEvent.ACTION_UP:
				Log.i("onTouch up",String.format("x = %f, y = %f",event.getRawX(),event.getRawY()));
				// 几乎没有移动时视为点击，开始语音识别；否则保存位置
				if(Math.abs(event.getRawX() - lastX)< 5 && Math.abs(event.getRawY() - lastY)< 5) {
					SpeakUtils.getInstance().StopSpeak();
					SpeakUtils.getInstance().InitRec(MainActivity.this);
					SpeakUtils.getInstance().RecText();
				}
				else {
					// Stored as strings under the keys initFloatView reads on the next launch.
					pre_service.save("paramsX", String.valueOf(params.x));
					pre_service.save("paramsY", String.valueOf(params.y));
					Log.i("onTouch up","save params xy:" + String.format("x = %f, y = %f",event.getRawX(),event.getRawY()));
				}
				break;
			}  
			// Returning false leaves the event to the view's own touch handling.
			return false;  
		}  
	 };  
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the prebuilt fragments from mList by position, so page count and order
			// come from initView.
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}
		
	}
	
	private class MyOnPageChangeListener
	implements ViewPager.OnPageChangeListener{

		/**
		 * Title string ids indexed by page, in the same order as the page index constants.
		 */
		private int[] titles;		
		
		public MyOnPageChangeListener() {
			this.titles = new int[]{R.string.text_Me,R.string.text_Health,R.string.text_Family,R.string.text_Study,R.string.text_Work,
					R.string.text_Treasure,R.string.text_Social};
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i("color","ScrollState:"+state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.i("color","position:"+position
					+" positionOffset:"+positionOffset
					+" positionOffsetPixels:" + positionOffsetPixels);
			// A positive offset means the user is between position and position + 1; at offset
			// 0.25 from page 1, Health gets normal 0.25 and selected 0.75, Family normal 0.75 and
			// selected 0.25.
			if(positionOffset > 0) {
				colorChange(position,position + 1,positionOffset);
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			Log.i("color","PageSelected:"+position);
			// curIndex is updated here for both swipes and tab taps, and the title follows the new
			// page.
			curIndex = position;
			setTitle(getString(titles[curIndex]));
			SoundUtil.play(MainActivity.this,SoundUtil.SOUND_DING2,0);

		}
		
	}
	
	/**
	 * Each tab handler does nothing when its page is already shown; otherwise it sets the full
	 * cross-fade itself and jumps without animation, after which onPageSelected updates curIndex
	 * and the title.
	 */
	public void healthClick(View view) {
		if(curIndex != HEALTH_INDEX){
			colorChange(curIndex,HEALTH_INDEX,1.0f);
			pager.setCurrentItem(HEALTH_INDEX, false);
		}
	}
	public void familyClick(View view) {
		if(curIndex != FAMILY_INDEX){
			colorChange(curIndex,FAMILY_INDEX,1.0f);
			pager.setCurrentItem(FAMILY_INDEX, false);
		}
	}
	public void studyClick(View view) {
		if(curIndex != STUDY_INDEX){
			colorChange(curIndex,STUDY_INDEX,1.0f);
			pager.setCurrentItem(STUDY_INDEX, false);
		}
	}
	public void workClick(View view) {
		if(curIndex != WORK_INDEX){
			colorChange(curIndex,WORK_INDEX,1.0f);
			pager.setCurrentItem(WORK_INDEX, false);
		}
	}
	public void treasureClick(View view) {
		if(curIndex != TREASURE_INDEX){
			colorChange(curIndex,TREASURE_INDEX,1.0f);
			pager.setCurrentItem(TREASURE_INDEX, false);
		}
	}
	public void socialClick(View view) {
		if(curIndex != SOCIAL_INDEX){
			colorChange(curIndex,SOCIAL_INDEX,1.0f);
			pager.setCurrentItem(SOCIAL_INDEX, false);
		}
	}
	public void meClick(View view) {
		if(curIndex != ME_INDEX){
			colorChange(curIndex,ME_INDEX,1.0f);
			pager.setCurrentItem(ME_INDEX, false);
		}
	}
	/**
	 * Moves visibility from the selected pair of srcIndex to that of destIndex; ratio 1 leaves the
	 * source fully normal and the destination fully selected. Both indices must be 0 to 6 to stay
	 * within the fourteen-entry lists.
	 */
	private void colorChange(int srcIndex,int destIndex,float ratio) {
		Log.i("colorChange","srcIndex = " + srcIndex + ": destIndex = " + destIndex + ": ratio =" + ratio);
		mListImageViews.get(srcIndex * 2).setAlpha(ratio);
		mListImageViews.get(srcIndex * 2 + 1).setAlpha(1.0f - ratio);
		mListImageViews.get(destIndex * 2).setAlpha(1.0f-ratio);
		mListImageViews.get(destIndex * 2 + 1).setAlpha(ratio);
		
		mListTextViews.get(srcIndex * 2).setAlpha(ratio);
		mListTextViews.get(srcIndex * 2 + 1).setAlpha(1.0f - ratio);
		mListTextViews.get(destIndex * 2).setAlpha(1.0f-ratio);
		mListTextViews.get(destIndex * 2 + 1).setAlpha(ratio);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the hint; a press 1500 ms
			// after it falls inside the 2000 ms window and exits.
			if((System.currentTimeMillis()-mExitTime) > 2000){
				Toast.makeText(this, "再按一次退出" + getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				Person.master.Save(this);
				SpeakSetting.myVoice.Save(this);
				DialogueDispatch.SayByeTask(this);
				// Saves the person and voice settings first, then moves the task to the back
				// instead of finishing the activity.
				moveTaskToBack(true);
			}
			// The back key is consumed in both branches, so the default finish never runs.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	public void setNewmsg(int index,boolean visiable) {
		// Shows or hides the new-message marker of one page; an index outside 0 to 6 matches no
		// case and changes nothing.
		switch(index) {
		case ME_INDEX:
			// INVISIBLE keeps the marker's layout space, so the tab bar does not shift when it
			// appears.
			meIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case HEALTH_INDEX:
			healthIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case FAMILY_INDEX:
			familyIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case STUDY_INDEX:
			studyIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case WORK_INDEX:
			workIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case TREASURE_INDEX:
			treasureIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		case SOCIAL_INDEX:
			socialIconNewmsg.setVisibility(visiable == true ? View.VISIBLE:View.INVISIBLE);
			break;
		}
	}
	
	public void installApk() {
		// Expects the package at download/MyLife.apk under external storage.
		String sdpath = Environment.getExternalStorageDirectory() + "/";
		String mSavePath = sdpath + "download";
		File file = new File(mSavePath, "MyLife.apk");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(this, "com.minolio.mylife.fileprovider", file);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			install.setDataAndType(apkUri, "application/vnd.android.package-archive");
			startActivity(install);
		} else {
			// Older releases accept a plain file URI for the installer.
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
	}
	
	public void setNewMsgFlag(boolean flag) {
		// The flag is stored even when the menu does not exist yet; if mMenu is null or has fewer
		// than two items, the exception is swallowed and onCreateOptionsMenu applies the flag
		// later.
		hasNewMsg = flag;
		try {
		    mMenu.getItem(1).setIcon(flag ? R.drawable.msg_new : R.drawable.msg);
		} catch(Exception e) {
			
		}
	}
	
	public int getUnreadMsgCountTotal() {
		// Each call replaces conversation with a new instance and returns its unread count.
		conversation = new MLConversation();
		return conversation.getUnReadMsgCount();
	}
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) { 
			// Stops the ordered broadcast here so lower-priority receivers do not also handle it.
			abortBroadcast();
			String msg = intent.getStringExtra("msg");
			// A missing msgcode extra falls back to 0.
			int msgcode = intent.getIntExtra("msgcode", 0);
			MLMessage message = new MLMessage();
			message.setDirect(Constant.MSG_RECEIVE);
			message.setNew(true);
			message.setMessage(msg);
			message.setCode(msgcode);
			// The message is marked new and saved as received before the icon changes, so the chat
			// screen finds it in storage.
			message.save();
		    setNewMsgFlag(true);
		    // Reads the incoming text aloud.
		    SpeakUtils.getInstance().SpeakText(msg);
		}  
	}    
	public void EnableMorningCall() {
		// The same request code is used to build the PendingIntent, so cancel and the new alarm
		// refer to one matching intent.
		int icode = Constant.MORNING_CALL_CODE;
		Intent intent = new Intent(this,AlarmService_Service.class);
		intent.putExtra("code", icode);
		PendingIntent mAlarmSender = PendingIntent.getService(this, icode, intent,0);
		Calendar instance = Calendar.getInstance();
		long curTime = instance.getTimeInMillis();
		// Seconds and milliseconds are zeroed so the alarm lands exactly on 7:00.
		instance.set(Calendar.MILLISECOND,0);
		instance.set(Calendar.SECOND,0);
		instance.set(Calendar.HOUR_OF_DAY,7);
		instance.set(Calendar.MINUTE,0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Cancels any earlier alarm for this PendingIntent before setting a new one.
		am.cancel(mAlarmSender);
		// 已过今天 7 点则定到明天 7 点
		if(curTime > instance.getTimeInMillis()) {
			Log.i("test","curTime > instance.getTimeInMillis()");
			curTime = instance.getTimeInMillis()+ Constant.INTERVAL_DAY;
		}
		else {
			curTime = instance.getTimeInMillis();
		}
			// From KitKat on, setExact arms one firing at curTime; older releases use setRepeating
			// with INTERVAL_DAY as the period.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    am.setExact(AlarmManager.RTC_WAKEUP, curTime, mAlarmSender);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP,curTime, Constant.INTERVAL_DAY,mAlarmSender);
		}

	}
	
	public String getMorningCall() {
		String[] calls = 	Constant.morning_call_strings;	
		// Picks the entry of morning_call_strings at the index Utils.Random returns for the array
		// length.
		return calls[Utils.Random(calls.length)]; 
		
	}

	public void ReflashNewMsg(){
	    // Recounts unread messages and sets the menu icon from the result.
	    setNewMsgFlag(this.getUnreadMsgCountTotal() > 0);	    
	}	
	public void LoadSuggestStr() {
		// Try-with-resources closes the stream after parsing or after an error.
		try (InputStream is = Utils.openMyFile(this,"cfg","list_suggest.xml")) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            Log.i("initList", is == null ? "open failed" : "opened ");
            parser.setInput(is,"UTF-8");
            int eventType = parser.getEventType();
            String id = "";
            String name = ""; 
            while(eventType != XmlPullParser.END_DOCUMENT) {
        	   switch(eventType) {
        	   	//文档开始标签
    			case XmlPullParser.START_DOCUMENT:
    				Log.i("initList", "START_DOCUMENT");
    				break;
    			//子标签开始
    			case XmlPullParser.START_TAG:
    				// The map is recreated at each suggests element, so entries from an earlier
    				// load are dropped.
    				if("suggests".equals(parser.getName())) {
    					SuggestService.suggestMap = new HashMap<String,String>();
    				}else if("suggest".equals(parser.getName())) {
    				    // The first attribute of each suggest element is taken as its id.
    				    id = parser.getAttributeValue(0);
    				}else if("name".equals(parser.getName())) {
    				    name = parser.nextText();
    				}
        	   		break;
        	   	case XmlPullParser.END_TAG:
        	   		// An entry is stored when its suggest element closes, using the id and name
        	   		// read inside it.
        	   		if("suggest".equals(parser.getName())) {
        	   			SuggestService.suggestMap.put(id, name);
        	   		}
					break;
        	   }
        	   eventType = parser.next();
            }
        } catch (Exception e) {
            // Any exception ends the parse; entries already put in the map stay, and a toast is
            // posted on the UI thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 文件读取异常
                    Toast.makeText(MainActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
	}
	
	public void initAssessList() {
		try (InputStream is = Utils.openMyFile(this,"cfg","list_assess.xml")) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            Log.i("initList", is == null ? "open failed" : "opened ");
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            // Both lists are replaced on each call, so a reload does not append duplicates.
            SuggestService.assessList = new ArrayList<String>();
            SuggestService.dueMonthList = new ArrayList<Integer>();
            while(eventType != XmlPullParser.END_DOCUMENT) {
        	   switch(eventType) {
        	   	//文档开始标签
    			case XmlPullParser.START_DOCUMENT:
    				Log.i("initList", "START_DOCUMENT");
    				break;
    			//子标签开始
    			case XmlPullParser.START_TAG:
    				if("name".equals(parser.getName())) {
    				    String str = parser.nextText();
    				    // Names containing "综合" are skipped from the assess list.
    				    if(str.indexOf("综合") == -1)SuggestService.assessList.add(str);
    				} else if("due_month".equals(parser.getName())) {
    				    // due_month text must be an integer; anything else throws and ends the
    				    // whole parse.
    				    SuggestService.dueMonthList.add(Integer.valueOf(parser.nextText()));
    				}
    				break;
        	   	case XmlPullParser.END_TAG:
					break;
        	   }
        	   eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 文件读取异常
                    Toast.makeText(MainActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
	}
	
	
public void initAlarmList() {
	    final String CODE = "code";
	    final  String NAME = "name";
		final String MEMO = "memo";
		final String TYPE = "type";
		final String HOUR = "hour";
		final String TIME = "time";
		final String MIN = "min";
		final String SUGGEST = "suggest";
		try (InputStream is = Utils.openMyFile(this,"cfg","list_alarm.xml")) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            Log.i("initList", is == null ? "open failed" : "opened ");
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            Map<String,String> curChildMap = null;
            // The list is replaced on each call; entries are added only when a memo element is
            // reached.
            AlarmService.list = new ArrayList<>();
            Alarm alarm;
            while(eventType != XmlPullParser.END_DOCUMENT) {
        	   switch(eventType) {
    			//子标签开始
    			case XmlPullParser.START_TAG:
    				// Each alarm element starts a new map, with its first attribute stored as the
    				// code.
    				if("alarm".equals(parser.getName())) {
    					curChildMap = new HashMap<String,String>();
    					curChildMap.put(CODE,parser.getAttributeValue(0));
    				} else if("name".equals(parser.getName())) {
    				    curChildMap.put(NAME, parser.nextText());
    				} else if("type".equals(parser.getName())) {
                       curChildMap.put(TYPE, parser.nextText());      				
    				} else if("hour".equals(parser.getName())) {
    				   curChildMap.put(HOUR, parser.nextText());
    				} else if("min".equals(parser.getName())) {
    				   curChildMap.put(MIN, parser.nextText());
    				   
    				   // TIME is built from the HOUR already stored, so hour must come before min
    				   // in the file; hour 7 and min 30 give "7:30".
    				   curChildMap.put(TIME, curChildMap.get(HOUR) + ":" + curChildMap.get(MIN));
    				}  else if("suggest".equals(parser.getName())) {
    				   curChildMap.put(SUGGEST, parser.nextText());
    				}else if("memo".equals(parser.getName())) {
        	   			curChildMap.put(MEMO, parser.nextText());
        	   			// An alarm saved earlier under the same name, loaded with its
        	   			// associations, takes the place of the config defaults, so user edits
        	   			// survive a reload.
        	   			alarm = DataSupport.where("name = ?",curChildMap.get(NAME)).findFirst(Alarm.class,true);
        	   			if(alarm != null){
        	   				AlarmService.list.add(alarm);
        	   			}
        	   			else {
            	   			AlarmService.list.add(new Alarm(curChildMap));
        	   			}
        	   			// Cleared so a later child element outside an alarm element has no map to
        	   			// write into.
        	   			curChildMap = null;
					}
    				break;
    				
        	   	case XmlPullParser.END_TAG:
					break;
        	   }
        	   eventType = parser.next();
            }
            Log.i("initAlarmList", "AlarmService.list.size = " + AlarmService.list.size());
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 文件读取异常
                    Toast.makeText(MainActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
	}

public void initTaskList() {
    final  String NAME = "name";
	final String MEMO = "memo";
	final String TYPE = "type";
	final String TIME = "time";
	final String DATE = "date";
	final String HOUR = "hour";
	final String YEAR = "year";
	final String MIN = "min";
	final String SUGGEST = "suggest";
	final String MONTH = "month";
	final String DAY = "day";
	final String CODE = "code";
	
	try (InputStream is = Utils.openMyFile(this,"cfg","list_task.xml")) {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        Log.i("initList", is == null ? "open failed" : "opened ");
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        Map<String,String> curChildMap = null;
        TaskService.list = new ArrayList<>();
        Task task;
        while(eventType != XmlPullParser.END_DOCUMENT) {
    	   switch(eventType) {
			//子标签开始
			case XmlPullParser.START_TAG:
				if("task".equals(parser.getName())) {
					curChildMap = new HashMap<String,String>();
					// 任务编号加 10000，与闹钟编号区分
					int icode = Integer.valueOf(parser.getAttributeValue(0)) + 10000;
					curChildMap.put(CODE,String.valueOf(icode));
				} else if("name".equals(parser.getName())) {
				    curChildMap.put(NAME, parser.nextText());
				} else if("type".equals(parser.getName())) {
                   curChildMap.put(TYPE, parser.nextText());      				
				} else if("date".equals(parser.getName())) {
					String strDate = parser.nextText();
                    curChildMap.put(DATE, strDate);
					// A year-month-day value split on hyphens fills YEAR, MONTH and DAY in order;
					// fewer than three parts throw and end the parse.
					String[] str = strDate.split("\\-");
					curChildMap.put(YEAR, str[0]);
					curChildMap.put(MONTH, str[1]);
					curChildMap.put(DAY, str[2]);
				} else if("time".equals(parser.getName())) {
					String strTime = parser.nextText();
                   curChildMap.put(TIME, strTime);
                   // "8:45" gives HOUR "8" and MIN "45"; a value without a colon throws and ends
                   // the parse.
                   String[] str = strTime.split("\\:");
					curChildMap.put(HOUR, str[0]);
					curChildMap.put(MIN, str[1]);
				}  else if("suggest".equals(parser.getName())) {
				   curChildMap.put(SUGGEST, parser.nextText());
				}else if("memo".equals(parser.getName())) {
    	   			curChildMap.put(MEMO, parser.nextText());
    	   			// As with alarms, a saved task with the same name replaces the config
    	   			// defaults, and memo closes the entry.
    	   			task = DataSupport.where("name = ?",curChildMap.get(NAME)).findFirst(Task.class,true);
    	   			if(task != null) {
    	   				TaskService.list.add(task);
    	   			}
    	   			else {
        	   			TaskService.list.add(new Task(curChildMap));
    	   			}
					
    	   			curChildMap = null;
				}
				break;
				
    	   	case XmlPullParser.END_TAG:
				break;
    	   }
    	   eventType = parser.next();
        }
        Log.i("initTaskList", "TaskService.list.size = " + TaskService.list.size());
    } catch (Exception e) {
        e.printStackTrace();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 文件读取异常
                Toast.makeText(MainActivity.this, "文件读取异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
 }
	
	public void sendText(String content) {
        // Empty content is ignored.
        if(content.length() > 0){
            MLMessage message = new MLMessage();
            message.setDirect(Constant.MSG_SEND);
            message.setMessage(content);
            // Saved as a sent message and added to the conversation before the reply is worked
            // out.
            message.save();        
	        conversation.addMessage(message);
	        // The reply runs on a new thread so dialogue handling does not block the UI thread.
	        new Thread(new ResponseRunable(MainActivity.this,content)).start();
        }
    }
	public boolean isAppOnForeground() {    
        // Returns a list of application processes that are running on the    
        // device    
       
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();   

        // A null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        boolean result = false;
        
        // True only when a process named after this package has foreground importance.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.   
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
                result =  true;
                break;
            }     
        }
        return result;
    }
    
	/**
	 * Runs a loop with no exit condition; each pass checks whether more than 10000 ms have passed
	 * since curTime.
	 */
	public class StatusRunable implements Runnable
	{
	    Context context;
	    public StatusRunable(Context context) {
	        this.context = context;
	    }
	    
	    @Override
	    public void run() {
	        long curTime = System.currentTimeMillis();
	        while(true) {
	            // Once 10 seconds pass, it speaks the rest reminder only if the screen is on, then
	            // sleeps one second and restarts the count from the current time.
	            if(System.currentTimeMillis() - curTime > 10000) {
	                if(StatusUtils.IsScreenOn(context)){
	                    SpeakUtils.getInstance().SpeakText("休息时间到了，放下手机睡觉吧");
	                }
	                try {
	                    Thread.sleep(1000);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                curTime = System.currentTimeMillis();
	            }
	        }
	    }
	}
	/**
	 * Carries one user message to DialogueDispatch off the UI thread; sendText starts it.
	 */
	public class ResponseRunable implements Runnable
	{
		String msg;
		Context context;
		public ResponseRunable(Context context,String msg) {
			this.msg = msg;
			this.context = context;
		}
		
		@Override
		public void run() {
			// Passes the activity itself, not the stored context, to the dispatcher along with the
			// message text.
			DialogueDispatch.dispatch(MainActivity.this,msg);
		}
	}


}
