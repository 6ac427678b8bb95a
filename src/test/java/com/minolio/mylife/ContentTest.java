/*
 * Tests the content screens: the knowledge, product, service and report lists, the search screen
 * and the first page of MainActivity. Each of them shows an ExpandableListView whose groups and
 * children are maps. The helpers start a list activity with an "index" extra, fetch its list, and
 * flatten either the adapter's names (shown) or a detail screen's rows (rows) into one string for
 * short assertions. A tap through AppStart.click returns an intent, which is then used to build
 * the detail activity being checked. One test writes broken XML files to external storage to check
 * the read-error notice.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	private static Activity start(Class<? extends Activity> cls, int index) {
		// setup runs the activity through to resume, so the list is filled before the caller reads
		// it.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("index", index)).setup().get();
	}

	private static ExpandableListView list(Activity activity) {
		return (ExpandableListView) activity.findViewById(R.id.expandableListView1);
	}

	/** "name/group" of each group, then the names of its entries. */
	private static String shown(ExpandableListView view) {
		// For example, group A with entries x and y followed by group B with entry z builds "A:x y
		// B:z ", and the final trim drops the last space.
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		StringBuilder text = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			text.append(((Map<?, ?>) adapter.getGroup(g)).get("name")).append(':');
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				text.append(((Map<?, ?>) adapter.getChild(g, c)).get("name")).append(' ');
			}
		}
		return text.toString().trim();
	}

	@Test
	public void knowledgeListShowsEntryAndItsAssessment() {
		AppStart.main();
		Activity all = start(ListKnowActivity.class, 0);
		assertEquals(6, list(all).getExpandableListAdapter().getGroupCount());
		Activity work = start(ListKnowActivity.class, 4);
		assertEquals(1, list(work).getExpandableListAdapter().getGroupCount());
		// Index 4 leaves one group, and its first entry opens the memo screen for that topic.
		Intent show = AppStart.click(work, list(work), 0, 0);
		Activity memo = Robolectric.buildActivity(ShowMemoActivity.class, show).setup().get();
		assertEquals("工作压力", ((TextView) memo.findViewById(R.id.memo_title)).getText().toString());
		assertEquals("适度的压力能提高效率，长期的高压则需要休息和运动来缓解。", ((TextView) memo.findViewById(R.id.text_memo)).getText().toString());
		((ShowMemoActivity) memo).StartAssess(null);
		Intent assess = shadowOf(memo).getNextStartedActivity();
		assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
		assertEquals("工作压力", assess.getStringExtra("title"));
	}

	@Test
	public void listsWithAnUnreadableFileOpenWithANotice() throws Exception {
		// The launcher alone is enough here; the test does not need MainActivity.
		AppStart.launcher();
		File cfg = new File(android.os.Environment.getExternalStorageDirectory(), com.minolio.custom.Constant.CFG_PATH);
		cfg.mkdirs();
		String[] files = { "list_knowledge.xml", "list_product.xml", "list_assess.xml" };
		Class<?>[] lists = { ListKnowActivity.class, ListProductActivity.class, ListReportActivity.class };
		for (int i = 0; i < files.length; i++) {
			// Truncated XML with unclosed tags makes each list fail to parse its file. Each file
			// is paired with the list at the same position. The toast is reset so that each check
			// sees only its own notice.
			Files.write(new File(cfg, files[i]).toPath(), "<groups><group>".getBytes(StandardCharsets.UTF_8));
			ShadowToast.reset();
			start(lists[i].asSubclass(Activity.class), 0);
			assertEquals(files[i], "文件读取异常", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void productsShowStarsForLowScoresAndDetails() {
		AppStart.main();
		AssessTest.answer(new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("title", "运动健康"),
				R.id.radiobtn4, R.id.radiobtn5);
		Activity products = start(ListProductActivity.class, 1);
		ExpandableListView view = list(products);
		assertEquals("★", AppStart.child(view, 0, 0).get("star"));
		assertEquals("199元", AppStart.child(view, 0, 0).get("price"));
		Intent show = AppStart.click(products, view, 0, 0);
		Activity detail = Robolectric.buildActivity(ShowProductActivity.class, show).setup().get();
		// Each detail row contributes its title directly followed by its text.
		assertEquals("名称计步手环 类别运动健康 价格199元 电话400-100-0001 地址西安市雁塔区 描述记录每天的步数和睡眠。", rows(detail));

		Activity services = start(ListServiceActivity.class, 5);
		view = list(services);
		// This service's category has no low score, so its star value is empty.
		assertEquals("", AppStart.child(view, 0, 0).get("star"));
		show = AppStart.click(services, view, 0, 0);
		detail = Robolectric.buildActivity(ShowServiceActivity.class, show).setup().get();
		assertEquals("名称理财规划 类别理财 价格免费 电话400-200-0005 地址西安市新城区 描述一对一的家庭理财规划。", rows(detail));
	}

	@Test
	public void detailsFromSearchAndMePageShowTelAndAddress() {
		MainActivity main = AppStart.main();
		Activity search = Robolectric.buildActivity(SerchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.serch_edit)).setText("家");
		assertEquals("名称家庭相册 类别家庭亲情 价格59元 电话400-100-0002 地址西安市碑林区 描述记录家人的美好时光。",
				rows(Robolectric.buildActivity(ShowProductActivity.class, AppStart.click(search, list(search), 3, 0)).setup().get()));
		assertEquals("名称家庭咨询 类别咨询 价格200元 电话400-200-0002 地址西安市碑林区 描述专业的家庭关系咨询。",
				rows(Robolectric.buildActivity(ShowServiceActivity.class, AppStart.click(search, list(search), 4, 0)).setup().get()));
		// Page 0 of the pager holds the list of everything; its groups 4 and 5 hold products and
		// services.
		Fragment me = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(0);
		ExpandableListView view = (ExpandableListView) me.getView().findViewById(R.id.expandableListView1);
		assertEquals("名称降噪耳机 类别工作效率 价格499元 电话400-100-0004 地址西安市未央区 描述让工作时更专注。",
				rows(Robolectric.buildActivity(ShowProductActivity.class, AppStart.click(main, view, 4, 3)).setup().get()));
		assertEquals("名称职业测评 类别咨询 价格299元 电话400-200-0004 地址西安市未央区 描述帮助找到适合的职业方向。",
				rows(Robolectric.buildActivity(ShowServiceActivity.class, AppStart.click(main, view, 5, 3)).setup().get()));
	}

	private static String rows(Activity detail) {
		ListView rows = (ListView) detail.findViewById(R.id.listView1);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			text.append(row.get("title")).append(row.get("text")).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void searchMatchesNameOrMemoInEveryFileAndOpensTheKind() {
		AppStart.main();
		Activity search = Robolectric.buildActivity(SerchActivity.class).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.serch_edit);
		edit.setText("家");
		// 理财规划 matches even though its name lacks 家, so a match in the memo is enough.
		assertEquals("相关知识:家庭沟通 自我评测:家庭和睦 家庭沟通 家庭教育 家庭责任 家庭孝道 家庭氛围 家庭亲情 "
				+ "相关任务:家庭旅行 相关产品:家庭相册 相关服务:家庭咨询 理财规划", shown(list(search)));
		// Setting the text re-runs the search straight away, with no other action needed; only the
		// reminder group matches here.
		edit.setText("父母");
		assertEquals("相关提醒:给父母打电话", shown(list(search)));
		Intent alarm = AppStart.click(search, list(search), 0, 0);
		assertEquals(ShowAlarmActivity.class.getName(), alarm.getComponent().getClassName());
		Robolectric.buildActivity(ShowAlarmActivity.class, alarm).setup().get().findViewById(R.id.btn_done).performClick();
		// A term with no match gives an empty string. Empty input clears the list to zero groups.
		edit.setText("没有这个词");
		assertEquals("", shown(list(search)));
		edit.setText("");
		assertEquals(0, list(search).getExpandableListAdapter().getGroupCount());

		edit.setText("睡眠");
		((SerchActivity) search).StartAssess(null);
		assertEquals("睡眠健康", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
		// For this search, groups 0, 1 and 2 open a memo, an assessment and a product.
		assertEquals(ShowMemoActivity.class.getName(), AppStart.click(search, list(search), 0, 0).getComponent().getClassName());
		assertEquals(AssessActivity.class.getName(), AppStart.click(search, list(search), 1, 0).getComponent().getClassName());
		assertEquals(ShowProductActivity.class.getName(), AppStart.click(search, list(search), 2, 0).getComponent().getClassName());
	}

	@Test
	public void mePageListsEverythingAndOpensTheTappedTask() {
		MainActivity main = AppStart.main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Fragment me = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		ExpandableListView view = (ExpandableListView) me.getView().findViewById(R.id.expandableListView1);
		assertEquals(6, view.getExpandableListAdapter().getGroupCount());
		// Group 1 on this page lists 37 entries.
		assertEquals(37, view.getExpandableListAdapter().getChildrenCount(1));
		Intent task = AppStart.click(main, view, 3, 1);
		assertEquals(ShowTaskActivity.class.getName(), task.getComponent().getClassName());
		Activity show = Robolectric.buildActivity(ShowTaskActivity.class, task).setup().get();
		((ShowTaskActivity) show).EnableAlarm(null);
		assertEquals(1, org.litepal.crud.DataSupport.where("name = ?", "家庭旅行").find(com.minolio.bean.Task.class).size());
	}
}
