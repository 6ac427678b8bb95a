/*
 * Health page that places five sub-assessment score views in a ring around a central overall score
 * and fills them from the newest stored report of each title in the health_assess array. Index 0
 * of the id arrays and titles is the central overall item, and indexes 1–5 form the ring.
 * onCreateView positions the views, and onResume and a returned assessment reload the scores.
 * Tapping a score opens either its result screen or a new assessment.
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

public class Fragment1 extends Fragment {

	String[] titles;
	View mainview;
	private final int COUNT = 5;
	private final static int REQUEST_CODE = 1;
	private final int RADUS = 120;// 半径
	TextView memo;
	TextView title;
	Animation shake;
	LinearLayout titleLayout;
	/**
	 * Score views; ids1 holds the matching title labels at the same indexes, and both are indexed
	 * in step with titles.
	 */
	int[] ids = { R.id.textView9, R.id.TextView01, R.id.TextView02,
			R.id.TextView03, R.id.TextView04, R.id.TextView05 };
	int[] ids1 = { R.id.TextView09, R.id.TextView001, R.id.TextView002,
			R.id.TextView003, R.id.TextView004, R.id.TextView005 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_health, container, false);
		titles = getStrArray(R.array.health_assess);
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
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
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 120 dp at density 1.5
		// gives 180.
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
	 * Places each ring view at angle (i−0.5)·72° on a circle of RADUS dp. For i=1 at density 2 the
	 * radius is 240 px, giving bottomMargin −round(240·cos 36°) = −194 and rightMargin
	 * round(240·sin 36°) = 141. Each title label copies the right margin and gets 15 dp less
	 * bottom margin.
	 */
	public void RefreshValueEx() {
		int px = dip2px(getActivity(), RADUS);
		for (int i = 0; i < ids.length; i++) {
			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			// Index 0 is the central view and keeps the position from the layout.
			if(i!=0){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1.getLayoutParams();
			layoutParams.bottomMargin = -(int) Math.round(px
					* Math.cos((i-0.5) * (2 * Math.PI / COUNT)));
			layoutParams.rightMargin = (int) Math.round(px
					* Math.sin((i-0.5) * (2 * Math.PI / COUNT)));
			layoutParams1.bottomMargin = layoutParams.bottomMargin-dip2px(getActivity(), 15);
			layoutParams1.rightMargin = layoutParams.rightMargin;
			textview.setLayoutParams(layoutParams);
			textview1.setLayoutParams(layoutParams1);
			}
		}

	}

	public void RefreshValue() {
		double sum = 0;
		int assess_count = 0;
		DecimalFormat df = new DecimalFormat("00分");
		// Walks backwards so the five ring scores are summed before index 0 is reached, where
		// their average can replace the overall score.
		for (int i = ids.length - 1; i > -1; i--) {
			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			AssessReport report = DataSupport.where(" assess like ?", titles[i])
					.order("datetime desc")
					.findFirst(AssessReport.class, true);
			if (report != null) {
				textview.setText(df.format(report.getResult()));
				SuggestService.isLongTime(titles[i]);
				if (i != 0) {
					assess_count++;
					sum = sum + report.getResult();
				}
			} else {
				// A ring item with no report shakes to draw attention; the central view does not.
				if(i!=0)
				textview.startAnimation(shake);

			}
			textview1.setText(titles[i]);
			textview.setOnClickListener(new scoreOnClickListener());
			// The center shows the plain average only when all five ring items have reports, e.g.
			// 80, 70, 90, 60 and 75 give 75, shown as "75分".
			if(i==0&&assess_count==COUNT)
				textview.setText(df.format(sum / COUNT));
		}

	}

	class scoreOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView textview = (TextView) v;
			String title = textview.getText().toString();
			Intent intent ;
			
			// A view still showing the start-assessment text has no score, so it opens the
			// assessment screen; any other view opens the result screen.
			if (!title.equals(getStringEx(R.string.text_start_assess))) {
				intent = new Intent(getActivity(), AssessResultActivity.class);
			}
			else{
			 intent = new Intent(getActivity(), AssessActivity.class);
			}
			// The title extra is the paired label's text, not the score text, found by matching
			// the clicked view's id.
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
