/*
 * Shows the work assessments as seven score views, one in the center and six on a ring, each with
 * a title view and a status line. onCreateView inflates the layout. Then RefreshValue fills
 * scores, status lines and click listeners, and RefreshValueEx rewrites the scores and titles
 * while placing and fading the ring. onResume and a result code of 10 rerun RefreshValue only.
 * Taps on a score open the result or assessment screen, and taps on a title open the memo screen.
 * All three id arrays and titles share indexes, so titles needs at least seven entries.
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

public class Fragment41 extends Fragment
{
	private static final int REQUEST_CODE = 1;	

	View mainview;
	/**
	 * ids holds the score views, ids1 the title views and ids2 the status lines; index 0 is the
	 * center.
	 */
	int[] ids,ids1,ids2;
	private final int COUNT=6;	
	/**
	 * Ring radius in dp, e.g. 200 px at density 2.0.
	 */
	private final int RADUS=100;
	String[] titles;
	TextView title,memo;
	LinearLayout titleLayout;
	
	
	public Fragment41() 
	{
		super();	
		
		ids=new int[]{R.id.textView,R.id.TextView01,R.id.TextView02,R.id.TextView03,R.id.TextView04,R.id.TextView05,R.id.TextView06};
		ids1=new int[]{R.id.TextView000,R.id.TextView001,R.id.TextView002,R.id.TextView003,R.id.TextView004,R.id.TextView005,R.id.TextView006};	
		ids2=new int[]{R.id.TextView0000,R.id.TextView0001,R.id.TextView0002,R.id.TextView0003,R.id.TextView0004,R.id.TextView0005,R.id.TextView0006};
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainview=getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_work, container,false);		
		titles=getStrArray(R.array.work_assess);
		// RefreshValue runs first so that an average it writes into the center survives.
		// RefreshValueEx only overwrites score views that have a report.
		RefreshValue();
		RefreshValueEx();
		return mainview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		
		super.onActivityCreated(savedInstanceState);
	
	}
	public void RefreshValueEx()
	{
		
		
		// Two integer and two fraction digits, e.g. 7.5 becomes "07.50".
		DecimalFormat df = new DecimalFormat("00.00");
		int c = dip2px(getActivity(), RADUS);


		
		for (int k = 0; k < ids.length; k++)
		{
		
		TextView  textview = (TextView) mainview.findViewById(ids[k]);			
		TextView textview1 = (TextView) mainview.findViewById(ids1[k]);	
		
		
		// Newest report matching the title; the score text is left unchanged when there is none.
		AssessReport report = DataSupport.where(" assess like ?",titles[k]).order("datetime desc").findFirst(AssessReport.class, true);
		if (report != null)
		{
			 textview.setText(df.format(report.getResult()));
		}
		textview1.setText(titles[k]);
 
       

			
		if (k != 0)
		{
			// place each score and its title on a circle around the center view
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1.getLayoutParams();

			// Slot k sits at 60*(k-0.5) degrees; for k=1 and c=200 this gives bottomMargin
			// -round(200*0.866) = -173 and rightMargin 100.
			layoutParams.bottomMargin=-(int)Math.round(c*Math.cos(2*Math.PI/COUNT*(k-.5)));
			layoutParams.rightMargin=(int)Math.round(c*Math.sin(2*Math.PI/COUNT*(k-.5)));				
			// The 40 offset is in raw pixels, not dp, so the gap between score and title changes
			// with screen density.
			layoutParams1.bottomMargin=layoutParams.bottomMargin-40;
			layoutParams1.rightMargin=layoutParams.rightMargin;
			// Opacity drops by 0.04 per slot, from 0.86 at k=1 to 0.66 at k=6.
			textview.setAlpha((float) (.9-.04*k));
			textview.setLayoutParams(layoutParams);		
			textview1.setLayoutParams(layoutParams1);


			
		}

	    
		}	
		
    }
	/**
	 * Walks indexes 6 down to 0. Every report found, the center's included, adds to the count and
	 * the sum. The center shows the mean only when it has no report of its own and all six ring
	 * slots have one. Example: six scores summing 450 show "75.00".
	 */
	public void RefreshValue()
	{
		int assess_count=0;
		double sum=0.0;
		DecimalFormat df = new DecimalFormat("00.00");
		int c = dip2px(getActivity(), RADUS);
		for (int k = ids.length-1; k >-1; k--)
		{
			TextView  textview = (TextView) mainview.findViewById(ids[k]);			
			TextView textview1 = (TextView) mainview.findViewById(ids1[k]);	
			TextView textview2 = (TextView) mainview.findViewById(ids2[k]);	
			AssessReport report = DataSupport.where(" assess like ?",titles[k]).order("datetime desc").findFirst(AssessReport.class, true);
			if (report != null)
			{
     			textview.setText(df.format(report.getResult()));
				// The status line shows a notice to reassess when isLongTime is true, and
				// otherwise the report's datetime as formatted by Ddate.
				boolean isLongTime = SuggestService.isLongTime(titles[k]);
				if (isLongTime)
				{
					textview2.setText("距上次测评已超过6个月，建议重新评测！");
				}
				else
				{
					
					textview2.setText("评测时间："+ Ddate.dateToStrLongHan(report.getDatetime()));
				
				}
				assess_count++;
				sum += report.getResult();

			}
			else if (k == 0 && assess_count==6)
			{
				textview.setText(df.format(sum/assess_count));
			}
			textview1.setText(titles[k]);
			textview.setOnClickListener(new scoreOnClickListener());	
			// New listeners replace the previous ones on every refresh.
			textview1.setOnClickListener(new memoOnClickListener());		
		}
    }
	
	public static int px2dip(Context context, float pxValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	private String getStringEx(int id)
	{
		return getActivity().getApplication().getResources().getString(id);
	}
	private String[] getStrArray(int id)
	{
		return getActivity().getResources().getStringArray(id);
	}
	@Override
	public void onResume()
	{	
		super.onResume();
		Log.i("onResume4", "ennter...");
		RefreshValue();
		((MainActivity)getActivity()).ReflashNewMsg();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "ennter...");
		// Only result code 10 reloads the scores; the request code is not checked.
		if(resultCode==10)
			RefreshValue();
	}
	
	class scoreOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			        //查看评测结果
					Intent it;
					TextView  textView = (TextView) v;
					String txtString = textView.getText().toString();
					// The start-assess string marks an untaken assessment and opens
					// AssessActivity; any other text opens the result screen.
					if (!txtString.equals(getStringEx(R.string.text_start_assess)))
					{
						it=new Intent(getActivity(),AssessResultActivity.class);
					}
					else
					{
						it=new Intent(getActivity(),AssessActivity.class);
					}			          
			        // Swaps the score text for the paired title, so the launched screen receives
			        // the assessment name.
			        for (int kk = 0; kk < ids.length; kk++) 
				    if (v.getId() == ids[kk])
					{			
				        TextView  textView1 = (TextView) mainview.findViewById(ids1[kk]);
				         txtString = textView1.getText().toString();				
				        break;	
					}    	
				    
		            it.putExtra("title", txtString);
		            it.putExtra("group", 0);    	
		            startActivityForResult(it, REQUEST_CODE);			
		}		
	}
	
	class memoOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The title view's text is itself the assessment name passed on to the memo screen.
			TextView  textView = (TextView) v;
			String txtString = textView.getText().toString();			
			Intent it=new Intent(getActivity(),ShowMemoActivity.class);
			it.putExtra("title",txtString);	
            startActivityForResult(it, REQUEST_CODE);
		}		
	}
}
