/*
 * Checks the report and assessment list screens from end to end. Each test starts the app, then
 * takes one or more assessments with AssessTest.answer so that reports are saved. It then builds a
 * list activity with an "index" extra and reads its ExpandableListView adapter. The answering must
 * happen before the list activity is built, because the lists show the reports that exist when
 * they are set up. Taps go through AppStart.click, so each test checks the class of the activity
 * the tap started and the "title" extra passed to it.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssessListsTest {

	/**
	 * The "index" extra chooses how much of the list screen is shown: 0 gives all six groups here,
	 * while 3 or 6 narrows the list to the group checked.
	 */
	private static Intent list(Class<?> cls, int index) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("index", index);
	}

	@Test
	public void reportsListGroupsSavedReportsAndOpensResult() {
		// Runs only for its side effect of starting the app as a user would; the returned
		// MainActivity is not used.
		AppStart.main();
		Intent take = new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("title", "家庭沟通");
		// Gives one button per question, each followed by next, so a report for this title is
		// saved before the list is built.
		AssessTest.answer(take, R.id.radiobtn2, R.id.radiobtn2);
		Activity reports = Robolectric.buildActivity(ListReportActivity.class, list(ListReportActivity.class, 0)).setup().get();
		ExpandableListView view = (ExpandableListView) reports.findViewById(R.id.expandableListView1);
		// With index 0, group 0 stays empty and the saved report is the first child of group 1.
		assertEquals(6, view.getExpandableListAdapter().getGroupCount());
		assertEquals(0, view.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("家庭沟通", AppStart.child(view, 1, 0).get("NAME"));
		Intent opened = AppStart.click(reports, view, 1, 0);
		assertEquals(AssessResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("家庭沟通", opened.getStringExtra("title"));
	}

	@Test
	public void olderReportRowOpensThatReport() {
		AppStart.main();
		Intent take = new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("title", "社交信任");
		AssessTest.answer(take, R.id.radiobtn4, R.id.radiobtn4);
		// Separates the two submissions in time. The newer radiobtn1 report then comes first in
		// the group, so row 1 is the older radiobtn4 report, whose memo must state 40 points.
		android.os.SystemClock.sleep(10);
		AssessTest.answer(take, R.id.radiobtn1, R.id.radiobtn1);
		Activity reports = Robolectric.buildActivity(ListReportActivity.class, list(ListReportActivity.class, 6)).setup().get();
		ExpandableListView view = (ExpandableListView) reports.findViewById(R.id.expandableListView1);
		Activity older = Robolectric.buildActivity(AssessResultActivity.class, AppStart.click(reports, view, 0, 1)).setup().get();
		String text = ((TextView) older.findViewById(R.id.text_memo)).getText().toString();
		// The row's MEMO value and the text on the result screen it opens must match exactly.
		assertEquals(AppStart.child(view, 0, 1).get("MEMO"), text);
		assertTrue(text, text.contains("评测分值：40分"));
	}

	@Test
	public void assessListShowsLastScoreAndOpensAssessOrResult() {
		AppStart.main();
		AssessTest.answer(new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("title", "学习方法"),
				R.id.radiobtn1, R.id.radiobtn2);
		Activity all = Robolectric.buildActivity(ListAssessActivity.class, list(ListAssessActivity.class, 0)).setup().get();
		ExpandableListView view = (ExpandableListView) all.findViewById(R.id.expandableListView1);
		assertEquals(6, view.getExpandableListAdapter().getGroupCount());
		// Group 2, entry 1 is the assessment just taken; radiobtn1 then radiobtn2 must show a last
		// score of 90.
		assertEquals("上次得分：90分", AppStart.child(view, 2, 1).get("SCORE"));

		Activity study = Robolectric.buildActivity(ListAssessActivity.class, list(ListAssessActivity.class, 3)).setup().get();
		view = (ExpandableListView) study.findViewById(R.id.expandableListView1);
		// Index 3 narrows the list to a single group with seven entries.
		assertEquals(1, view.getExpandableListAdapter().getGroupCount());
		assertEquals(7, view.getExpandableListAdapter().getChildrenCount(0));
		// Entry 0 has no saved report, so its tap starts the assessment itself.
		assertEquals(AssessActivity.class.getName(), AppStart.click(study, view, 0, 0).getComponent().getClassName());
		// Entry 1 was just taken, so its tap opens the result screen and passes the title along.
		Intent result = AppStart.click(study, view, 0, 1);
		assertEquals(AssessResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("学习方法", result.getStringExtra("title"));
	}
}
