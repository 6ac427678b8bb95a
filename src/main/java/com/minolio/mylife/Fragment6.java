/*
 * Shows a ring of social assessment scores: one center item and five on a circle around it, each
 * with a label. Entry i of ids, ids1 and titles belongs to the same item. onCreateView only loads
 * titles and the shake animation and places the ring through RefreshValueEx; scores are filled by
 * RefreshValue, which runs from onResume and after AssessActivity returns RESULT_CODE. Ring items
 * without a report shake, and tapping a score opens the assessment or its result.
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

/**
 *
 * 社交娱乐
 */
public class Fragment6 extends Fragment {
    View mainview;
    TextView title;
    TextView memo;
    LinearLayout titleLayout;
    private static final int REQUEST_CODE = 1;
    /**
     * Items on the circle; ids has six entries because index 0 is the center.
     */
    private final int COUNT = 5;
    private final int RADUS = 120;
    int[] ids = {R.id.textView9, R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04,
            R.id.TextView05};
    int[] ids1 = {R.id.TextView09, R.id.TextView001, R.id.TextView002, R.id.TextView003, R.id.TextView004,
            R.id.TextView005};
    int[] ids2 = {R.id.TextView0000, R.id.TextView0001, R.id.TextView0002, R.id.TextView0003, R.id.TextView0004,
            R.id.TextView0005};
    String[] titles;
    /**
     * Loaded once in onCreateView and reused for every ring item that has no report.
     */
    Animation shake;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainview = getLayoutInflater(savedInstanceState).inflate(
                R.layout.fragment_social, container, false);

        titles  = getStrArray(R.array.social_assess);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        RefreshValueEx();
        return mainview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Places items 1 to 5 only; the center keeps its layout position. Item i sits at angle (i -
     * 0.5) × 2π/5. At density 2, px is 240, and i = 1 gives angle π/5 with cos ≈ 0.809 and sin ≈
     * 0.588, so bottomMargin = -194 and rightMargin = 141.
     */
    public void RefreshValueEx(){
        int px = dip2px(getActivity(),RADUS);
        for (int i = 0; i < ids.length; i++) {
            TextView textview = (TextView) mainview.findViewById(ids[i]);
            TextView textview1 = (TextView) mainview.findViewById(ids1[i]);

            if(i != 0){//第一项居中，其余项沿圆周排列
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textview.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)textview1.getLayoutParams();
                layoutParams.bottomMargin  = -(int) Math.round(px * Math.cos(Math.PI*2/COUNT*(i-0.5)));
                layoutParams.rightMargin = (int) Math.round(px * Math.sin(Math.PI*2/COUNT*(i-0.5)));
                // The label sits 15 dp, converted to pixels, below its score view: 30 px at
                // density 2, so -224 in the example.
                layoutParams1.bottomMargin  = layoutParams.bottomMargin-dip2px(getActivity(),15);
                layoutParams1.rightMargin = layoutParams.rightMargin;
                textview.setLayoutParams(layoutParams);
                textview1.setLayoutParams(layoutParams1);
            }
        }
    }

    /**
     * Fills scores and titles from the newest report per title and attaches score listeners. The
     * loop runs from the last index down to 0 so the ring is summed before the center is reached.
     */
    public void RefreshValue() {
        int assess_count = 0;
        double sum = 0;
        // Whole number with at least two digits and a 分 suffix: 85.4 shows as 85分, 7 as 07分.
        DecimalFormat df = new DecimalFormat("00分");
        for (int i = ids.length -1 ; i > -1; i--) {
            TextView textview = (TextView) mainview.findViewById(ids[i]);
            TextView textview1 = (TextView) mainview.findViewById(ids1[i]);

            // Ordering by datetime descending makes findFirst return the newest report for this
            // title.
            AssessReport report = DataSupport.where(" assess like ?", titles[i])
                    .order("datetime desc").findFirst(AssessReport.class,true);
            if (report != null) {
                textview.setText(df.format(report.getResult()));
                SuggestService.isLongTime(titles[i]);
                // Only ring items count toward the center's average.
                if(i!=0){
                    assess_count++;
                    sum +=report.getResult();
                }
            }else {
                // Ring items without a report shake to prompt an assessment; their text is left
                // unchanged.
                if(i != 0) {
                    textview.startAnimation(shake);
                }
            }
            textview1.setText(titles[i]);
            textview.setOnClickListener(new scoreOnClickListener());
            // When all five ring items have reports, the center shows their average, replacing any
            // score of its own; scores summing to 400 give 80分.
            if(i == 0 && assess_count == COUNT) {
                textview.setText(df.format(sum/COUNT));
            }
        }

    }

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
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncating: 120 dp at density 1.5 gives 180 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String getStringEx(int id) {
        return getActivity().getApplication().getResources().getString(id);
    }

    private String[] getStrArray(int id) {
        return getActivity().getResources().getStringArray(id);
    }


    /**
     * RefreshValue runs here rather than in onCreateView, so scores appear when the fragment
     * resumes; the host must be MainActivity for the cast.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume6", "ennter...");
        RefreshValue();
        ((MainActivity) getActivity()).ReflashNewMsg();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult", "ennter...");
        // Other result codes leave the views unchanged.
        if (resultCode == AssessActivity.RESULT_CODE) {
            RefreshValue();
        }
    }
}
