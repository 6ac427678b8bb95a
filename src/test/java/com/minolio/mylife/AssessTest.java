/*
 * Tests taking an assessment. The answer helper builds the activity from an intent, taps each
 * given button followed by next, and returns the activity. The tests then read the saved
 * AssessReport rows through LitePal, check scores and suggestions, and check what happens after
 * submitting. The three paths are a tap on a page score, a whole domain made of several
 * sub-assessments, and a call from the chat. Other test classes reuse answer to create reports
 * before they inspect lists.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.minolio.bean.AssessReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AssessTest {

	/** Answers every question with the given answer buttons, in turn, and submits. */
	static Activity answer(Intent intent, int... buttons) {
		// The activity class is taken from the intent's component, so the helper works with any
		// intent that names an activity.
		Activity assess = Robolectric.buildActivity(AppStart.classOf(intent), intent).setup().get();
		// Buttons are used in question order, with one answer and one next tap per pass.
		for (int button : buttons) {
			assess.findViewById(button).performClick();
			assess.findViewById(R.id.next_btn).performClick();
		}
		// Returned so that callers can check isFinishing and the activity started after
		// submitting.
		return assess;
	}

	@Test
	public void scoreTapTakesAssessmentAndPageShowsNewScore() {
		MainActivity main = AppStart.main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		((android.view.View) main.findViewById(R.id.select_health).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		// The test needs getItem to return the fragment already shown, since it reads that
		// fragment's view.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		TextView score = (TextView) page.getView().findViewById(R.id.TextView01);
		// With no report saved yet, the score label shows the start text, and tapping it starts
		// the assessment with the page's title.
		assertEquals("开始测评", score.getText().toString());
		score.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("生理健康", intent.getStringExtra("title"));

		// Answers radiobtn1 then radiobtn3, which must produce a result of 80.
		Activity assess = answer(intent, R.id.radiobtn1, R.id.radiobtn3);
		assertTrue(assess.isFinishing());
		// Passing true to findFirst loads the associated objects eagerly; without it, getObjects
		// would not hold the suggestion.
		AssessReport report = DataSupport.where("assess = ?", "生理健康").findFirst(AssessReport.class, true);
		assertEquals(80.0, report.getResult(), 0.001);
		assertEquals(1, report.getObjects().size());
		assertEquals("您的生理健康状况良好，请继续保持。", report.getObjects().get(0).getSuggestion());
		Intent result = shadowOf(assess).getNextStartedActivity();
		assertEquals(AssessResultActivity.class.getName(), result.getComponent().getClassName());

		// Called by hand so that the page reads the new report and shows "80分" instead of the
		// start text.
		page.onResume();
		assertEquals("80分", score.getText().toString());
	}

	@Test
	public void domainTotalSavesOneReportPerSubAssessmentAndResultCombinesThem() {
		AppStart.main();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssessActivity.class);
		intent.putExtra("title", "健康");
		int[] answers = new int[10];
		// The domain has ten answers: radiobtn5 for the first two and radiobtn1 for the rest.
		for (int i = 0; i < 10; i++) answers[i] = i < 2 ? R.id.radiobtn5 : R.id.radiobtn1;
		answer(intent, answers);
		// Six rows means one report for each of the five sub-assessments plus one for the domain
		// total.
		assertEquals(6, DataSupport.findAll(AssessReport.class).size());
		// 84 is the mean of five sub-scores, with body at 20 and the others at 100: (20 + 4 × 100)
		// / 5 = 84.
		assertEquals(84.0, DataSupport.where("assess = ?", "健康").findFirst(AssessReport.class).getResult(), 0.001);
		AssessReport body = DataSupport.where("assess = ?", "生理健康").findFirst(AssessReport.class, true);
		assertEquals(20.0, body.getResult(), 0.001);
		assertEquals("您的生理健康还需加强，请多加留意并坚持改善。", body.getObjects().get(0).getSuggestion());
		assertEquals(100.0, DataSupport.where("assess = ?", "睡眠健康").findFirst(AssessReport.class).getResult(), 0.001);

		// The domain's own report is deleted, so the result screen must build its text from the
		// five sub-reports and still arrive at 84.
		DataSupport.deleteAll(AssessReport.class, "assess = ?", "健康");
		intent.putExtra("title", "健康");
		Activity result = Robolectric.buildActivity(AssessResultActivity.class, intent).setup().get();
		String text = ((TextView) result.findViewById(R.id.text_memo)).getText().toString();
		assertTrue(text, text.startsWith("健康测评报告\n评测分值：84分\n评测项目：(共5项)"));
		// The body sub-assessment scored 20, and the result text must give it the lowest rating.
		assertTrue(text, text.contains("自评项目：生理健康\n 自评结果：极差"));
	}

	@Test
	public void noAnswerWarnsAndChatCallerGetsReportInChat() {
		AppStart.main();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AssessActivity.class);
		intent.putExtra("title", "社交网络").putExtra("call", "ChatActivity");
		Activity assess = Robolectric.buildActivity(AssessActivity.class, intent).setup().get();
		// Pressing next with nothing chosen must only warn: the toast appears and the index stays
		// at question 1 of 2.
		assess.findViewById(R.id.next_btn).performClick();
		assertEquals("还未选中问题答案", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("1/2", ((TextView) assess.findViewById(R.id.question_index)).getText().toString());

		// The "call" extra set to ChatActivity routes the report into the chat. Running the looper
		// lets the posted message be saved before it is read.
		answer(intent, R.id.radiobtn4, R.id.radiobtn4);
		ShadowLooper.idleMainLooper();
		java.util.List<com.minolio.bean.MLMessage> messages = DataSupport.findAll(com.minolio.bean.MLMessage.class);
		String last = messages.get(messages.size() - 1).getMessage();
		assertTrue(last, last.startsWith("社交网络测评报告\n评测分值：40分"));
	}
}
