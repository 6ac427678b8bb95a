/*
 * Shows study assessment scores on a ring of slots 1 to 7 around a centre slot 0, with radius 120
 * dp. onCreateView inflates the layout and loads the titles and the shake animation. It sets only
 * positions; scores are first filled when onResume calls RefreshValue. Score ids[i], label ids1[i]
 * and titles[i] share one index. Ring slots with no report shake, and slot 0 shows the mean of
 * slots 1 to 7 once all seven have results.
 */
package com.minolio.mylife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class Fragment3 extends Fragment {
	
	/**
	 * Number of ring slots whose results make up the centre mean.
	 */
	final private int COUNT = 7;
	/**
	 * Ring radius in dp, converted with dip2px.
	 */
	final private int RADUS = 120;
	
	/**
	 * Score views by slot. titles must have at least this many entries or lookups throw.
	 */
	int[] ids = new int[]{
			R.id.textView9,			R.id.TextView01,			R.id.TextView02,
			R.id.TextView03,			R.id.TextView04,			R.id.TextView05,
			R.id.TextView06,			R.id.TextView07
		};
	
	int[] ids1 = new int[]{
			R.id.TextView09,			R.id.TextView001,			R.id.TextView002,
			R.id.TextView003,			R.id.TextView004,			R.id.TextView005,
			R.id.TextView006,			R.id.TextView007
		};
	
	String[] titles;

	private static final int REQUEST_CODE = 1;
	
	View mainview;
	
	/**
	 * Loaded once in onCreateView. RefreshValue starts it on each ring slot that has no report.
	 */
	Animation shake;
	
	TextView title,memo;
	LinearLayout titleLayout;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_study, container,false);
		
		titles = getStrArray(R.array.study_assess);
		
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		RefreshValueEx();
		
		return mainview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/**
	 * Places slots 1 to 7 at angle (2π/7)(i−0.5) from the centre by assigning margins. Repeat
	 * calls give the same layout.
	 */
	public void RefreshValueEx()
	{
		int px = dip2px(getActivity(), RADUS);
		for (int i = 0; i < ids.length; i++) {
			TextView textview = (TextView) 
					mainview.findViewById(ids[i]);
			
			TextView textview1 = (TextView) 
					mainview.findViewById(ids1[i]);
			

			if (i != 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview
						.getLayoutParams();
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1
						.getLayoutParams();
				// At density 1 (px 120), slot 4 has angle π, giving bottomMargin 120 and
				// rightMargin 0. Slot 1 gives −108 and 52.
				layoutParams.bottomMargin = -(int) Math.round(px * Math
						.cos((Math.PI * 2 / COUNT) * (i-0.5)));
				layoutParams.rightMargin = (int) Math.round(px * Math.sin((Math.PI * 2
						/ COUNT) * (i-0.5)));
				// The label offset is 15 dp, so at density 2 the label's margin is 30 px lower
				// than the score's.
				layoutParams1.bottomMargin = layoutParams.bottomMargin-dip2px(getActivity(), 15);
				layoutParams1.rightMargin = layoutParams.rightMargin;
				
				textview.setLayoutParams(layoutParams);
				textview1.setLayoutParams(layoutParams1);
			}
		}
	}
	
	/**
	 * Walks slots 7 down to 0 so the ring totals are complete when slot 0 is handled. Each slot's
	 * newest report by datetime is found with like on the bare title.
	 */
	public void RefreshValue()
	{
		// Rounds to a whole number with the suffix; 85.6 prints as 86分 and 7.2 as 07分.
		DecimalFormat df=new DecimalFormat("00分");
		double sum=0.0;
		int assess_count=0;
		for (int i = ids.length-1; i >-1; i--) {
			TextView textview = (TextView) 
					mainview.findViewById(ids[i]);
			
			TextView textview1 = (TextView) 
					mainview.findViewById(ids1[i]);
			
			AssessReport report = DataSupport.where(" assess like ?",
					titles[i])
					.order("datetime desc")
					.findFirst(AssessReport.class, true);

			if (null != report) {
				textview.setText(df.format(report.getResult()));
				
				//判断是否过期
				SuggestService.isLongTime(titles[i]);
				// Slot 0's own result is kept out of the ring mean.
				if (i!=0) {
					assess_count++;
					sum+=report.getResult();
				}
			} else if(i!=0){
				textview.startAnimation(shake);
			}
			
			textview1.setText(titles[i]);
			
			textview.setOnClickListener(new scoreOnClickListener());
			// Checked after slot 0's own text is set, so the mean replaces slot 0's result when
			// all seven ring slots are assessed. For example, a sum of 525 shows 75分.
			if (i==0&&assess_count==COUNT) {
				textview.setText(df.format((sum/COUNT)));
			}
		}
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	private String getStringEx(int id){
		return getActivity().getApplication().getResources()
				.getString(id);
	}
	private String[] getStrArray(int id){
		return getActivity().getResources().getStringArray(id);
	}
	
	/**
	 * Opens the result screen unless the score shows the start-assess text; in that case it opens
	 * the assessment.
	 */
	class scoreOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String titleString = ((TextView)v).getText().toString();
			Intent intent=null;
			
			if (!titleString.equals(getStringEx(R.string.text_start_assess))) {
				intent = new Intent(getActivity(),
						AssessResultActivity.class);
				Log.i("onClick", "report != null....");
			} else {
				intent = new Intent(getActivity(), AssessActivity.class);
				Log.i("onClick", "report == null....");
			}
			
			// Replaces the score text with the slot's label so the started screen gets the title.
			// If no id matches, the score text is sent.
			for (int i=0;i<ids.length;i++) {
				if (v.getId()==ids[i]) {
					TextView textview1 = (TextView) 
							mainview.findViewById(ids1[i]);
					titleString = textview1.getText().toString();
					break;	
				}
			}
						
			intent.putExtra("title",titleString);
			intent.putExtra("group", 0);
			startActivityForResult(intent, REQUEST_CODE);
		}
		
	}
	
	/**
	 * Sends the clicked view's text as the title to the memo screen.
	 */
	class memoOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String titleString = ((TextView)v).getText().toString();
			Intent intent = new Intent(getActivity(),
					ShowMemoActivity.class);
			
			intent.putExtra("title",titleString);
			startActivityForResult(intent, REQUEST_CODE);
		}
		
	}
	
	/**
	 * Fills scores for the first time and again on every return. The host must be a MainActivity
	 * or the cast throws.
	 */
	public void onResume() {
		super.onResume();
		Log.i("onResume3", "ennter...");
		RefreshValue();
		((MainActivity)getActivity()).ReflashNewMsg();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "ennter...");
		// Only the result code is checked, so any child returning AssessActivity.RESULT_CODE
		// triggers a refresh.
		if (resultCode == AssessActivity.RESULT_CODE) {
			RefreshValue();
		}
	}

}
