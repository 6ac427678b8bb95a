/*
 * Shows the wealth assessments as eight score views, one in the center and seven on a ring, each
 * paired with a title view from the wealth_assess string array. onCreateView inflates the layout
 * and places the ring once through RefreshValueEx. onResume, and a result code of 10 from a
 * launched screen, rerun RefreshValue, which loads the newest AssessReport for each title. Tapping
 * a score opens the result or assessment screen for that title. ids, ids1 and titles share
 * indexes, so titles needs at least eight entries.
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

public class Fragment5 extends Fragment
{
	private static final int REQUEST_CODE = 1;	

	View mainview;
	/**
	 * ids[k] is a score view and ids1[k] is its title view; index 0 is the center, which
	 * RefreshValue may fill with an average.
	 */
	int[] ids;
	int[] ids1;
	/**
	 * Seven ring slots, giving an angle step of 360/7, about 51.4 degrees; also the count of
	 * reports RefreshValue needs before it averages.
	 */
	private final int COUNT=7;	
	private final int RADUS=120;
	String[] titles;
	Animation shake;
	TextView title,memo;
	LinearLayout titleLayout;
	
	
	public Fragment5() 
	{
		super();	
		
		ids=new int[]{R.id.textView9,R.id.TextView01,R.id.TextView02,R.id.TextView03,R.id.TextView04,R.id.TextView05,R.id.TextView06,R.id.TextView07};
		ids1=new int[]{R.id.TextView09,R.id.TextView001,R.id.TextView002,R.id.TextView003,R.id.TextView004,R.id.TextView005,R.id.TextView006,R.id.TextView007};	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainview=getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_wealth, container,false);		
		titles=getStrArray(R.array.wealth_assess);
		shake=AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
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
		// Example: at density 2.0 this is 240 px.
		int c = dip2px(getActivity(), RADUS);
		for (int k = 0; k < ids.length; k++)
		{
			TextView  textview = (TextView) mainview.findViewById(ids[k]);			
			TextView textview1 = (TextView) mainview.findViewById(ids1[k]);				
			if (k != 0)
			{
				// place each score and its title on a circle around the center view
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview.getLayoutParams();
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1.getLayoutParams();
				// Slot k sits at (k-0.5) angle steps; for k=1 and c=240 the angle is about 25.7
				// degrees, giving bottomMargin -round(240*0.901) = -216 and rightMargin
				// round(240*0.434) = 104.
				layoutParams.bottomMargin=-(int)Math.round(c*Math.cos(2*Math.PI/COUNT*(k-.5)));
				layoutParams.rightMargin=(int)Math.round(c*Math.sin(2*Math.PI/COUNT*(k-.5)));				
				// The title sits 15 dp further out than its score, 30 px at density 2.0.
				layoutParams1.bottomMargin=layoutParams.bottomMargin-dip2px(getActivity(), 15);
				layoutParams1.rightMargin=layoutParams.rightMargin;						
				textview.setLayoutParams(layoutParams);		
				textview1.setLayoutParams(layoutParams1);
			}
		}		
    }
	/**
	 * Walks indexes 7 down to 0, so the ring reports are summed before the center. Only indexes 1
	 * to 7 count, and the center shows their mean only when all seven have reports. Example: a sum
	 * of 560 gives 560/7 = 80, shown as "80分".
	 */
	public void RefreshValue()
	{
		int assess_count=0;
		double sum=0.0;
		DecimalFormat df = new DecimalFormat("00分");
		for (int k = ids.length-1; k >-1; k--)
		{
			TextView  textview = (TextView) mainview.findViewById(ids[k]);			
			TextView textview1 = (TextView) mainview.findViewById(ids1[k]);	
			// Newest report whose assess column matches the title, or null when none has been
			// saved.
			AssessReport report = DataSupport.where(" assess like ?",titles[k]).order("datetime desc").findFirst(AssessReport.class, true);
			if (report != null)
			{
     			// Pads to two digits and drops the fraction by rounding, e.g. 85.4 becomes "85分".
     			textview.setText(df.format(report.getResult()));
				SuggestService.isLongTime(titles[k]);
				if (k != 0)
				{
					assess_count++;
					sum += report.getResult();
				}
			}
			else if (k != 0)
			{			
				// Ring slots without a report shake; the center never does.
				textview.startAnimation(shake);
			}
			
			textview1.setText(titles[k]);
			textview.setOnClickListener(new scoreOnClickListener());	
			if (k == 0)
			{
				// Checked only at k == 0, after indexes 7 down to 1 have been summed.
				if(assess_count==COUNT)
				{
					textview.setText(df.format(sum/assess_count));
				}				
			}
	
		}		
    }
	
	/**
	 * Adds 0.5 before truncating, e.g. 100 px at density 2.0 gives 50.
	 */
	public static int px2dip(Context context, float pxValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Same rounding in the other direction, e.g. 120 dp at density 1.5 gives 180.
	 */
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
		Log.i("onResume5", "ennter...");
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
			TextView textView = (TextView) v;
			String txtString = textView.getText().toString();
			Intent it;
			// The start-assess string marks an untaken assessment and opens AssessActivity; a
			// formatted score opens the result screen.
			if (!txtString.equals(getStringEx(R.string.text_start_assess)))
			{
				it=new Intent(getActivity(),AssessResultActivity.class);
			}
			else
			{
				it=new Intent(getActivity(),AssessActivity.class);
			}
			// Swaps the score text for the paired title, so the launched screen receives the
			// assessment name.
			for (int kk = 0; kk < ids.length; kk++) 
			if (v.getId() == ids[kk])
			{			
				TextView textView1 = (TextView) mainview.findViewById(ids1[kk]);
			    txtString = textView1.getText().toString();				
		        break;	
			}    	
            it.putExtra("title", txtString);
            it.putExtra("group", 0);    	
            startActivityForResult(it, REQUEST_CODE);			
		}
	}

	/**
	 * Opens ShowMemoActivity, using the tapped view's text as its title.
	 */
	class memoOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			TextView textView = (TextView) v;
			String txtString = textView.getText().toString();			
			Intent it=new Intent(getActivity(),ShowMemoActivity.class);
			it.putExtra("title", txtString);	
            startActivityForResult(it, REQUEST_CODE);
		}
	}
	
}
