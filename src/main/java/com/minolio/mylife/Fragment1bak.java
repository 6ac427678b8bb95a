/*
 * Shows the latest physical, mental and social health index scores and an overall score, read from
 * AssessReport rows through LitePal, and opens an assessment or result screen when one is tapped.
 * onCreateView inflates the layout. onActivityCreated then binds the text views, attaches one
 * shared click listener, creates the preferences service and calls RefreshValue. RefreshValue
 * keeps the newest report of each kind in fields, and the click listener later reads those fields
 * to choose between AssessResultActivity and AssessActivity. Scores are read again on every
 * resume, and whenever a launched activity returns AssessActivity.RESULT_CODE.
 */
package com.minolio.mylife;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolio.bean.AssessReport;
import com.minolio.service.PreferencesService;

import java.text.DecimalFormat;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class Fragment1bak extends Fragment {
	
	/**
	 * Passed to every startActivityForResult call here; onActivityResult does not check it and
	 * reacts only to the result code.
	 */
	private static final int REQUEST_CODE = 1;
	
	private PreferencesService service;
	Map<String, String> params;
	private View view;
	private TextView health_value;//总得分
	private TextView health1;
	private TextView health2;
	private TextView health3;
	private TextView health1_index;
	private TextView health2_index;
	private TextView health3_index;
	private TextView health1_detail;
	private TextView health2_detail;
	private TextView health3_detail;
	private TextView health_index;
	private TextView health1_value;//生理指数分
	private TextView health2_value;//心理指数分
	private TextView health3_value;//社会指数分
	/**
	 * Newest report for each of the three sub-indices and the overall index, as found by the last
	 * RefreshValue; null when no matching row exists, which the click listener reads as "not yet
	 * assessed".
	 */
	private AssessReport report1,report2,report3,report4;

	/**
	 * Number of sub-indices that must all have a report before their mean can stand in for the
	 * overall score.
	 */
	private final int COUNT = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up the child views from it, so it must
		// run first; attachToRoot is false because the fragment manager adds the view itself.
		view = inflater.inflate(R.layout.fragment_1, container, false);
		return view;
	}
	
	@Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);   
        
        health1 = (TextView)view.findViewById(R.id.health1);
        health1_detail = (TextView)view.findViewById(R.id.health1_detail);
        health2 = (TextView)view.findViewById(R.id.health2);
        health2_detail = (TextView)view.findViewById(R.id.health2_detail);
        health3 = (TextView)view.findViewById(R.id.health3);
        health3_detail = (TextView)view.findViewById(R.id.health3_detail);
        
        health_value = (TextView)view.findViewById(R.id.health_value);
        health_index = (TextView)view.findViewById(R.id.health_index);
        
        health1_value = (TextView)view.findViewById(R.id.health1_value);
        health1_index = (TextView)view.findViewById(R.id.health1_index);
        health2_value = (TextView)view.findViewById(R.id.health2_value);
        health2_index = (TextView)view.findViewById(R.id.health2_index);
        health3_value = (TextView)view.findViewById(R.id.health3_value);
        health3_index = (TextView)view.findViewById(R.id.health3_index);
        
        // A single listener serves all fourteen views and tells them apart by view id.
        OnClickListener listener = new memoOnClickListener();  
        health1.setOnClickListener(listener);
        health1_detail.setOnClickListener(listener);
        health2.setOnClickListener(listener);
        health2_detail.setOnClickListener(listener);
        health3.setOnClickListener(listener);
        health3_detail.setOnClickListener(listener);
        
        health_value.setOnClickListener(listener);
        health_index.setOnClickListener(listener);
        health1_value.setOnClickListener(listener);
        health1_index.setOnClickListener(listener);
        health2_value.setOnClickListener(listener);
        health2_index.setOnClickListener(listener);
        health3_value.setOnClickListener(listener);
        health3_index.setOnClickListener(listener); 
        
        // Must be created before RefreshValue, which calls service.getPreferences; onResume only
        // runs after onActivityCreated, so its refresh also finds the service in place.
        service = new PreferencesService(this.getActivity());
                
        RefreshValue();
    }  
	
	/**
	 * Reloads the four newest reports into the fields and writes their results into the score
	 * views, adding up the three sub-index results so a mean can be shown when there is no overall
	 * report.
	 */
	public void RefreshValue(){
		int assess_count = 0;
		double sum =0.0;
		// The pattern pads to two integer and two fraction digits, so a result of 5.5 shows as
		// "05.50" and 80 as "80.00".
		DecimalFormat df=new DecimalFormat("00.00");
		params = service.getPreferences();
		Log.i("RefreshValue","ennter...");
        //从数据库中读取需要的值
		report1 = DataSupport.where("type = 0 and assess = ?","生理健康指数").order("datetime desc").findFirst(AssessReport.class,true);
		report2 = DataSupport.where("type = 0 and assess = ?","心理健康指数").order("datetime desc").findFirst(AssessReport.class,true);
		report3 = DataSupport.where("type = 0 and assess = ?","社会健康指数").order("datetime desc").findFirst(AssessReport.class,true);
		report4 = DataSupport.where("type = 0 and assess = ?","健康综合指数").order("datetime desc").findFirst(AssessReport.class,true);
		
		// When a report is missing, the view keeps whatever text it had before, and that sub-index
		// does not count toward assess_count.
		if(report1 != null){
			assess_count += 1;
			sum += report1.getResult();
			health1_value.setText(df.format(report1.getResult()));
		}
		if(report2 != null){
			assess_count += 1;
			sum += report2.getResult();
			health2_value.setText(df.format(report2.getResult()));
		}
		if(report3 != null){
			assess_count += 1;
			sum += report3.getResult();
			health3_value.setText(df.format(report3.getResult()));
		}
		// An overall report always wins. Without one, results 80, 70 and 90 give sum 240 and
		// assess_count 3, so the view shows 240/3 = "80.00". With any sub-index missing, the view
		// is left as it was.
		if(report4 != null){
			health_value.setText(df.format(report4.getResult()));
		}else{
			// without an overall report, show the average once all three are assessed
			if(assess_count == COUNT)
				health_value.setText(df.format(sum/COUNT));
		}
	}
	
	//返回调用
    @Override
    public void onResume() {
        super.onResume();
    	Log.i("onResume1","ennter...");
    		// Refreshes on every return to this fragment, then calls into the host, so the
    		// fragment must be hosted by MainActivity or the cast throws ClassCastException.
    		RefreshValue();
    	((MainActivity)getActivity()).ReflashNewMsg();
    }
	
    //从others activity 返回调用
    @Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.i("onActivityResult","ennter...");
    	// Only the result code sent back by AssessActivity triggers a reload; any other result
    	// leaves the cached reports and views as they are.
    	if(resultCode == AssessActivity.RESULT_CODE){
    		RefreshValue();
    	}
    }
    
    class assessOnClickListener implements OnClickListener{
    	@Override
    	public void onClick(View v) {
    		String memoString = "", titleString = "";
    		int type = 0,id = 0;
    		boolean assessed = false;
    		params = service.getPreferences();
			switch(v.getId()){
				case R.id.health1://生理健康指数
				case R.id.health1_detail:
				case R.id.health1_value:
				case R.id.health1_index:
					memoString = getString(R.string.memo_health1_detail);
					titleString = getString(R.string.text_health1_index);
					type = 1;
					assessed = report1 != null ? true : false;
					if(assessed)id = report1.getId();
					break;
				case R.id.health2://心理健康指数
				case R.id.health2_detail:
				case R.id.health2_value:
				case R.id.health2_index:
					memoString = getString(R.string.memo_health2_detail);
					titleString = getString(R.string.text_health2_index);
					type = 2;
					assessed = report2 != null ? true : false;
					if(assessed)id = report2.getId();
					break;
				case R.id.health3://社会健康指数
				case R.id.health3_detail:
				case R.id.health3_value:
				case R.id.health3_index:
					memoString = getString(R.string.memo_health3_detail);
					titleString = getString(R.string.text_health3_index);
					type = 3;
					assessed = report3 != null ? true : false;
					if(assessed)id = report3.getId();
					break;
				case R.id.health_value://综合所数
				case R.id.health_index:
					memoString = getString(R.string.memo_health_detail);
					titleString = getString(R.string.text_health_index);
					break;
			}
			
			if(assessed){
				Intent intent = new Intent(getActivity(), AssessResultActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("memo", memoString);
		        intent.putExtra("title", titleString);
		        intent.putExtra("type", type);
		        startActivityForResult(intent, REQUEST_CODE);
			}else{
				Intent intent = new Intent(getActivity(), ShowMemoActivity.class);
				intent.putExtra("memo", memoString);
		        intent.putExtra("title", titleString);
		        intent.putExtra("type", type);
		        startActivityForResult(intent, REQUEST_CODE);
			}
			
	        MainActivity activity = (MainActivity)getActivity();
    	}
    	
    }
	
    /**
     * The listener attached to every score and label view; it picks a title and a child index from
     * the view id, and uses the cached reports to send the user either to the stored result or to
     * a new assessment.
     */
    class memoOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			boolean assessed = false;
			// Label taps (health1..3 and their detail views) leave type at 3 and assessed false,
			// so they always open AssessActivity with child 3 and the label's title; memoString is
			// set for them but never put into an intent.
			int type = 3,id = 0;
			String memoString = "",titleString = "";
			switch(v.getId()){
			case R.id.health1://生理健康监测
			case R.id.health1_detail:
				memoString = getString(R.string.memo_health1_detail);
				titleString = getString(R.string.text_health1);
				break;
			// Index and value taps map the physical, mental and social sub-indices to child 0, 1
			// and 2, and count as assessed only when the matching cached report is non-null.
			case R.id.health1_value://生理健康指数
			case R.id.health1_index:
				type = 0;
				assessed = report1 != null ? true : false;
				if(assessed)id = report1.getId();
				titleString = getString(R.string.text_health1_index);
				break;
			case R.id.health2://心理健康监测
			case R.id.health2_detail:
				memoString = getString(R.string.memo_health2_detail);
				titleString = getString(R.string.text_health2);
				break;
			case R.id.health2_value://心理健康指数
			case R.id.health2_index:
				type = 1;
				assessed = report2 != null ? true : false;
				if(assessed)id = report2.getId();
				titleString = getString(R.string.text_health2_index);
				break;
			case R.id.health3://社会健康监测
			case R.id.health3_detail:
				memoString = getString(R.string.memo_health3_detail);
				titleString = getString(R.string.text_health3);
				break;
			case R.id.health3_value://社会健康指数
			case R.id.health3_index:
				type = 2;
				assessed = report3 != null ? true : false;
				if(assessed)id = report3.getId();
				titleString = getString(R.string.text_health3_index);
				break;
			// The overall views use child 3 and count as assessed when report4 exists; a mean
			// shown by RefreshValue does not count, so such a tap still opens AssessActivity.
			case R.id.health_value://综合所数
			case R.id.health_index:
				memoString = getString(R.string.memo_health_detail);
				titleString = getString(R.string.text_health_index);
				type = 3;
				assessed = report4 != null ? true : false;
				if(assessed)id = report4.getId();
				break;
			}
			
			if(assessed){
				Intent intent = new Intent(getActivity(), AssessResultActivity.class);
				Log.i("memoOnClickListener","id = " + id);
				// The report id is sent as a String extra here, next to the integer group 0 and
				// child index; the receiving activity has to read it with the matching type.
				intent.putExtra("id", String.valueOf(id));
		        intent.putExtra("title", titleString);
		        intent.putExtra("group", 0);
		        intent.putExtra("child", type);
		        startActivityForResult(intent, REQUEST_CODE);
			}else{
				// With no report, the same title, group and child are passed to AssessActivity, so
				// the new assessment covers the index that was tapped.
				Intent intent = new Intent(getActivity(), AssessActivity.class);
		        intent.putExtra("title", titleString);
		        intent.putExtra("group", 0);
		        intent.putExtra("child", type);
		        startActivityForResult(intent, REQUEST_CODE);
			}
			
		}
    	
    }
}
