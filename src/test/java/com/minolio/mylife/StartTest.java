package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeLeadsToMainWithMePageAndSevenTabs() {
		assertTrue(AppStart.launcher() instanceof WelcomeActivity);
		MainActivity main = AppStart.main();
		assertEquals("我", main.getTitle().toString());
		int[] tabs = { R.id.select_text_me, R.id.select_text_health, R.id.select_text_family, R.id.select_text_study,
				R.id.select_text_work, R.id.select_text_treasure, R.id.select_text_social };
		String labels = "";
		for (int id : tabs) {
			labels += ((TextView) main.findViewById(id)).getText();
		}
		assertEquals("我健康家庭学习工作财富社交", labels);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void tabClickAndSwipeChangePageAndTitle() {
		MainActivity main = AppStart.main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		((android.view.View) main.findViewById(R.id.select_text_work).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, pager.getCurrentItem());
		assertEquals("工作", main.getTitle().toString());
		assertEquals(1f, main.findViewById(R.id.select_work).getAlpha(), 0f);
		assertEquals(0f, main.findViewById(R.id.select_me).getAlpha(), 0f);

		pager.setCurrentItem(5, true);
		ShadowLooper.idleMainLooper();
		assertEquals(5, pager.getCurrentItem());
		assertEquals("财富", main.getTitle().toString());
		assertEquals(5, main.curIndex);
	}
}
