/*
 * Shows eight family-assessment scores, each paired with a label view, with the first placed in
 * the centre and the other seven around it on a circle; tapping a score opens an assessment or its
 * result. The ids and ids1 arrays pair score views with label views by index, and are matched by
 * index to the family_assess string array loaded into titles, which must therefore have at least
 * eight entries. onCreateView inflates the layout, loads titles and the shake animation, and
 * positions the views. onResume, and a returning AssessActivity.RESULT_CODE, call RefreshValue to
 * fill the scores from the newest matching AssessReport rows.
 */
package com.minolio.mylife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minolio.bean.AssessReport;
import com.minolio.service.SuggestService;

import java.text.DecimalFormat;

import org.litepal.crud.DataSupport;

public class Fragment2 extends Fragment {

	private static final int REQUEST_CODE = 1;
	
	/**
	 * Number of surrounding views, which is ids.length minus the centre entry at index 0.
	 */
	private final int COUNT = 7;
	/**
	 * Circle radius in dp, converted to pixels for the current screen density by dip2px.
	 */
	private final int RADUS = 120;
	View mainview;
	TextView title;
	TextView memo;
	LinearLayout titleLayout;
	Animation shake;
	String [] titles;
	int [] ids = {R.id.textView9,R.id.TextView01,R.id.TextView02,R.id.TextView03,
			R.id.TextView04,R.id.TextView05,R.id.TextView06,R.id.TextView07
	};
	int [] ids1 = {R.id.TextView09,R.id.TextView001,R.id.TextView002,R.id.TextView003,
			R.id.TextView004,R.id.TextView005,R.id.TextView006,R.id.TextView007
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LayoutInflater Inflater = getLayoutInflater(savedInstanceState);
		mainview = Inflater.inflate(R.layout.fragment_family, container, false);
		titles = getStrArray(R.array.family_assess);
        
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        
        // Needs mainview set by the line above, because it looks up views inside it; scores are
        // only filled in later by RefreshValue.
        RefreshValueEx();
        
		return mainview;
	}
	
	@Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);   

    }  
	
	// places the score views (all but the first) evenly on a circle around the centre
	public void RefreshValueEx(){
		TextView textview,textview1;
		RelativeLayout.LayoutParams layoutParams,layoutParams1;
		// At density 2.0, 120 dp gives (int)(240 + 0.5) = 240 px.
		int  px = dip2px(this.getActivity(), RADUS);
		for(int i = 0; i < ids.length; i++){
			textview = (TextView)mainview.findViewById(ids[i]);
			textview1 = (TextView)mainview.findViewById(ids1[i]);
			if(i == 0)continue;
			layoutParams = (RelativeLayout.LayoutParams)textview.getLayoutParams();
			layoutParams1 = (RelativeLayout.LayoutParams)textview1.getLayoutParams();
			// The angle (i - 0.5)·2π/7 spaces the seven views 2π/7 apart, offset by half a step.
			// For i = 1 and px = 240, cos(π/7) ≈ 0.901 gives bottomMargin −216 and sin(π/7) ≈
			// 0.434 gives rightMargin 104.
			layoutParams.bottomMargin = -(int) Math.round(px * (Math.cos((i-0.5) * Math.PI * 2 / COUNT)));
			layoutParams.rightMargin = (int) Math.round(px * (Math.sin((i-0.5) * Math.PI * 2 / COUNT)));
			// Each label sits 15 dp further along the bottom-margin axis than its score view; at
			// density 2.0 that is 30 px, so −216 becomes −246.
			layoutParams1.bottomMargin = layoutParams.bottomMargin - dip2px(this.getActivity(), 15.0f);
			layoutParams1.rightMargin = layoutParams.rightMargin;
			textview.setLayoutParams(layoutParams);
			textview1.setLayoutParams(layoutParams1);
		}
	}

	public void RefreshValue(){
		int assess_count = 0;
		double sum =0.0;
		DecimalFormat df=new DecimalFormat("00分");
		AssessReport report;
        //从数据库中读取需要的值
		TextView textview,textview1;
		// Runs backwards so that the centre entry, index 0, comes last, after the seven
		// surrounding results have been summed.
		for(int i = ids.length-1; i > -1; i-- ){
			textview = (TextView)mainview.findViewById(ids[i]);
			textview1 = (TextView)mainview.findViewById(ids1[i]);
			// Takes the newest row whose assess column matches the title of the same index; the
			// report must exist for the score view to get text.
			report = DataSupport.where(" assess like ?",titles[i]).order("datetime desc").findFirst(AssessReport.class,true);
			
			if(report != null){
				textview.setText(df.format(report.getResult()));
				SuggestService.isLongTime(titles[i]);
				// The centre result is shown but left out of the sum and the count, so the mean
				// covers only the seven surrounding scores.
				if(i != 0) {
					assess_count++;
					sum += report.getResult();
				}
			}else if(i != 0){
				// A surrounding score with no report shakes to draw attention; the centre never
				// does.
				textview.startAnimation(shake);
			}
			//TextView:index
			textview1.setText(titles[i]);
			// A new listener is attached on every refresh, replacing the previous one on that
			// view.
			textview.setOnClickListener(new scoreOnClickListener());	
			
			// When all seven surrounding reports exist, their mean replaces any text set for the
			// centre, even one from its own report. With the "00分" pattern, a sum of 560 shows as
			// "80分".
			if(i == 0 && assess_count == COUNT){
				textview.setText(df.format(sum/COUNT));
			}
		}
    }
	
	public static int px2dip(Context context, float pxValue) {
		// Adds 0.5 before truncation to round to the nearest integer, so 300 px at density 2.0
		// gives 150 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	private String getStringEx(int resId){
		return getActivity().getApplication().getResources().getString(resId);
	}
	
	private String[] getStrArray(int arrayId)
    {
        return this.getActivity().getResources().getStringArray(arrayId);
    }
	
	
	//返回调用
	 @Override
	 public void onResume() {
	     super.onResume();
	 	Log.i("onResume2","ennter...");
	 		RefreshValue();
	 	((MainActivity)getActivity()).ReflashNewMsg();
	 }
		
	 //从others activity 返回调用
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode,resultCode,data);
	 	Log.i("onActivityResult","ennter...");
	 	if(resultCode == AssessActivity.RESULT_CODE){
	 		RefreshValue();
	 	}
	 }
	    
	class memoOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String titleString = ((TextView)v).getText().toString();
			 
			Intent intent = new Intent(getActivity(), ShowMemoActivity.class);
			intent.putExtra("title", titleString);
		    startActivityForResult(intent, REQUEST_CODE);
		}
    	
	}
	
	class scoreOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String titleString = ((TextView)v).getText().toString();
			 
			Intent intent;
			// A score view that still shows the text_start_assess string opens AssessActivity; any
			// other text, such as a score, opens AssessResultActivity.
			if(!titleString.equals(getStringEx(R.string.text_start_assess))){
				intent = new Intent(getActivity(), AssessResultActivity.class);
			}else{
				intent = new Intent(getActivity(), AssessActivity.class);
			}
			TextView textview1;
			// After the target activity is chosen, the title is swapped for the paired label's
			// text, which RefreshValue set from titles; a view that is not in ids keeps its own
			// text as the title.
			for(int i = 0; i < ids.length; i++){
				if(v.getId() == ids[i]){
					textview1 = (TextView)mainview.findViewById(ids1[i]);
					titleString = textview1.getText().toString();			
					break;
				}
			}
				
	        intent.putExtra("title", titleString);
	        intent.putExtra("group",0);
	        startActivityForResult(intent, REQUEST_CODE);
		}
    	
	}
}
