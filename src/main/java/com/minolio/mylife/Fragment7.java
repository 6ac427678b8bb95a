/*
 * Shows a profile screen: a header with nickname, days lived and days left, a stored or newly
 * generated user ID and an avatar, a ring of six area scores, and an expandable list of items read
 * from six XML files. onCreateView wires the views, fills groupData and childData through
 * serchAll, which runs one parser per file and then initList to bind them, and places the score
 * views with RefreshValueEx. onResume calls RefreshValue, which reloads profile values and the
 * averaged scores from LitePal each time the page is shown. groupData and childData are parallel
 * lists shared by the parsers, the adapter and the child click handler, so their indexes must stay
 * aligned. Header taps open settings, score taps open the assessment screens, and list-child taps
 * open a detail activity chosen by the child's group key.
 */
package com.minolio.mylife;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.minolio.bean.AssessReport;
import com.minolio.bean.MeBean;
import com.minolio.person.Person;
import com.minolio.service.PreferencesService;
import com.minolio.util.Ddate;
import com.minolio.util.SelectPicPopupWindow;
import com.minolio.util.UserUtil;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The view is built once in onCreateView and refreshed in onResume; the host must be MainActivity,
 * because onResume casts the activity to it.
 */
public class Fragment7 extends Fragment {

	TextView nickname;
	TextView leftday;
	TextView userid;
	/**
	 * RefreshValue sets the max to days lived plus days left and the progress to days lived.
	 */
	ProgressBar pb;
	ImageView rightimg;
	ImageView iv_personal_icon;
	/**
	 * Loaded once in onCreateView and replayed by RefreshValue on each score view that has no
	 * complete result.
	 */
	Animation shake;
	LinearLayout titleLayout;

	View mainview;

	ListView meListView;
	TextView memo;
	TextView title;
	Button btnSetting;
	/**
	 * Labels from R.array.total_assess. RefreshValueEx reads indexes 0 to 5, so the array needs at
	 * least six entries.
	 */
	String[] titles;
	private PreferencesService pre_service;

	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	protected static Uri tempUri;

	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;

	ArrayAdapter<MeBean> adapter;
	/**
	 * Map keys shared by the XML parsers, the adapter mappings and the extras sent on child
	 * clicks. The GROUP_* values match what each parser stores under GROUP and what the child
	 * click handler compares against.
	 */
	private static final String TYPE = "type";
	private static final String CLASS = "class";
	private static final String GROUP = "group";
	private static final String MEMO = "memo";
	private static final String NAME = "name";
	private static final String HOUR = "hour";
	private static final String MIN = "min";
	private static final String TIME = "time";
	private static final String DATE = "date";
	private static final String PRICE = "price";
	private static final String YEAR = "year";
	private static final String DAY = "day";
	private static final String MONTH = "month";
	private static final String GROUP_TASK = "task";
	private static final String GROUP_ALARM = "alarm";
	private static final String GROUP_PRODUCT = "product";
	private static final String GROUP_SERVICE = "service";
	private static final String GROUP_KNOW = "knowledge";
	private static final String GROUP_ASSESS = "assess";
	/**
	 * One map per non-empty source file, holding only NAME. Entry n always pairs with childData
	 * entry n, because each parser adds both or neither.
	 */
	List<Map<String, String>> groupData = new ArrayList<>();// 组数据
	List<List<Map<String, String>>> childData = new ArrayList<>();// 子列表数据

	private ExpandableListView listView;
	private ExpandableListAdapter mAdapter;
	/**
	 * Number of equal slots on the circle used by RefreshValueEx. Score indexes 1 to 5 fill them,
	 * and index 0 keeps its layout position.
	 */
	private final int COUNT = 5;
	/**
	 * Circle radius in dp, converted to pixels by dip2px before use.
	 */
	private final int RADUS = 120;
	/**
	 * Request code for the screens started from a score or memo tap.
	 */
	private static final int REQUEST_CODE = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to container, because the fragment host adds
		// the returned view itself.
		mainview = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_me, container, false);

		// Loaded before RefreshValueEx, which copies these labels into the ids1 views.
		titles = getStrArray(R.array.total_assess);

		nickname = (TextView) mainview.findViewById(R.id.me_nickname);
		leftday = (TextView) mainview.findViewById(R.id.me_leftday);
		pb = (ProgressBar) mainview.findViewById(R.id.progressBar1);
		userid = (TextView) mainview.findViewById(R.id.me_uid);
		rightimg = (ImageView) mainview.findViewById(R.id.me_right_icon);
		iv_personal_icon = (ImageView) mainview.findViewById(R.id.me_left_icon);
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

		pre_service = new PreferencesService(getActivity());

		// Every header view opens the settings screen. Each gets its own stateless listener
		// instance.
		userid.setOnClickListener(new settingOnClickListener());
		nickname.setOnClickListener(new settingOnClickListener());
		rightimg.setOnClickListener(new settingOnClickListener());
		iv_personal_icon.setOnClickListener(new settingOnClickListener());
		leftday.setOnClickListener(new settingOnClickListener());
		pb.setOnClickListener(new settingOnClickListener());

		listView = (ExpandableListView) mainview
				.findViewById(R.id.expandableListView1);

		// 点击子列表项后的事件处理：
		ExpandableListView.OnChildClickListener childListener;
		// Picks the detail activity from the child's GROUP value. A child with an unknown or
		// missing GROUP starts nothing, yet the tap is still consumed by returning true.
		childListener = new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent intent = null;
				Log.i("OnChildClickListener", "arg2 = "
						+ groupData.get(groupPosition).get(NAME)
						+ "arg3 = "
						+ childData.get(groupPosition).get(childPosition)
								.get(NAME));

				// groupPosition indexes both groupData and childData, which is why the parsers
				// keep the two lists aligned.
				Map<String, String> curChildMap = childData.get(groupPosition)
						.get(childPosition);

				if (GROUP_TASK.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(), ShowTaskActivity.class);
				} else if (GROUP_KNOW.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(),
							ShowMemoActivity.class);
				} else if (GROUP_ALARM.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(), ShowAlarmActivity.class);
				} else if (GROUP_ASSESS.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(), AssessActivity.class);
				} else if (GROUP_PRODUCT.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(), ShowProductActivity.class);
				} else if (GROUP_SERVICE.equals(curChildMap.get(GROUP))) {
					intent = new Intent(getActivity(), ShowServiceActivity.class);
				}

				if (intent != null) {
					intent.putExtra(MEMO, childData.get(groupPosition).get(
							childPosition).get(MEMO));
					intent.putExtra("title",
							childData.get(groupPosition).get(childPosition)
									.get(NAME));
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					// The cast holds because every child map is created as a HashMap, which is
					// Serializable. The receiver gets every key the parser stored, such as CLASS,
					// TIME or PRICE.
					intent.putExtra("message", (Serializable) curChildMap);
					getActivity().startActivity(intent);
				}

				return true;
			}
		};
		listView.setOnChildClickListener(childListener);
		// The list data is built before RefreshValueEx lays out the scores. Profile values and
		// scores are left to RefreshValue, which runs from onResume.
		serchAll();

		RefreshValueEx();
		return mainview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Pairs ids[i] with ids1[i], writes label titles[i] and attaches the score listener. For i
	 * from 1 to 5 it moves both views onto a circle of radius RADUS dp around their anchor, at
	 * angle (i + 0.5) × 360/COUNT degrees, so i = 1 gives 108° and i = 2 gives 180°. At density 2
	 * the radius is 240 px; at 180° cos is -1, giving bottomMargin 240 and rightMargin 0, so that
	 * view sits 240 px above its anchor.
	 */
	public void RefreshValueEx() {
		int radus = dip2px(getActivity(), RADUS);

		for (int i = 0; i < ids.length; i++) {

			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			textview1.setText(titles[i]);
			// Index 0 keeps the position set by the layout; only indexes 1 to 5 go on the circle.
			if (i != 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textview
						.getLayoutParams();
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) textview1
						.getLayoutParams();

				// 按COUNT等分圆周，将评分项排布在半径为radus的圆上
				layoutParams.bottomMargin = (-(int) Math
						.round(radus * Math.cos(Math.PI * 2 / COUNT * (i + 0.5))));
				layoutParams.rightMargin = ((int) Math.round(radus
						* Math.sin(Math.PI * 2 / COUNT * (i + 0.5))));

				// The label shares the score's horizontal offset and sits 15 dp lower. At 108° and
				// density 2, bottomMargin is round(240 × 0.309) = 74 and rightMargin is 228, so
				// the label gets bottomMargin 74 - 30 = 44.
				layoutParams1.bottomMargin = layoutParams.bottomMargin
						- dip2px(getActivity(), 15);
				layoutParams1.rightMargin = layoutParams.rightMargin;

				textview.setAlpha(0.8f);
				textview.setLayoutParams(layoutParams);
				textview1.setLayoutParams(layoutParams1);
			}
			// Attached to all six score views, including index 0.
			textview.setOnClickListener(new scoreOnClickListener());

		}
	}

	/**
	 * Reloads every value that can change while the fragment is paused: name, birthday-based day
	 * counts, user ID, avatar and the six area scores. It relies on mainview and the view fields
	 * set in onCreateView, which runs before onResume.
	 */
	public void RefreshValue() {

		nickname.setText(Person.master.attributetoString(Person.type_name));
		// attris[type_birthday] must hold a Date.
		Date birthday = (Date) Person.master.attris[Person.type_birthday].getValue();
		leftday.setText(String.format("已生存%d天/剩余%d天到百岁",
				Ddate.getLifeDay(birthday), Ddate.getLeftDay(birthday)));
		// Each day count is cast to int separately before adding, so the filled share of the bar
		// equals the share of the whole span already lived.
		pb.setMax((int) Ddate.getLifeDay(birthday)
				+ (int) Ddate.getLeftDay(birthday));
		pb.setProgress((int) Ddate.getLifeDay(birthday));

		String uid = pre_service.getPreference(R.string.cfg_userid);
		// An empty ID, or one containing "unknown", is replaced by a new upper-case random UUID.
		// The UUID is saved before registration, so later calls read it back instead of generating
		// another.
		if (uid.isEmpty() || uid.contains("unknown")) {
			uid = UUID.randomUUID().toString().toUpperCase();
			pre_service.save(R.string.cfg_userid, uid);
			UserUtil.regUser(uid);

		}

		userid.setText("ID：" + uid);

		String avatarSrc = pre_service.getPreference(R.string.cfg_avatar);
		// An empty path, or a file that decodeFile cannot decode (it then returns null), leaves
		// the current icon unchanged.
		if (!avatarSrc.isEmpty()) {
			Bitmap bitmap = BitmapFactory.decodeFile(avatarSrc);
			if (bitmap != null) {
				iv_personal_icon.setImageBitmap(bitmap);
			}
		}

		for (int i = 0; i < ids.length; i++) {

			TextView textview = (TextView) mainview.findViewById(ids[i]);
			TextView textview1 = (TextView) mainview.findViewById(ids1[i]);
			// An empty result means at least one item in that area has no saved report; the view
			// then shakes and keeps its current text.
			String ret = getReportResult(i);
			if (!ret.isEmpty()) {
				textview.setText(ret);
			} else {
				textview.startAnimation(shake);
			}
		}

	}

	/**
	 * Divides by display density and adds 0.5 before truncating, so positive values round to
	 * nearest; at density 1.5, 180 px gives 120.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Multiplies by density and rounds the same way; at density 1.5, 15 dp is 22.5 + 0.5 = 23 px
	 * and 120 dp is 180 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// 获得Activity中的文字内容
	private String getStringEx(int resId) {
		// Needs an attached fragment, since getActivity() supplies the resources.
		// scoreOnClickListener reads R.string.text_start_assess through this method.
		Application application = getActivity().getApplication();
		return application.getResources().getString(resId);
	}

	// 获得Activity中的文字数组
	private String[] getStrArray(int resId) {

		return getActivity().getResources().getStringArray(resId);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("onResume7", "ennter...");
		// Runs on every return to this page, so scores saved by the assessment screens appear
		// here. The cast below requires the host to be MainActivity.
		RefreshValue();
		((MainActivity) getActivity()).ReflashNewMsg();
	}

	/**
	 * Averages the latest report of each item in area index and formats the result as two digits
	 * followed by 分. It returns an empty string unless every item has a report, and index must be
	 * 0 to 5 to fit items. With items scoring 80, 70 and 91 the average is 80.33, giving "80分".
	 * With 7 and 8 the average is 7.5, which DecimalFormat's default half-even rounding turns into
	 * "08分".
	 */
	public String getReportResult(int index) {
		int assess_count = 0;
		double sum = 0;
		String result = "";
		DecimalFormat df;
		df = new DecimalFormat("00分");
		int[] items = { R.array.health_assess, R.array.family_assess,
				R.array.study_assess, R.array.work_assess1,
				R.array.wealth_assess, R.array.social_assess };

		// Shadows the titles field: these are the item names of one area, not the area labels.
		// Element 0 is skipped by the loop below.
		String[] titles = getStrArray(items[index]);

		for (int i = 1; i < titles.length; i++) {
			// The item name serves as the LIKE pattern, so any % or _ inside it acts as a
			// wildcard. Ordering by datetime descending makes findFirst return the newest report,
			// loaded eagerly because of the true flag.
			AssessReport report = DataSupport.where(" assess like ?",
					titles[i]).order("datetime desc").findFirst(AssessReport.class,true);

			if (report != null) {
				assess_count++;
				sum += report.getResult();
			}
		}

		// A partial area yields an empty string, so RefreshValue shakes the view rather than
		// showing an average over fewer items.
		if (assess_count == titles.length - 1) {
			result = df.format((sum / assess_count));
		}
		return result;
	}

	/**
	 * Replays the shake on ids[0] with a freshly loaded animation rather than the shake field.
	 */
	public void ShakeView() {
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);// 加载动画资源文件

		mainview.findViewById(R.id.textView).startAnimation(shake);
	}

	/**
	 * Rebuilds both lists from scratch, and the call order sets the group order on screen. A file
	 * that fails or yields no items leaves its group out, which shifts the positions of the groups
	 * after it.
	 */
	public void serchAll() {
		groupData.clear();
		childData.clear();
		serchKnowlege();

		serchAssess();

		serchAlarm();

		serchTask();
		serchProduct();
		serchService();
		initList();
	}

	/**
	 * Leaves the list empty by building a new adapter over the cleared data.
	 */
	public void clearAll() {
		groupData.clear();
		childData.clear();
		initList();
	}

	/**
	 * Reads cfg/list_service.xml as a flat stream of tags. A gname tag sets the CLASS for the
	 * items that follow, a service tag starts a new child map, and field tags fill the current
	 * map. The map joins the list only when its memo tag is read, so memo must come last in each
	 * item, and items without one are dropped. Any exception, such as a field tag before the first
	 * service tag, aborts the parse, and the group is not added at all.
	 */
	public void serchService() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "相关服务");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_service.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			// This only logs whether the file opened; the parse goes ahead either way, and any
			// failure lands in the catch below.
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {
						if ("gname".equals(parser.getName())) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() at the bottom of the loop moves past it.
							strcls = parser.nextText();
						} else if ("service".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据
							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, "service");
						} else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						}

						else if (TYPE.equals(parser.getName())) {
							Log.i("initList", "type");
							curChildMap.put(TYPE, parser.nextText());
						}

						else if (PRICE.equals(parser.getName())) {
							Log.i("initList", "hour");
							curChildMap.put(PRICE, parser.nextText());
						} else if ("tel".equals(parser.getName()) || "address".equals(parser.getName())) {
							// tel and address are stored under their own tag names.
							curChildMap.put(parser.getName(), parser.nextText());
						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			// The group and its children are added together, and only when at least one item was
			// read, which keeps both lists index-aligned.
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same parsing rules as serchService, reading cfg/list_product.xml with product as
	 * the item tag and the GROUP value.
	 */
	public void serchProduct() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "相关产品");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_product.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {
						if ("gname".equals(parser.getName())) {
							strcls = parser.nextText();
						} else if ("product".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据
							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, "product");
						}

						else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						}

						else if (TYPE.equals(parser.getName())) {
							Log.i("initList", "type");
							curChildMap.put(TYPE, parser.nextText());
						}

						else if (PRICE.equals(parser.getName())) {
							Log.i("initList", "hour");
							curChildMap.put(PRICE, parser.nextText());
						} else if ("tel".equals(parser.getName()) || "address".equals(parser.getName())) {
							curChildMap.put(parser.getName(), parser.nextText());
						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same structure as serchService for cfg/list_alarm.xml. Items carry hour and min
	 * instead of price, tel and address, plus a code taken from the alarm tag's first attribute.
	 */
	public void serchAlarm() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "相关提醒");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_alarm.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {
						if ("gname".equals(parser.getName())) {
							strcls = parser.nextText();
						} else if ("alarm".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据

							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, "alarm");
							// getAttributeValue(0) returns the first attribute in document order,
							// whatever its name. An alarm tag with no attribute throws, which
							// drops the whole alarm group.
							curChildMap.put("code", parser.getAttributeValue(0));
						}

						else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						}

						else if (TYPE.equals(parser.getName())) {
							Log.i("initList", "type");
							curChildMap.put(TYPE, parser.nextText());
						}

						else if (HOUR.equals(parser.getName())) {
							Log.i("initList", "hour");
							curChildMap.put(HOUR, parser.nextText());

						} else if (MIN.equals(parser.getName())) {
							Log.i("initList", "min");
							curChildMap.put(MIN, parser.nextText());
							// TIME is built when min is read, so hour must come first. Hour 7 and
							// min 30 give "7:30", while a missing hour gives "null:30".
							curChildMap.put(
									TIME,
									curChildMap.get(HOUR) + ":"
											+ curChildMap.get(MIN));
						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same structure for cfg/list_task.xml. Date and time arrive as whole strings and are
	 * also split into their parts, and the code is offset by 10000.
	 */
	public void serchTask() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "相关任务");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_task.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {
						if ("gname".equals(parser.getName())) {

							strcls = parser.nextText();

						} else if ("task".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据

							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, GROUP_TASK);
							// The first attribute is parsed as an integer and shifted by 10000, so
							// 5 becomes "10005". A non-numeric value throws NumberFormatException,
							// which drops the whole task group.
							curChildMap.put("code", String.valueOf(Integer.valueOf(parser.getAttributeValue(0)) + 10000));
						} else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						}

						else if (TYPE.equals(parser.getName())) {
							curChildMap.put(TYPE, parser.nextText());
						}

						else if (DATE.equals(parser.getName())) {
							String strDate = parser.nextText();
							curChildMap.put(DATE, strDate);

							// Expects three dash-separated parts in year, month, day order. Fewer
							// parts throw ArrayIndexOutOfBoundsException, which is caught below,
							// and the task group is lost.
							String[] strs = strDate.split("\\-");
							curChildMap.put(YEAR, strs[0]);
							curChildMap.put(MONTH, strs[1]);
							curChildMap.put(DAY, strs[2]);

						} else if (TIME.equals(parser.getName())) {
							String strTime = parser.nextText();
							curChildMap.put(TIME,
									strTime);
							// Splits on the colon, so "08:15" gives hour "08" and min "15". A
							// value without a colon fails at strs[1], just like a bad date.
							String[] strs = strTime.split("\\:");
							
							curChildMap.put(HOUR,
									strs[0]);

							curChildMap
									.put(MIN, strs[1]);

						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same structure for cfg/list_assess.xml; items carry only name, date and memo.
	 */
	public void serchAssess() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "自我评测");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_assess.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {

						if ("gname".equals(parser.getName())) {

							strcls = parser.nextText();

						} else if ("assess".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据

							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, "assess");
						} else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						}

						else if (DATE.equals(parser.getName())) {
							Log.i("initList", "date");
							curChildMap.put(DATE, parser.nextText());
						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same structure for cfg/list_knowledge.xml, with the fewest fields: name and memo.
	 */
	public void serchKnowlege() {
		Map<String, String> curGroupMap;
		curGroupMap = new HashMap<>();
		curGroupMap.put(NAME, "相关知识");

		try (InputStream is = Utils.openMyFile(getActivity(), "cfg", "list_knowledge.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed" : "opened ");
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); // 产生第一个事件

			List<Map<String, String>> children = new ArrayList<>();
			Map<String, String> curChildMap = null;
			String strcls = "";

			while (event != XmlPullParser.END_DOCUMENT)

			{
				switch (event)

				{
				case XmlPullParser.START_TAG:

					if (GROUP.equals(parser.getName()) == false) {

						if ("gname".equals(parser.getName())) {
							strcls = parser.nextText();
						} else if ("knowledge".equals(parser.getName())) {
							curChildMap = new HashMap<>();// 初始化子项数据

							curChildMap.put(CLASS, strcls);
							curChildMap.put(GROUP, "knowledge");
						} else if (NAME.equals(parser.getName())) {
							curChildMap.put(NAME, parser.nextText());

						} else if (MEMO.equals(parser.getName())) {
							curChildMap.put(MEMO, parser.nextText());

							children.add(curChildMap);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (GROUP.equals(parser.getName())) {
					}
					break;
				default:
					break;

				}

				event = parser.next();// 进入下一个元素并触发相应事件

			}
			if (children.size() > 0) {
				childData.add(children);
				groupData.add(curGroupMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化列表
	public void initList() {

		// Groups map NAME and MEMO, though group maps hold only NAME. Children show NAME, MEMO and
		// CLASS in textView1, textView2 and textView4. The adapter reads groupData and childData
		// directly, so both must be filled before this runs.
		mAdapter = new SimpleExpandableListAdapter(getActivity(), groupData,// 组列表的内容
				R.layout.list_items_serch_group,
				new String[] { NAME, MEMO },// 每个列表项显示的的KEY
				new int[] { R.id.textView1, R.id.textView2 },// 将NAME、MEMO映射到TextView控件上，每个id表示一个控件。
				childData, // 子列表内容
				R.layout.list_items_serch_memo,
				new String[] { NAME, MEMO, CLASS },
				new int[] { R.id.textView1, R.id.textView2, R.id.textView4 }) {
			// true为可以点击,若false为不可以点击
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Returning true lets child rows take taps, so childListener from onCreateView
				// receives them.
				return true;
			}

			@Override
			public View getChildView(int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {

				View ret_view;
				// Returns the row built by the base adapter unchanged.
				ret_view = super.getChildView(groupPosition, childPosition,
						isLastChild, convertView, parent);
				return ret_view;
			}
		};

		// All groups are expanded after binding, so every item shows without a tap on its group.
		listView.setAdapter(mAdapter);
		// 默认展开
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * Shared by the six header views; every tap opens SettingActivity with no extras.
	 */
	class settingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Chooses the target screen from the tapped score view's text and titles it with the label
	 * paired through ids and ids1.
	 */
	class scoreOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String titleString = ((TextView) view).getText().toString();
			Log.i("scoreOnClickListener", "titleString=" + titleString);
			Intent intent;

			// A view still showing the text_start_assess string opens AssessActivity. Any other
			// text, such as a score written by RefreshValue, opens AssessResultActivity.
			if (!titleString.equals(getStringEx(R.string.text_start_assess))) {
				intent = new Intent(getActivity(), AssessResultActivity.class);
			} else {
				intent = new Intent(getActivity(), AssessActivity.class);
			}

			// The title sent is the label, not the score; if the view is not in ids, the tapped
			// text is kept.
			for (int i = 0; i < ids.length; i++) {
				if (view.getId() == ids[i]) {
					TextView textview1 = (TextView) mainview
							.findViewById(ids1[i]);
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
	 * Opens ShowMemoActivity titled with the tapped view's own text, using the same request code
	 * as the score taps.
	 */
	class memoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String titleString = ((TextView) view).getText().toString();
			Intent intent;

			intent = new Intent(getActivity(), ShowMemoActivity.class);

			intent.putExtra("title", titleString);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	/**
	 * Score views in area order. Index i matches ids1[i], titles[i] and the i-th array in
	 * getReportResult, and index 0 is the view RefreshValueEx leaves in place.
	 */
	int[] ids = { R.id.textView, R.id.TextView01, R.id.TextView02,
			R.id.TextView03, R.id.TextView04, R.id.TextView05 };

	/**
	 * Label views paired by index with ids. Their shared length of 6 bounds every loop over the
	 * scores.
	 */
	int[] ids1 = { R.id.TextView000, R.id.TextView001, R.id.TextView002,
			R.id.TextView003, R.id.TextView004, R.id.TextView005 };

}
