/*
 * Variant of the health page with a 100 dp ring, partly faded ring views and a third text per item
 * that shows either the report time or a reminder to reassess. RefreshValue loads scores, captions
 * and click handlers, and runs again on resume and after an assessment returns. RefreshValueEx
 * runs only once, in onCreateView after RefreshValue; it reloads scores and labels and sets each
 * ring item's position and transparency. Index 0 of the three id arrays and titles is the central
 * overall item.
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

public class Fragment11 extends Fragment {

	String[] titles;
	View mainview;
	private final int COUNT = 5;
	private final static int REQUEST_CODE = 1;
	private final int RADUS = 100;// 半径
	TextView memo;
	TextView title;
	LinearLayout titleLayout;
	int[] ids = { R.id.textView, R.id.TextView01, R.id.TextView02,
			R.id.TextView03, R.id.TextView04, R.id.TextView05 };
	int[] ids1 = { R.id.TextView000, R.id.TextView001, R.id.TextView002,
			R.id.TextView003, R.id.TextView004, R.id.TextView005 };
	/**
	 * Status texts, paired by index with ids and ids1.
	 */
	int[] ids2 = { R.id.TextView0000, R.id.TextView0001, R.id.TextView0002,
			R.id.TextView0003, R.id.TextView0004, R.id.TextView0005 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_health, container, false);
		titles = getStrArray(R.array.health_assess);
		RefreshValue();
		RefreshValueEx();
		return mainview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// 从Resources 中获取字符串
	private String getStringEx(int resId) {
		return (getActivity().getApplication().getResources().getString(resId));
	}

	private String[] getStrArray(int id) {
		return getActivity().getResources().getStringArray(id);
	}

	/**
	 * Uses the same ring angle (i−0.5)·2π/5, so item 1 sits at 36° and item 5 at 324°. Scores use
	 * "00.00", so 7.5 shows as "07.50".
	 */
	public void RefreshValueEx() {
		DecimalFormat df = new DecimalFormat("00.00");
		int px = dip2px(getActivity(), RADUS);
		for (int i = 0; i < ids.length; i++) {
			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			AssessReport report = DataSupport.where(" assess like ?", titles[i])
					.order("datetime desc")
					.findFirst(AssessReport.class, true);
			if (report != null)
				textview.setText(df.format(report.getResult()));
			textview1.setText(titles[i]);
			if(i!=0){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1.getLayoutParams();
			layoutParams.bottomMargin = -(int) Math.round(px
					* Math.cos(2 * Math.PI / COUNT * (i-0.5)));
			layoutParams.rightMargin = (int) Math.round(px
					* Math.sin(2 * Math.PI / COUNT * (i-0.5)));
			// Title labels get a fixed 40 px, not dp, less bottom margin than their score view.
			layoutParams1.bottomMargin = layoutParams.bottomMargin-40;
			layoutParams1.rightMargin = layoutParams.rightMargin;
			// Opacity drops by 0.04 per ring step, from 0.86 for item 1 to 0.70 for item 5.
			textview.setAlpha((float) (0.9-0.04*i));
			textview.setLayoutParams(layoutParams);
			textview1.setLayoutParams(layoutParams1);
			}
		}

	}

	public void RefreshValue() {
		double sum = 0;
		int assess_count = 0;
		DecimalFormat df = new DecimalFormat("00.00");
		dip2px(getActivity(), RADUS);
		// Counts down so the five ring reports are summed before index 0 is reached.
		for (int i = ids.length - 1; i > -1; i--) {
			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			TextView textview2 = (TextView) mainview.findViewById(ids2[i]);
			AssessReport report = DataSupport.where(" assess like ?", titles[i])
					.order("datetime desc")
					.findFirst(AssessReport.class, true);
			// A stored report for the center takes precedence; the else branch shows the average
			// of five ring scores only when the center has no report and all five ring items do.
			if (report != null) {
				textview.setText(df.format(report.getResult()));
				// Items that SuggestService reports as not assessed for a long time get a
				// reassessment reminder instead of the report time.
				if(SuggestService.isLongTime(titles[i])){
					textview2.setText("距上次测评已超过6个月，建议重新评测！");
				}
				else{
					textview2.setText("评测时间："+Ddate.dateToStrLongHan(report.getDatetime()));
				}
				assess_count++;
				sum = sum + report.getResult();
			}
			else if(i==0&&assess_count==COUNT)
				textview.setText(df.format(sum / COUNT));
			textview1.setText(titles[i]);
			
			textview.setOnClickListener(new scoreOnClickListener());
			// Tapping a title label opens the memo screen for that title.
			textview1.setOnClickListener(new memoOnClickListener());
		}

	}

	class scoreOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView textview = (TextView) v;
			String title = textview.getText().toString();
			Intent intent ;
			
			// Score views still showing the start-assessment text open a new assessment, and
			// others open the result screen; both are titled by the paired label.
			if (!title.equals(getStringEx(R.string.text_start_assess))) {
				intent = new Intent(getActivity(), AssessResultActivity.class);
			}
			else{
			 intent = new Intent(getActivity(), AssessActivity.class);
			}
			for (int i = 0; i < ids.length; i++) {
				if (v.getId() == ids[i]) {
					TextView textview1 = (TextView) mainview
							.findViewById(ids1[i]);
					title = textview1.getText().toString();
					break;
				}
			}
			intent.putExtra("title", title);
			intent.putExtra("group", 0);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	class memoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView textview = (TextView) v;
			String title = textview.getText().toString();
			Intent intent = new Intent(getActivity(), ShowMemoActivity.class);
			intent.putExtra("title", title);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume6", "ennter...");
		// Reloads scores whenever the page returns; the host is then cast to MainActivity, so this
		// fragment works only inside it.
		RefreshValue();
		((MainActivity) getActivity()).ReflashNewMsg();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "ennter...");
		// Reloads only when the launched screen returned the assessment result code.
		if (resultCode == AssessActivity.RESULT_CODE) {
			RefreshValue();
		}

	}

}
