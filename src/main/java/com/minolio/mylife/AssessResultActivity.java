/*
 * Shows a self-assessment report for the title passed in the intent: a stored report when one is
 * found, otherwise a text summary built from the newest reports of that title's sub-assessments.
 * From this screen the user can start a new assessment. When a finished assessment's result comes
 * back, it is handed on to the caller under this activity's result code.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minolio.bean.AssessObject;
import com.minolio.bean.AssessReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AssessResultActivity extends Activity {
	
	String title;
	public int type=0;
	public String memo;
	public static final int RESULT_CODE =2;
	public AssessReport report;
	public double[] results;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_result);
		TextView textview =(TextView) findViewById(R.id.text_memo);
		TextView titleview =(TextView) findViewById(R.id.memo_title);
		title=getIntent().getStringExtra("title");
		// Uses the report of the given id, else the newest report whose assess matches the title.
		// Eager loading (true) also pulls its associated rows. If there is no report, a combined
		// report is built from the sub-assessments instead.
		String id=getIntent().getStringExtra("id");
		report = id!=null ? DataSupport.where("id = ?", id).findFirst(AssessReport.class, true)
				: DataSupport.where(" assess like ? ", title).order("datetime desc").findFirst(AssessReport.class, true);
		if(report!=null){
			type=report.getType();
			textview.setText(report.getReportTxt());
			titleview.setText(report.getAssess());
		}
		else{
			textview.setText(getReportResult());
			titleview.setText(title);
		}
		ActionBar actionbar = getActionBar();
		// The XOR flips just these two flags against the current options, and the mask limits the
		// change to them; if neither was shown, both become set, which enables the home-as-up
		// button handled in onOptionsItemSelected.
		int flags = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP;
		int displayOptions = actionbar.getDisplayOptions()
				^ flags;
		actionbar.setDisplayOptions(displayOptions, flags);
		
	}
	
	public void StartAssess(View view){
		Intent intent =  new Intent(this,AssessActivity.class);
		intent.putExtra("title", title);
		// This screen closes right after launching the assessment.
		startActivityForResult(intent,2);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==AssessActivity.RESULT_CODE)
		{
			// Passes the assessment's data on to whoever opened this screen, under this class's
			// result code 2.
			setResult(RESULT_CODE,data);
			finish();
		}
	}
	/**
	 * Finds the string array whose first entry equals title and averages the newest stored result
	 * of each later entry. It then lists every assessed item from those reports with its grade,
	 * score and suggestion.
	 */
	public String getReportResult(){
		String result="";
		List<AssessObject> assessObjects;
		DecimalFormat df = new DecimalFormat("00分");
		double sum=0;
		int[] AssessList={R.array.health_assess,R.array.family_assess
						 ,R.array.study_assess,R.array.work_assess1
						 ,R.array.wealth_assess,R.array.social_assess};
		String[] titles=null;
		// Stops at the first array whose first entry is the title; the rest of its entries are the
		// sub-assessment names looked up below.
		for (int i = 0; i < AssessList.length; i++) {
			titles = getResources().getStringArray(AssessList[i]);
			if(titles[0].equals(title))
				break;
		}
		if(titles==null)
			return result;
		assessObjects=new ArrayList<AssessObject>();
		AssessReport report;
		int assess_count=0;
		for(int j=1;j<titles.length;j++){
			report = DataSupport.where(" assess like ?", titles[j]).order("datetime desc").findFirst(AssessReport.class, true);
			if(report!=null){
				assess_count++;
				sum = sum+report.getResult();
				assessObjects.addAll(report.getObjects());
			}
		}
		result=title + "测评报告";
		String[] result_items={"极差","差","中","良","优"};
		// The average covers only sub-assessments that have a report. "00分" gives at least two
		// digits, no decimals and the unit, so 7.6 becomes "08分".
		result += "\n评测分值："+df.format((sum*1.0/assess_count));
		result += "\n评测项目：(共"+assessObjects.size()+"项)";
		for (int i = 0; i < assessObjects.size(); i++) {
			result += "\n "+ "项目序号：" + String.valueOf(i+1);
			result += "\n "+ "自评项目："+assessObjects.get(i).getName();
			// Maps a 1–100 score to one of five grades, lowest first: 85 gives floor(84/20) = 4,
			// the top grade, and 20 gives floor(19/20) = 0.
			result += "\n "+ "自评结果："+result_items[(int) Math.floor((assessObjects.get(i).getScore()-1)/20)]
					+ "（百分制分数："+df.format(assessObjects.get(i).getScore())+")";
			result += "\n "+ "自评建议："+assessObjects.get(i).getSuggestion();
			result += "\n";
		}
		return result;
		
	}
}
