/*
 * Shows a seven-row settings list and routes each tap to a sub-screen, an update check, or the
 * avatar flow. The avatar flow runs through activity results: the popup's pick button opens the
 * image picker under CHOOSE_PICTURE. The chosen URI goes to the system crop action under
 * CROP_SMALL_PICTURE, and the returned bitmap is rounded, written to external storage, and its
 * path stored in preferences. Because initList runs again in onResume, the list rebuilds from
 * preferences and shows the new avatar once the activity is back in front. The static tempUri
 * carries the picked image from the crop request to the rounding step.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.minolio.adapter.MyMeAdapter;
import com.minolio.bean.MeBean;
import com.minolio.custom.Constant;
import com.minolio.service.PreferencesService;
import com.minolio.util.AlipayZeroSdk;
import com.minolio.util.BitmapUtil;
import com.minolio.util.SelectPicPopupWindow;
import com.minolio.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity{
	
	/**
	 * Counts taps on the update row for this activity instance; it goes back to zero on the fourth
	 * tap and whenever the activity is recreated.
	 */
	public int clickTimes = 0;
	private ListView listView;
	private PreferencesService pre_service;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three flows apart only
	 * by these distinct values 0, 1 and 2.
	 */
	private static final int CROP_SMALL_PICTURE = 2;//裁剪回调

	//选择相片
	protected static final int CHOOSE_PICTURE = 0;//选择回调
	protected static final int TAKE_PICTURE = 1;//拍摄回调
	
    /**
     * Created anew on each avatar tap; itemsOnClick dismisses it first thing, so it must be set
     * before any popup button can fire.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框

    ArrayAdapter<MeBean> adapter;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		pre_service = new PreferencesService(this);
		
		listView = (ListView)findViewById(R.id.ListView1);
		
		ActionBar bar = getActionBar();
		// XOR flips the show-home and home-as-up bits, and the mask limits the change to those two
		// bits: if both were off they become on, so the up arrow appears and its taps reach
		// onOptionsItemSelected as android.R.id.home.
		bar.setDisplayOptions (bar.getDisplayOptions() ^ (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP),
		ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		
		initList();
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() { 
            public void onItemClick( AdapterView<?> parent,View view, int position, long id ) 
            { 
            	Log.i("onItemClick", "position = " + position);
            	// Reverses the position so case labels count from the bottom row: position 0
            	// (avatar, first row in initList) is case 6 and position 6 (about) is case 0. The
            	// row order in initList must match these cases.
            	switch (6 - position) {
				
                case 6://avatar
                	{
                		String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                				"android.permission.READ_EXTERNAL_STORAGE"};
                		// With both storage permissions granted, the photo popup opens and the
                		// break leaves the switch; otherwise a dialog offers to request them again
                		// and no popup is shown on this tap.
                		if (Utils.checkPermissionAllGranted(SettingActivity.this, permissions)) {
                			menuWindow = new SelectPicPopupWindow(SettingActivity.this, itemsOnClick);
                			menuWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                			break;
                		}
                		// 未授权时提示并重新申请权限
                		Utils.showNoticeDialog(SettingActivity.this, "提示",
                				"访问本地图片权限未授权，相关操作可能无法正常执行。是否重新授权？",
                				new DialogInterface.OnClickListener() {
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.dismiss();
                				String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
                						"android.permission.READ_EXTERNAL_STORAGE"};
                				Utils.checkPermission(SettingActivity.this, permissions);
                			}
                		});
                	}
                    break;
                case 5://personal
        		    Intent intent = new Intent(SettingActivity.this,PersonalActivity.class);
        		    // Personal and speak screens get the raw position, 1 and 2, as their index
        		    // extra.
        		    intent.putExtra("index", position);
        		    startActivity(intent);
                    break;
                case 4://speak
        		    intent = new Intent(SettingActivity.this,SpeakSettingActivity.class);
        		    intent.putExtra("index", position);
        		    startActivity(intent);
                    break;
                case 3://protocol
        		    intent = new Intent(SettingActivity.this,ShowTextActivity.class);
        		    // Both text rows send 7 - position: protocol at position 3 sends index 4 and
        		    // privacy policy at position 4 sends index 3, so ShowTextActivity receives
        		    // these values, not the row positions.
        		    intent.putExtra("index", 7 - position);
        		    startActivity(intent);
                	break;
                case 2://Privacy policy
        		    intent = new Intent(SettingActivity.this,ShowTextActivity.class);
        		    intent.putExtra("index", 7 - position);
        		    startActivity(intent);
                	break;
                case 1://updating
                	{
                		// Every tap runs checkUpdateEx on a fresh UpdateManager; the fourth tap on
                		// the same activity instance also calls DoUpdate and restarts the count,
                		// so taps 1 to 3 only check and tap 4 checks then updates.
                		UpdateManager updateManager = new UpdateManager(SettingActivity.this);
                		updateManager.checkUpdateEx();
                		clickTimes ++;
                		if ( clickTimes > 3) {
                    		updateManager.DoUpdate();
                    		clickTimes = 0;
                		}
                	}
                	break;
                case 0://about
                	intent = new Intent(SettingActivity.this, AboutActivity.class);
        		    startActivity(intent);
                	break;
                }
            } 
		}; 
		listView.setOnItemClickListener(onItemClickListener); 	
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    switch(item.getItemId()) { 
	    case android.R.id.home: 
	        finish();//返回到actionbar中带有返回键的Activity 
	        break; 
	    } 
	    // Returns true for every item, including ones not handled by the switch.
	    return true; 
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.i("onResume", "enter....");
    	// Rebuilding on every resume re-reads the avatar path from preferences, so a path saved by
    	// uploadPic shows up when this activity comes back; together with the call in onCreate the
    	// list is built twice on first start.
    	initList();
    }
    
    public void initList() {
		// The nickname is read only for the log line; no row uses it.
		String nickname = pre_service.getPreference(R.string.cfg_nickname);
    	String imgsrc = pre_service.getPreference(R.string.cfg_avatar);
    	Log.i("initList", nickname + ":" + imgsrc);
    	
    	List<MeBean> lists = new ArrayList<MeBean>();  
    	
    	// Only this first row shows the avatar image, taken from the stored path; the order of the
    	// seven rows fixes the positions that the click switch maps through 6 - position.
    	MeBean bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setAvatarShow(true);
    	bean.setImgSrc(imgsrc);
    	bean.setTitle(getString(R.string.setting_avatar));
    	lists.add(bean);
    	
    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_personal));
    	lists.add(bean);

    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_speak));
    	lists.add(bean);
    	
    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_protocol));
    	lists.add(bean);
    	    	    	    	
    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_privacy_policy));
    	lists.add(bean);

    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_update));
    	lists.add(bean);

    	bean = new MeBean();
    	bean.setDistanceShow(true);
    	bean.setIsrightImgShow(true);
    	bean.setLeftImgId(R.drawable.shang);
    	bean.setRightImgId(R.drawable.right);
    	bean.setTitle(getString(R.string.setting_about));
    	lists.add(bean);
    	
    	// A new adapter replaces the old one on each call instead of updating the existing list.
    	adapter = new MyMeAdapter(SettingActivity.this, R.layout.item_setting, lists);  
        
        listView.setAdapter(adapter);

    }

    /**
     * Opens the payment client when it is installed; otherwise passes the bundled payment-code
     * image to BitmapUtil.saveBitmap2file and launches the package named below.
     * getLaunchIntentForPackage returns null when that package has no launch intent, so putExtra
     * throws and the catch shows the second toast.
     */
    public void Reward() {
    	if (AlipayZeroSdk.hasInstalledAlipayClient(this)) {
    		AlipayZeroSdk.startAlipayClient(this, "YOUR_ALIPAY_PAYMENT_CODE");
    	} else {
   		    Toast toast = Toast.makeText(this, "谢谢，您没有安装支付宝客户端，现转入微信支付。", Toast.LENGTH_SHORT);
		    toast.show();  		   		
		    try
		    {
		    	Bitmap  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zhifuma);   
		    	BitmapUtil.saveBitmap2file(bitmap, this);
		        Intent intent =
		        this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
	        startActivity(intent);
		    }
		    catch(Exception e)
		    {		
			   Toast toast1 = Toast.makeText(this, "无法跳转到微信，请检查是否安装了微信",  Toast.LENGTH_SHORT);
		       toast1.show();		   
		    }    		
    	}
    }
	
    /**
     * Static so it holds the picked image URI across the crop request; startPhotoZoom sets it and
     * setImageToView passes it to Utils.toRoundBitmap.
     */
    protected static Uri tempUri;
    //为弹出窗口实现监听类
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
    	
		public void onClick(View v) {
			// The popup closes on every button; only the pick-photo button starts a further
			// action, any other id just dismisses.
			menuWindow.dismiss();
			
			switch (v.getId()) {
			case R.id.Layout_pick_photo://选择相册
				// The picker's answer returns to onActivityResult under CHOOSE_PICTURE, with the
				// chosen image URI in the result data.
				Intent intent_pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
				intent_pick.setType("image/*");  
				SettingActivity.this.startActivityForResult(intent_pick, CHOOSE_PICTURE);  
				break;
				
			default:
				break;
			}

		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		    super.onActivityResult(requestCode, resultCode, data);
		    // Cancelled or failed results are ignored, so backing out of the picker or the crop
		    // leaves the stored avatar unchanged.
		    if (resultCode == RESULT_OK) {  
		        switch (requestCode) {
		        case CHOOSE_PICTURE:  
		            // A picked image starts the crop step, whose result comes back under
		            // CROP_SMALL_PICTURE.
		            startPhotoZoom(data.getData());  
		            break;  
		        case TAKE_PICTURE:  
		            // Crops whatever tempUri holds at that moment.
		            startPhotoZoom(tempUri);  
		            break;  
		        case CROP_SMALL_PICTURE: 
		            if (data != null) {  
		                setImageToView(data);   
		            }  
		            break;  
		        }

		    }  
	}
	
    protected void startPhotoZoom(Uri uri) {  
        // A null URI is only logged; the crop intent is still built and sent with it.
        if (uri == null) {  
        	Log.i("tag", "The uri is not exist.");  
        }
        tempUri = uri;  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "false");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 160);  
        intent.putExtra("outputY", 160);  
        intent.putExtra("circleCrop", false);
        // Square 1:1 crop scaled to 160 by 160 pixels; return-data asks the crop activity to put
        // the bitmap in the result extras under "data", which setImageToView reads.
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, CROP_SMALL_PICTURE);  
    }
    //将进行剪裁后的图片保存为头像
    protected void setImageToView(Intent data) {  
        Bundle extras = data.getExtras();  
        // Without extras no bitmap came back and nothing is saved.
        if (extras != null) {  
            Bitmap photo = extras.getParcelable("data");  
            photo = Utils.toRoundBitmap(photo,tempUri); // 这个时候的图片已经被处理成圆形的了  
            uploadPic(photo);
        }  
    }

    private void uploadPic(Bitmap bitmap) {
        // 将图片保存到本地
    	String fname = "image_icon";
    	// Writes to Constant.IMAGE_PATH under the external storage root with the fixed name
    	// image_icon, so every new avatar is saved under the same name.
    	String imagepath = Utils.savePhoto(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath()
    		      + File.separator + Constant.IMAGE_PATH, fname);
    	Log.d("imagePath", imagepath + "");
        // The preference changes only when savePhoto returns a path, so a failed save keeps the
        // previous avatar; onResume later rebuilds the list from this value.
        if (imagepath != null) {
    		// 保存该用户所对应的头像图片地址
    		pre_service.save(R.string.cfg_avatar, imagepath);
		}            
    }	
}
