/*
 * Checks how SuggestService sorts saved assessment reports. report() stores one report with one
 * scored object dated some months back, and initSuggestList rebuilds the static lists that are
 * checked afterwards.
 */
package com.minolio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minolio.bean.AssessObject;
import com.minolio.bean.AssessReport;
import com.minolio.mylife.AppStart;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestServiceTest {

	private static void report(String assess, double score, int monthsAgo) {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MONTH, -monthsAgo);
		AssessReport report = new AssessReport();
		report.setAssess(assess);
		report.setDatetime(when.getTime());
		AssessObject object = new AssessObject();
		object.setName(assess);
		object.setScore(score);
		object.setSuggestion("建议" + assess);
		object.setReport(report);
		report.getObjects().add(object);
		// The objects are saved first so they get ids. report.save() can then write the report's
		// id into each object's row, because the report has no id yet while the objects are being
		// saved.
		DataSupport.saveAll(report.getObjects());
		report.save();
	}

	@Test
	public void reportsSortIntoDueUndoneAndSuggested() {
		AppStart.main();
		// The asserts expect the reports from 7 and 6 months ago to be due, and the scores 60 and
		// 69.9, but not 70 or 90, to be suggested. Assessments with no report count as undone.
		report("生理健康", 60, 7);
		report("心理健康", 90, 1);
		report("饮食健康", 69.9, 0);
		report("运动健康", 70, 6);
		SuggestService.initSuggestList();

		assertEquals("[生理健康, 运动健康]", SuggestService.dueAssessList.toString());
		assertEquals("[生理健康, 饮食健康]", SuggestService.suggestList.toString());
		assertEquals("[建议生理健康, 建议饮食健康]", SuggestService.suggestItemList.toString());
		assertEquals(SuggestService.assessList.size() - 4, SuggestService.undoAssessList.size());
		assertTrue(SuggestService.undoAssessList.contains("睡眠健康"));
		assertTrue(SuggestService.isLongTime("运动健康"));
		// 生理健康 is id 1 and 饮食健康 id 3 in list_suggest.xml; 心理健康 (2) scored well.
		assertEquals("★★", SuggestService.getStar("1,2,3"));
	}
}
