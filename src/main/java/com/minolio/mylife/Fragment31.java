/*
 * Shows eight study assessment scores from the LitePal store, with slot 0 in the centre and slots
 * 1 to 7 on a ring around it. onCreateView inflates the layout and loads the titles. RefreshValue
 * then fills scores, labels, status lines and click handlers, and RefreshValueEx sets ring margins
 * and fading. Score ids[i], label ids1[i], status ids2[i] and titles[i] share one index. onResume
 * and a matching activity result rerun RefreshValue so newly saved reports show up.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minolio.bean.AssessReport;
import com.minolio.service.SuggestService;
import com.minolio.util.Ddate;

import java.text.DecimalFormat;

import org.litepal.crud.DataSupport;

//学习
public class Fragment31 extends Fragment {
	
	/**
	 * Number of ring slots. Slot 0 shows their average only when all COUNT have a report.
	 */
	final private int COUNT = 7;
	/**
	 * Ring radius in dp, converted to pixels with dip2px.
	 */
	final private int RADUS = 100;
	/**
	 * Score views by slot. titles must have at least this many entries or the lookups throw.
	 */
	int[] ids = new int[]{
			R.id.textView,			R.id.TextView01,			R.id.TextView02,
			R.id.TextView03,			R.id.TextView04,			R.id.TextView05,
			R.id.TextView06,			R.id.TextView07
		};

	/**
	 * Label views by slot. The score click handler reads these to get the title it sends.
	 */
	int[] ids1 = new int[]{
		 	R.id.TextView000,			R.id.TextView001,			R.id.TextView002,
		 	R.id.TextView003,			R.id.TextView004,			R.id.TextView005,
		 	R.id.TextView006,			R.id.TextView007
		};
	
	/**
	 * Status views by slot, holding either the stale-report warning or the report time.
	 */
	int[] ids2 = new int[]{
			R.id.TextView0000,			R.id.TextView0001,			R.id.TextView0002,
			R.id.TextView0003,			R.id.TextView0004,			R.id.TextView0005,
			R.id.TextView0006,			R.id.TextView0007
		};
	
	String[] titles;
	
	private static final int REQUEST_CODE = 1;
	
	View mainview;
	
	TextView title,memo;
	LinearLayout titleLayout;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainview = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_study, container,false);
		
		titles = getStrArray(R.array.study_assess);
		
		RefreshValue();
		RefreshValueEx();
		return mainview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/**
	 * Shows each slot's newest result and title again, then places slots 1 to 7 at angle
	 * (2π/7)(i−0.5). Margins are assigned rather than added to, so repeat calls give the same
	 * layout.
	 */
	public void RefreshValueEx()
	{
		DecimalFormat df=new DecimalFormat("00.00");
				
		int px = dip2px(getActivity(), RADUS);
		for (int i = 0; i < ids.length; i++) {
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
			} 
			textview1.setText(titles[i]);
			
			
			if (i != 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview
						.getLayoutParams();
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1
						.getLayoutParams();
				// At density 1 (px 100), slot 4 has angle π, giving bottomMargin 100 and
				// rightMargin 0. Slot 1 gives −90 and 43.
				layoutParams.bottomMargin = -(int) Math.round(px * Math
						.cos((Math.PI * 2 / COUNT) * (i-0.5)));
				layoutParams.rightMargin = (int) Math.round(px * Math.sin((Math.PI * 2
						/ COUNT) * (i-0.5)));
				// The label sits 40 raw pixels lower, an offset that does not scale with density.
				layoutParams1.bottomMargin = layoutParams.bottomMargin-40;
				layoutParams1.rightMargin = layoutParams.rightMargin;
				// Alpha falls 0.04 per slot, from 0.86 at slot 1 to 0.62 at slot 7.
				textview.setAlpha((float) (0.9-0.04*i));
				
				textview.setLayoutParams(layoutParams);
				textview1.setLayoutParams(layoutParams1);
			}
		}
	}
	
	/**
	 * Walks slots 7 down to 0 so assess_count and sum include every ring slot before slot 0 is
	 * handled. Each title goes to like without wildcards, and the newest report by datetime wins.
	 */
	public void RefreshValue()
	{
		DecimalFormat df=new DecimalFormat("00.00");
		double sum=0.0;
		int assess_count=0;
		
		int px = dip2px(getActivity(), RADUS);
		for (int i = ids.length-1; i >-1; i--) {
			TextView textview = (TextView) 
					mainview.findViewById(ids[i]);
			
			TextView textview1 = (TextView) 
					mainview.findViewById(ids1[i]);
			
			TextView textview2 = (TextView) 
					mainview.findViewById(ids2[i]);
			
			
			AssessReport report = DataSupport.where(" assess like ?",
					titles[i])
					.order("datetime desc")
					.findFirst(AssessReport.class, true);

			if (null != report) {
				textview.setText(df.format(report.getResult()));
				//判断是否过期
				boolean isLong = SuggestService.isLongTime(titles[i]);
				if (isLong) {
					textview2.setText("距上次测评已超过6个月，建议重新评测！");
				}else{
					textview2.setText("评测时间："+Ddate.dateToStrLongHan(report.getDatetime()));
				}
				assess_count++;
				sum+=report.getResult();
			} else if(i==0&&assess_count==COUNT){
				textview.setText(df.format((sum/COUNT)));
			}
			
			textview1.setText(titles[i]);
			
			// Fresh listener objects replace the earlier ones on every refresh.
			textview.setOnClickListener(new scoreOnClickListener());
			textview1.setOnClickListener(new memoOnClickListener());
		}
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Adds 0.5 before truncating to round. At density 1.5, 100 dp gives 150.5, which becomes 150.
	 */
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
	 * Opens the result screen unless the score still reads as the start-assess text; in that case
	 * it opens the assessment itself.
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
			
			// Swaps in the slot's label text as the title. If the view is not in ids, the score
			// text is sent instead.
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
	 * Opens the memo screen for the clicked label's text.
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
	 * Also runs straight after onCreateView, so the first display queries the store twice. The
	 * host must be a MainActivity or the cast throws.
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
		// requestCode is ignored; any child finishing with AssessActivity.RESULT_CODE triggers a
		// refresh.
		if (resultCode == AssessActivity.RESULT_CODE) {
			RefreshValue();
		}
	}

}
