/*
 * Shows a six-page swipeable introduction, then moves on to the main screen. initView inflates the
 * page layouts into a list that the pager adapter serves by position. It also sets up the
 * indicator dots and the button on the last page. The page-change listener keeps only the current
 * page's dot enabled. The button on the sixth page starts MainActivity, stores a "logined" value,
 * copies config assets and finishes this activity, which removes it from the back stack.
 */
package com.minolio.mylife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minolio.custom.Constant;
import com.minolio.service.PreferencesService;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * Pages in display order. The adapter's count and positions index into this list, so a new
	 * page must also be added here.
	 */
	private List<View> list;
	private View view1, view2, view3, view4, view5, view6;
	/**
	 * Index of the selected page, written by the page-change listener.
	 */
	private int currentPage;

	CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_welcome);
		LayoutInflater li = LayoutInflater.from(this);
		view1 = li.inflate(R.layout.wel1, null);
		view2 = li.inflate(R.layout.wel2, null);
		view3 = li.inflate(R.layout.wel3, null);
		view4 = li.inflate(R.layout.wel4, null);
		view5 = li.inflate(R.layout.wel5, null);
		view6 = li.inflate(R.layout.wel6, null);

		list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		list.add(view5);
		list.add(view6);

		viewPager.setOnPageChangeListener(new pageOnchange());
		viewPager.setAdapter(new viewPagerAdapter());

		// The dot layout needs at least this many ImageView children, one per page.
		initPoint(list.size());
		// The button is looked up in the inflated sixth page, not in the activity layout, because
		// it lives inside that page.
		Button btn = (Button) view6.findViewById(R.id.go2login);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toMain();
			}

		});
	}

	public void toMain() {
		Intent intent = new Intent();

		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Records "1" under the key "logined" through PreferencesService.
		new PreferencesService(this).save("logined", "1");
		// Copies the "cfg" asset folder to Constant.CFG_PATH through UpdateManager.
		UpdateManager.copyFilesFromAssets(this, "cfg", Constant.CFG_PATH, "");
		this.finish();
	}

	// 初始化点的状态
	private ImageView[] list_image;

	/**
	 * Caches the first i dot views and disables them, then enables dot 0 for the first page. The
	 * array holds six entries, so i must not exceed 6.
	 */
	public void initPoint(int i) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.point);
		list_image = new ImageView[6];
		for (int index = 0; index < i; index++) {
			list_image[index] = (ImageView) layout.getChildAt(index);
			list_image[index].setEnabled(false);
		}
		list_image[0].setEnabled(true);

	}

	// 监听
	private class pageOnchange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Enables the selected dot, then disables every other one. For example, position 2
			// leaves dot 2 enabled and dots 0, 1, 3, 4 and 5 disabled.
			currentPage = position;
			list_image[currentPage].setEnabled(true);
			for (int i = 0; i < list_image.length; i++) {
				if (i != currentPage) {
					list_image[i].setEnabled(false);
				}
			}

		}

	}

	/**
	 * ViewPager加载的适配器
	 */
	private class viewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view stays in the list after removal, so the same instance is re-added when the
			// page comes back.
			viewPager.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Adds the stored page view to the pager and returns it as the page key.
			viewPager.addView(list.get(position));
			return list.get(position);
		}

	}
}
