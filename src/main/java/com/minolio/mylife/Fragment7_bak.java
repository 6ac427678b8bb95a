/*
 * Builds a fixed list of six profile menu rows and shows them in a ListView through MyMeAdapter.
 * onCreateView inflates the layout and keeps the ListView; onActivityCreated, which runs after it,
 * fills the list and sets the adapter, so meListView is already assigned.
 */
package com.minolio.mylife;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.minolio.adapter.MyMeAdapter;
import com.minolio.bean.MeBean;

import java.util.ArrayList;
import java.util.List;

public class Fragment7_bak extends Fragment {
    ListView meListView;
    /**
     * Declared as ArrayAdapter so any adapter subclass such as MyMeAdapter fits.
     */
    ArrayAdapter<MeBean> adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_4, container, false);
        meListView = (ListView)view.findViewById(R.id.me_listview);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows appear in the order they are added; only the first shows a right image, and only
        // the third has distance shown set to false.
        List<MeBean> lists = new ArrayList<MeBean>();

        // The first row uses the logo on the left and the QR code image on the right.
        MeBean meBean = new MeBean();
        meBean.setDistanceShow(true);
        meBean.setIsrightImgShow(true);
        meBean.setLeftImgId(R.drawable.logo);
        meBean.setRightImgId(R.drawable.qrcode);
        meBean.setTitle("示例用户");
        lists.add(meBean);

        MeBean meBean1 = new MeBean();
        meBean1.setDistanceShow(true);
        meBean1.setIsrightImgShow(false);
        meBean1.setLeftImgId(R.drawable.akb);
        meBean1.setTitle("相册");
        lists.add(meBean1);

        MeBean meBean2 = new MeBean();
        meBean2.setDistanceShow(false);
        meBean2.setIsrightImgShow(false);
        meBean2.setLeftImgId(R.drawable.ake);
        meBean2.setTitle("收藏");
        lists.add(meBean2);

        MeBean meBean3 = new MeBean();
        meBean3.setDistanceShow(true);
        meBean3.setIsrightImgShow(false);
        meBean3.setLeftImgId(R.drawable.akc);
        meBean3.setTitle("钱包");
        lists.add(meBean3);

        MeBean meBean4 = new MeBean();
        meBean4.setDistanceShow(true);
        meBean4.setIsrightImgShow(false);
        meBean4.setLeftImgId(R.drawable.agu);
        meBean4.setTitle("表情");
        lists.add(meBean4);

        MeBean meBean5 = new MeBean();
        meBean5.setDistanceShow(true);
        meBean5.setIsrightImgShow(false);
        meBean5.setLeftImgId(R.drawable.akf);
        meBean5.setTitle("设置");
        lists.add(meBean5);

        // Each row is rendered with R.layout.item_me; the adapter receives the list built above.
        adapter = new MyMeAdapter(getActivity(),R.layout.item_me,lists);
        meListView.setAdapter(adapter);

    }
}
