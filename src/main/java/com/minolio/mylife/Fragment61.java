/*
 * Shows a ring of social assessment scores, one item in the center and five on a circle around it,
 * each with a label and a status line. Entry i of ids, ids1, ids2 and titles belongs to the same
 * item. RefreshValue fills scores, status texts and click handlers from the newest AssessReport
 * per title; RefreshValueEx writes the scores again, places the ring by margins and fades it.
 * Resuming, or returning with AssessActivity.RESULT_CODE, refreshes the values.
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

/**
 *
 * 社交娱乐
 */
public class Fragment61 extends Fragment {
    View mainview;
    TextView title;
    TextView memo;
    LinearLayout titleLayout;
    private static final int REQUEST_CODE = 1;
    /**
     * Items on the circle; ids has six entries because index 0 is the center.
     */
    private final int COUNT = 5;
    private final int RADUS = 100;
    /**
     * Must stay as long as ids1, ids2 and titles, since all four are read with one index.
     */
    int[] ids = {R.id.textView , R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04,
            R.id.TextView05};
    int[] ids1 = {R.id.TextView000, R.id.TextView001, R.id.TextView002, R.id.TextView003, R.id.TextView004,
            R.id.TextView005};
    int[] ids2 = {R.id.TextView0000, R.id.TextView0001, R.id.TextView0002, R.id.TextView0003, R.id.TextView0004,
            R.id.TextView0005};

    String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated before the refresh calls, which look up children of mainview.
        mainview = getLayoutInflater(savedInstanceState).inflate(
                R.layout.fragment_social, container, false);

        titles  = getStrArray(R.array.social_assess);
        // RefreshValue runs first to set texts and listeners; RefreshValueEx then moves and fades
        // the ring items.
        RefreshValue();
        RefreshValueEx();
        return mainview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Item i sits at angle (i - 0.5) × 2π/5. At density 2, px is 200, and i = 1 gives angle π/5
     * with cos ≈ 0.809 and sin ≈ 0.588, so bottomMargin = -162 and rightMargin = 118; the label,
     * 40 raw pixels lower, gets -202.
     */
    public void RefreshValueEx(){
        DecimalFormat df = new DecimalFormat("00.00");
        int px = dip2px(getActivity(),RADUS);
        for (int i = 0; i < ids.length; i++) {
            TextView textview = (TextView) mainview.findViewById(ids[i]);
            TextView textview1 = (TextView) mainview.findViewById(ids1[i]);

            // Ordering by datetime descending makes findFirst return the newest report; with none,
            // the score view keeps its current text.
            AssessReport report = DataSupport.where(" assess like ?", titles[i])
                    .order("datetime desc").findFirst(AssessReport.class,true);
            if (report != null) {
                textview.setText(df.format(report.getResult()));
            }
            textview1.setText(titles[i]);
            if(i != 0){//第一项居中，其余项沿圆周排列
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textview.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)textview1.getLayoutParams();
                layoutParams.bottomMargin  = -(int) Math.round(px * Math.cos(Math.PI*2/COUNT*(i-0.5)));
                layoutParams.rightMargin = (int) Math.round(px * Math.sin(Math.PI*2/COUNT*(i-0.5)));
                layoutParams1.bottomMargin  = layoutParams.bottomMargin-40;
                layoutParams1.rightMargin = layoutParams.rightMargin;
                // Fades along the ring, from 0.86 at i = 1 to 0.70 at i = 5.
                double alpha = 0.9 - 0.04*i;
                textview.setAlpha((float) alpha);
                textview.setLayoutParams(layoutParams);
                textview1.setLayoutParams(layoutParams1);
            }
        }
    }

    public void RefreshValue() {
        int assess_count = 0;
        double sum = 0;
        DecimalFormat df = new DecimalFormat("00.00");
        int px = dip2px(getActivity(),RADUS);
        // Runs from the last index down to 0 so the five ring items are counted and summed before
        // the center is reached.
        for (int i = ids.length -1 ; i > -1; i--) {
            TextView textview = (TextView) mainview.findViewById(ids[i]);
            TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
            TextView textview2 = (TextView) mainview.findViewById(ids2[i]);

            AssessReport report = DataSupport.where(" assess like ?", titles[i])
                    .order("datetime desc").findFirst(AssessReport.class,true);
            if (report != null) {
                textview.setText(df.format(report.getResult()));
                // When isLongTime flags this title's last assessment, a reminder replaces the
                // assessment time.
                if(SuggestService.isLongTime(titles[i])) {
                    textview2.setText( "距上次测评已超过6个月，建议重新评测！");
                }else {
                    textview2.setText("评测时间：" + Ddate.dateToStrLongHan(report.getDatetime()));
                }
                // Counted and summed only for items with a report.
                assess_count++;
                sum +=report.getResult();

            }else {
                // The center shows the ring's average only when it has no report itself and all
                // five ring items do; scores summing to 300 give 60.00.
                if(i == 0 && assess_count == COUNT) {
                    textview.setText(df.format(sum/COUNT));
                }
            }
            textview1.setText(titles[i]);
            textview.setOnClickListener(new scoreOnClickListener());
            textview1.setOnClickListener(new memoOnClickListener());
        }
    }

    /**
     * Opens ShowMemoActivity with the tapped label's text as title; attached to every label in
     * RefreshValue.
     */
    class memoOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView textview = (TextView) v;
            String titleString = textview.getText().toString();
            Intent intent = new Intent(getActivity(), ShowMemoActivity.class);
            intent.putExtra("title", titleString);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    class scoreOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView textview = (TextView) v;
            String titleString = textview.getText().toString();
            Intent intent ;
            // A view whose text equals R.string.text_start_assess opens AssessActivity; any other
            // text opens AssessResultActivity.
            if(!titleString.equals(getStringEx(R.string.text_start_assess))) {
                intent = new Intent(getActivity(), AssessResultActivity.class);
            } else {
                intent = new Intent(getActivity(), AssessActivity.class);
            }
            // The title comes from the label at the clicked view's index in ids; if none matches,
            // the score text is sent.
            for (int i = 0; i < ids.length; i++) {
                if (v.getId() == ids[i]) {
                    TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
                    titleString = textview1.getText().toString();
                    break;
                }
            }
            intent.putExtra("title", titleString);
            intent.putExtra("group", 0);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // 150 px at density 1.5 gives 100 + 0.5, truncated to 100 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String getStringEx(int id) {
        return getActivity().getApplication().getResources().getString(id);
    }

    private String[] getStrArray(int id) {
        return getActivity().getResources().getStringArray(id);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume6", "ennter...");
        RefreshValue();
        ((MainActivity) getActivity()).ReflashNewMsg();
    }


    /**
     * Refreshes only when the launched screen returns AssessActivity.RESULT_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult", "ennter...");
        if (resultCode == AssessActivity.RESULT_CODE) {
            RefreshValue();
        }
    }
}
