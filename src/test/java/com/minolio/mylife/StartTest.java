/*
 * Robolectric tests of the app's start and main screen. They check that the launcher is the
 * welcome screen and that main opens on the me page with seven tab labels. They check that a tab
 * click or a pager move changes the page, title and tab highlight, and that the more menu lists
 * eight screens. Finally, a destroyed main activity must leave no receiver for the app's broadcast
 * action.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// The selected tab's icon is expected to be fully opaque and the others fully transparent.
		assertEquals(1f, main.findViewById(R.id.select_work).getAlpha(), 0f);
		assertEquals(0f, main.findViewById(R.id.select_me).getAlpha(), 0f);

		// A pager move alone must also update the title and main.curIndex.
		pager.setCurrentItem(5, true);
		ShadowLooper.idleMainLooper();
		assertEquals(5, pager.getCurrentItem());
		assertEquals("财富", main.getTitle().toString());
		assertEquals(5, main.curIndex);
	}

	@Test
	public void moreMenuOpensEachListForTheCurrentPage() {
		MainActivity main = AppStart.main();
		((android.view.View) main.findViewById(R.id.select_family).getParent()).performClick();
		android.view.MenuItem more = org.robolectric.Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.action_more);
		org.robolectric.fakes.RoboSubMenu sub = new org.robolectric.fakes.RoboSubMenu(main);
		// The action provider fills a RoboSubMenu, so its items can be clicked without showing a
		// menu.
		more.getActionProvider().onPrepareSubMenu(sub);
		String[] lists = { "ListKnowActivity", "ListAssessActivity", "ListReportActivity", "ListAlarmActivity",
				"ListTaskActivity", "ListProductActivity", "ListServiceActivity", "SettingActivity" };
		assertEquals(lists.length, sub.size());
		for (int i = 0; i < lists.length; i++) {
			((org.robolectric.fakes.RoboMenuItem) sub.getItem(i)).click();
			android.content.Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
			assertEquals("com.minolio.mylife." + lists[i], started.getComponent().getClassName());
			// The first seven screens get the current page in the "index" extra, here 2 for the
			// family tab. The extra on the last one, settings, is not checked.
			if (i < 7) assertEquals(2, started.getIntExtra("index", -1));
		}
	}

	@Test
	public void closedMainScreenNoLongerTakesMessages() {
		AppStart.launcher();
		// Setup followed by destroy must leave no receiver registered for the action
		// com.minolio.mylife.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertTrue(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.minolio.mylife")).isEmpty());
	}
}
