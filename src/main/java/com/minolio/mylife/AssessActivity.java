/*
 * Runs a multiple-choice self-assessment chosen by the "title" extra. The inner QuestionUtils
 * parses answer sets, suggestion texts and the matching questions from XML files in the cfg
 * folder, and the activity shows them one at a time on five radio buttons, storing each choice in
 * the current Question. The next button will not move on until the question is answered, and it
 * turns into submit on the last one. On submit, docalculate turns the answers into percentage
 * scores saved through LitePal, then the result opens AssessResultActivity or, when a "call" extra
 * was given, goes to DialogueDispatch.
 */
package com.minolio.mylife;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.minolio.bean.AssessObject;
import com.minolio.bean.AssessReport;
import com.minolio.bean.Question;
import com.minolio.dialogue.DialogueDispatch;
import com.minolio.service.SuggestService;
import com.minolio.util.SoundUtil;
import com.minolio.util.Utils;

import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssessActivity extends Activity {
	public static final int RESULT_CODE = 10;
	private String title;
	private QuestionUtils questionUtils;
	private RadioGroup radioGroup;
	private Button nextBtn;
	private Button preBtn;
	private RadioButton radiobtn1;
	private RadioButton radiobtn2;
	private RadioButton radiobtn3;
	private RadioButton radiobtn4;
	private RadioButton radiobtn5;
	private TextView questionIndex;
	private TextView questionTitle;
	/**
	 * Maps an answer position 0 to 4 to the id of its radio button; filled by initData and read
	 * when a saved answer is shown again.
	 */
	private SparseIntArray radioArray = new SparseIntArray(3);
	private TextView leftTime;
	/**
	 * Position of the shown question in questionUtils.questionList; moved only by preQuestion and
	 * nextQuestion.
	 */
	private int mIndexCurrent = 0;
	/**
	 * Set true around programmatic check changes, so the listener still stores the answer but
	 * plays no ding.
	 */
	public boolean isClear = false;
	/**
	 * Non-null when the caller passed a "call" extra; then the result is sent as a dialogue
	 * message instead of opening the result screen.
	 */
	private String callName;
	private int groupIndex, childIndex;
	/**
	 * Overall report, created in the QuestionUtils constructor and filled by initQuestionList and
	 * docalculate.
	 */
	public AssessReport report;
	Map<String, String> params;

	/**
	 * Sub-item arrays in the same order as the entries of R.array.total_assess, so the title's
	 * position there picks the array.
	 */
	int[] AssessList = { R.array.health_assess, R.array.family_assess,
			R.array.study_assess, R.array.work_assess1,
			R.array.wealth_assess, R.array.social_assess
			};
	/**
	 * Sub-item names of this assessment; stays null when the title is not in total_assess, and
	 * then docalculate makes no per-item reports.
	 */
	String[] titles = null;
	/**
	 * Question count per entry of titles, counted from list_assess.xml by initAssessItem.
	 */
	int[] itemCounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess);
		title = getIntent().getStringExtra("title");
		callName = getIntent().getStringExtra("call");// 判断测试结果返回处理
		setTitle(title + getString(R.string.title_assess));

		questionIndex = (TextView) findViewById(R.id.question_index);
		questionTitle = (TextView) findViewById(R.id.question);
		leftTime = (TextView) findViewById(R.id.left_time);
		radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);
		radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);
		radiobtn3 = (RadioButton) findViewById(R.id.radiobtn3);
		radiobtn4 = (RadioButton) findViewById(R.id.radiobtn4);
		radiobtn5 = (RadioButton) findViewById(R.id.radiobtn5);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		preBtn = (Button) findViewById(R.id.pre_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		Log.i("AssessActivity.oncreate", title);

		// Building QuestionUtils parses the XML files and creates report, so it must come before
		// anything that reads questionList.
		questionUtils = new QuestionUtils(groupIndex, childIndex);
		questionUtils.reinitializeDatas();
		// initData must run before preQuestion, whose refresh reads radioArray.
		initData();
		// With mIndexCurrent at 0, this shows the first question and hides the previous button.
		preQuestion();
		// The listener is attached after the first refresh, so that refresh's clearCheck reaches
		// no listener.
		initListener();

		int flags = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() ^ flags, flags);
		
		String[] assessitems = getResources().getStringArray(R.array.total_assess);
		// A result of -1 means the title was not found, and titles then stays null.
		int itemIndex = Utils.getArrayIndex(assessitems,title);
		if(itemIndex != -1){
			titles = getResources().getStringArray(AssessList[itemIndex]);
			initAssessItem();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	private void initListener() {
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radiogroup,
							int checkId) {
						// clearCheck calls this with -1, which matches no branch, so clearing the
						// radios never changes the stored answer.
						Question question = questionUtils.questionList
								.get(mIndexCurrent);
						if (checkId == R.id.radiobtn1) {
							// The chosen position is stored on the question; refreshQuestionView
							// maps it back to a radio id through radioArray.
							question.setIsSelected(true);
							question.setIndex(0);
							if(!isClear)SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING,0);
						} else if (checkId == R.id.radiobtn2) {
							question.setIsSelected(true);
							question.setIndex(1);
							if(!isClear)SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING,0);
						} else if (checkId == R.id.radiobtn3) {
							question.setIsSelected(true);
							question.setIndex(2);
							if(!isClear)SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING,0);
						} else if (checkId == R.id.radiobtn4) {
							question.setIsSelected(true);
							question.setIndex(3);
							if(!isClear)SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING,0);
						} else if (checkId == R.id.radiobtn5) {
							question.setIsSelected(true);
							question.setIndex(4);
							if(!isClear)SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING,0);
						}
					}
				});
	}

	/**
	 * 上一题
	 */
	private void preQuestion() {
		// Going back never leaves the screen on the last question, so the label returns to next.
		nextBtn.setText("下一题");
		// At the first question the index stays 0 and the same question is redrawn.
		if (mIndexCurrent == 0) {
			mIndexCurrent = 0;
			preBtn.setVisibility(View.GONE);
		} else {
			mIndexCurrent--;
			preBtn.setVisibility(mIndexCurrent == 0 ? View.GONE : View.VISIBLE);
		}
		Question question = questionUtils.questionList.get(mIndexCurrent);
		refreshQuestionView(mIndexCurrent, question);
	}

	/**
	 * 问题和答案
	 * 
	 * @param indexCurrent
	 * @param question
	 */
	private void refreshQuestionView(int indexCurrent, Question question) {
		// Shows a one-based position, e.g. the fourth of 20 questions as 4/20.
		questionIndex.setText((indexCurrent + 1) + "/"
				+ questionUtils.questionList.size());
		questionTitle.setText(question.getTitle());
		// Remaining time is ten per question still ahead, counting this one: index 3 of 20 gives
		// (20 - 3) * 10 = 170.
		leftTime.setText(String.format(getString(R.string.left_time),
				(questionUtils.questionList.size() - indexCurrent) * 10));
		// Each question needs at least five answer texts, or get throws here.
		radiobtn1.setText(question.getAnswerArray().get(0));
		radiobtn2.setText(question.getAnswerArray().get(1));
		radiobtn3.setText(question.getAnswerArray().get(2));
		radiobtn4.setText(question.getAnswerArray().get(3));
		radiobtn5.setText(question.getAnswerArray().get(4));
		// A question answered before gets its radio checked again; otherwise the group is cleared.
		if (question.isSelected()) {
			int checkID = radioArray.get(question.getIndex());
			radioGroup.check(checkID);
		} else {
			radioGroup.clearCheck();
		}
	}

	private void initData() {
		radioArray.append(0, R.id.radiobtn1);
		radioArray.append(1, R.id.radiobtn2);
		radioArray.append(2, R.id.radiobtn3);
		radioArray.append(3, R.id.radiobtn4);
		radioArray.append(4, R.id.radiobtn5);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_btn:

			// isClear keeps the restored answer's check silent, and DING2 then plays once for the
			// move back.
			isClear = true;
			preQuestion();
			isClear = false;
			SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_DING2,0);
			break;
		case R.id.next_btn:
			// The question is taken before clearCheck; since the listener ignores the cleared
			// state, its stored selection survives.
			Question question = questionUtils.questionList.get(mIndexCurrent);
			isClear = true;
			radioGroup.clearCheck();
			isClear = false;
			
			if (question.isSelected()) {
				
				// The button text holds the state: it reads 提交 only after nextQuestion has reached
				// the last question.
				if (nextBtn.getText() == "提交") {
					submitAnswer();
					SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_OVER,0);
				} else {
					
					isClear = true;
					nextQuestion();
					isClear = false;
					SoundUtil.play(AssessActivity.this,SoundUtil.SOUND_NEXT,0);
				}
			} else {
				// An unanswered question blocks both moving on and submitting.
				Toast.makeText(AssessActivity.this, "还未选中问题答案", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * 下一题
	 */
	private void nextQuestion() {
		// After a move forward there is always a previous question to go back to.
		preBtn.setVisibility(View.VISIBLE);

		// From the second-to-last question onward, the index jumps to the last one and the button
		// becomes submit; e.g. with 10 questions, index 8 moves to 9. With a single question, 0 >=
		// -1 holds, so the index stays 0 and only the label changes.
		if (mIndexCurrent >= questionUtils.questionList.size() - 2) {
			mIndexCurrent = questionUtils.questionList.size() - 1;
			nextBtn.setText("提交");
		} else {
			nextBtn.setText("下一题");
			mIndexCurrent++;
		}
		Question question = questionUtils.questionList.get(mIndexCurrent);

		refreshQuestionView(mIndexCurrent, question);
	}

	private void submitAnswer() {
		// docalculate saves the overall and per-item reports before the result screen or message
		// uses them.
		questionUtils.docalculate();
		SuggestService.initSuggestList();
		SuggestService.enableAlarmTask(AssessActivity.this, title);

		if (callName == null) {
			Intent intent = new Intent(this, AssessResultActivity.class);
			intent.putExtra("title", title);
			startActivity(intent);
		} else {
			// The report text is sent in place of opening the result screen when the caller gave a
			// "call" extra.
			DialogueDispatch.sendMsg(this, report.getReportTxt());
		}

		// The assessment screen closes in both cases.
		finish();
	}
	
	
	/**
	 * Counts, for each entry of titles, the <question> tags that follow a <name> equal to that
	 * entry in list_assess.xml; docalculate later uses these counts to cut questionList into
	 * per-item reports.
	 */
	public void initAssessItem() {
		XmlPullParserFactory factory;
		int eventType,index;
		// One counter per sub-item; an entry whose name never appears stays 0.
		itemCounts = new int[titles.length];
		boolean findChild = false;
		try (InputStream is = Utils.openMyFile(this,"cfg", "list_assess.xml")) {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser	parser = factory.newPullParser();
			Log.i("initList", is == null ? "open failed"	: "opened ");
			parser.setInput(is, "UTF-8");
			eventType = parser.getEventType();
			index = 0;
			Log.i("initList", "title = " + title);
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Log.i("initList", "START_DOCUMENT");
					break;
				case XmlPullParser.START_TAG:
					Log.i("initList", "START_TAG");

					if ("name".equals(parser.getName())) {
						String strTemp = parser.nextText();
						Log.i("initList", title + " = " + strTemp);
						// An exact match of the <name> text against titles decides whether the
						// following <question> tags are counted; a repeated name resets its
						// counter to 0.
						index = Utils.getArrayIndex(titles,strTemp);
						if( index != -1){
							findChild = true;
							itemCounts[index] = 0;
							Log.i("initList", "title = " + title);
						}else findChild = false;
					} else if ("question".equals(parser.getName())) {
						// index is valid whenever findChild is true, because both are set by the
						// same <name>.
						if(findChild)itemCounts[index]++;
					}
					break;
				case XmlPullParser.END_TAG:
					if ("assess".equals(parser.getName())) {
					} else if ("group".equals(parser.getName())) {
					}
					break;
				default:
					break;
				}
				eventType = parser.next();

			}
		} catch (Exception e) {
			// On any read or parse error a toast is posted, and the counts keep what was counted
			// so far.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AssessActivity.this, "文件读取异常", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return;
		}

		for(index = 0; index < itemCounts.length;index++){
			Log.i("initAssessItem", "itemCount"+index+"="+itemCounts[index]);
		}
	}

	/**
	 * Holds the parsed data and the scoring. The constructor creates the outer report, then parses
	 * answers, suggestions and questions in that order; questions take their answer texts from
	 * answers, so that order is needed. The activity reads questionList and marks answers on it
	 * while paging.
	 */
	public class QuestionUtils {
		/**
		 * Five choice values, highest first; scoreArray[0] is the top score used to turn sums into
		 * percentages.
		 */
		public double[] scoreArray =  {5, 4, 3, 2, 1 };
		public List<Question> questionList;
		public int[] Suggestions = { R.array.suggestion1, R.array.suggestion2,
				R.array.suggestion3, R.array.suggestion4, R.array.suggestion5,
				R.array.suggestion6 };

		/**
		 * Answer sets in file order; a question's first attribute picks one by its 1-based
		 * position.
		 */
		List<List<String>> answers = null;
		/**
		 * suggestItems.get(i) names the item whose suggestion texts are suggests.get(i); both are
		 * filled in parse order.
		 */
		List<String> suggestItems =null;
		List<List<String>> suggests = null;

		private QuestionUtils() {
		}

		private QuestionUtils(int group, int child) {
			report = new AssessReport();
			initAnswerList();
			initSuggestList();
			initQuestionList(group, child);
		}

		public void reinitializeDatas() {
			// Every question starts unanswered, with index -1 and no selection.
			for (int i = 0; i < questionList.size(); i++) {
				questionList.get(i).setIsSelected(false);
				questionList.get(i).setIndex(-1);
			}
		}

		private String getString(int resId) {
			return getApplication().getResources().getString(resId);
		}

		private String[] getStrArray(int arrayResId) {
			return getApplication().getResources().getStringArray(arrayResId);
		}

		/**
		 * Builds the overall report first, then one report per sub-item, and saves each report's
		 * objects before the report itself.
		 */
		private void docalculate() {
			double sum;
			Time time = new Time();
			time.setToNow();

			sum = 0;
			report.setDatetime(new Date(System.currentTimeMillis()));
			int index;
			double objScore = 0;
			int objNum = 0;
			AssessObject obj = null;
			String temp = "";
			// Consecutive questions with the same assess object are merged into one AssessObject;
			// the same name after a different one starts a new object.
			for (index = 0; index < questionList.size(); index++) {
				sum += questionList.get(index).getScore();
				
				Log.i("docalculate", "temp = " + temp + " questionList.get(i).getAssessobject() = "+questionList.get(index).getAssessobject());
				// E.g. two adjacent questions on one object scoring 5 and 3 give objScore 8,
				// objNum 2 and a score of 100 * 8 / 5 / 2 = 80.
				if (temp.equals(questionList.get(index).getAssessobject())) {
					objScore += questionList.get(index).getScore();
					objNum++;
				} else {
					obj = new AssessObject();
					obj.setReport(report);
					temp = questionList.get(index).getAssessobject();
					obj.setName(temp);
					objScore = questionList.get(index).getScore();
					objNum = 1;
					report.getObjects().add(obj);
				}
				obj.setScore(100.0 * objScore / scoreArray[0] / objNum);// 除以最高分值得到百分比
				// Score and suggestion are rewritten after each question, so the values left are
				// those of the object's whole run.
				obj.setSuggestion(getSuggest(obj.getName(), obj.getScore()));
			}
			// E.g. 10 questions summing to 40 give 100 * 40 / 5 / 10 = 80.
			sum = 100.0 * sum / scoreArray[0] / questionList.size();
			report.setResult(sum);
			// The objects are saved before the report that owns them.
			DataSupport.saveAll(report.getObjects());
			report.save();
			
			
			if(titles != null){
				int count;
				index = 0;
				temp = "";
				// Items start at titles[1], while index keeps running from 0 across items, so each
				// item takes the next itemCounts[count] questions in list order. If those counts
				// add up to more than the list size, get throws.
				for (count = 1; count < titles.length; count++) {
					sum = 0;
					AssessReport tempReport = new AssessReport();
					// Each per-item report shares the overall report's type and takes the sub-item
					// name as its assessment.
					tempReport.setType(report.getType());
					tempReport.setAssess(titles[count]);
					tempReport.setDatetime(new Date(System.currentTimeMillis()));
					// Each item starts its own objects, even when its first object has the name
					// of the previous item's last one.
					temp = "";
					int i;
					for(i = 0; i < itemCounts[count];i++,index++){
						sum += questionList.get(index).getScore();
						Log.i("docalculate", "score = " + questionList.get(index).getScore()+"temp = " + temp + " questionList.get(i).getAssessobject() = "+questionList.get(index).getAssessobject());
						if (temp.equals(questionList.get(index).getAssessobject())) {
							objScore += questionList.get(index).getScore();
							objNum++;
						} else {
							obj = new AssessObject();
							obj.setReport(tempReport);
							temp = questionList.get(index).getAssessobject();
							obj.setName(temp);
							objScore = questionList.get(index).getScore();
							objNum = 1;
							tempReport.getObjects().add(obj);
						}
						obj.setScore(100.0 * objScore / scoreArray[0] / objNum);// 除以最高分值得到百分比
						obj.setSuggestion(getSuggest(obj.getName(), obj.getScore()));
						Log.i("docalculate", "obj.getName() = "+obj.getName() + "  obj.getScore() = "+obj.getScore());
					}
					
					// An item with no counted questions divides 0.0 by 0 and gets NaN as its
					// result.
					sum = 100.0 * sum / scoreArray[0] / itemCounts[count];
					tempReport.setResult(sum);
					DataSupport.saveAll(tempReport.getObjects());
					tempReport.save();
					
				}
			
				
			}

		}
		/*
		*	根据赛题和分数，获取产生评估时的建议语
		*
		*	@param item  		评估的选项
		*	@param score  		选项的得分
		*
		*	@return	生成评估建议语
		*/
		public String getSuggest(String item, double score) {
			int group = suggestItems.indexOf(item), index;
			String result;
			if(group != -1){
			// Lists of fewer than five texts only split at 80: below 80 uses the first text,
			// otherwise the second.
			if(suggests.get(group).size() < 5){
				if(score < 80)index = 0;
				else index = 1;
			}else{
				// Five or more texts split into bands of 20: score 80 gives floor(79 / 20) = 3,
				// 100 gives 4 and 20 gives 0.
				index = (int)Math.floor((score-1)/20);
			}
			result = suggests.get(group).get(index);
				}
			else{
				// An item without a suggestion entry gets a fixed fallback text.
				result = "无特别建议。";
			}
			return result;
		}

		/**
		 * Reads list_answer.xml; each <answer> becomes a list of its <item> texts.
		 */
		public void initAnswerList() {
			XmlPullParserFactory factory;
			int eventType;
			List<String> curAnswer = null;
			try (InputStream is = Utils.openMyFile(AssessActivity.this,"cfg", "list_answer.xml")) {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser	parser = factory.newPullParser();
				Log.i("initList", is == null ? "open failed"	: "opened ");
				parser.setInput(is, "UTF-8");
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						Log.i("initList", "START_DOCUMENT");
						break;
					case XmlPullParser.START_TAG:
						Log.i("initList", "START_TAG");

						if ("answers".equals(parser.getName())) {
							answers = new ArrayList<List<String>>();
						} else if ("answer".equals(parser.getName())) {
							curAnswer = new ArrayList<String>();
						} else if ("item".equals(parser.getName())) {
							curAnswer.add(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("answer".equals(parser.getName())) {
							// An answer set joins answers only at its closing tag.
							answers.add(curAnswer);
							curAnswer = null;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();

				}
			} catch (Exception e) {
				// On error a toast is posted, and answers keeps whatever was read, possibly still
				// null.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AssessActivity.this, "文件读取异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
		
		/**
		 * Reads list_suggest.xml: each <name> is appended to suggestItems, and each <item> to the
		 * current suggestion list, which joins suggests at </suggest>.
		 */
		public void initSuggestList() {
			XmlPullParserFactory factory;
			int eventType;
			List<String> curSuggest = null;
			try (InputStream is = Utils.openMyFile(AssessActivity.this,"cfg", "list_suggest.xml")) {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser	parser = factory.newPullParser();
				Log.i("initList", is == null ? "open failed"	: "opened ");
				parser.setInput(is, "UTF-8");
				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						Log.i("initList", "START_DOCUMENT");
						break;
					case XmlPullParser.START_TAG:
						Log.i("initList", "START_TAG");

						if ("suggests".equals(parser.getName())) {
							// Both lists are created together, so they stay index-aligned as long
							// as each <suggest> holds exactly one <name>.
							suggests = new ArrayList<List<String>>();
							suggestItems = new ArrayList<String>();
						} else if ("suggest".equals(parser.getName())) {
							curSuggest = new ArrayList<String>();
						} else if ("name".equals(parser.getName())) {
							suggestItems.add(parser.nextText());
						}else if ("item".equals(parser.getName())) {
							curSuggest.add(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("suggest".equals(parser.getName())) {
							suggests.add(curSuggest);
							curSuggest = null;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();

				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AssessActivity.this, "文件读取异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}

		/**
		 * Reads list_assess.xml and adds a Question for each <question> under a <name> whose text
		 * contains the title, giving it the answer set its first attribute points to.
		 */
		public void initQuestionList(int group, int child) {
			XmlPullParserFactory factory;
			int eventType;
			String object;
			int type = 0;
			boolean findChild = false;
			int index;
			try (InputStream is = Utils.openMyFile(AssessActivity.this,"cfg", "list_assess.xml")) {
				factory = XmlPullParserFactory.newInstance();
				XmlPullParser	parser = factory.newPullParser();
				Log.i("initList", is == null ? "open failed"	: "opened ");
				parser.setInput(is, "UTF-8");
				eventType = parser.getEventType();
				questionList = new ArrayList<Question>();
				Log.i("initList", "title = " + title);
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						Log.i("initList", "START_DOCUMENT");
						break;
					case XmlPullParser.START_TAG:
						Log.i("initList", "START_TAG");

						if ("group".equals(parser.getName())) {
							// The group's first attribute is its integer type, which is kept for a
							// matching name's report.
							type = Integer.valueOf(parser.getAttributeValue(0));
						} else if ("name".equals(parser.getName())) {
							String strTemp = parser.nextText();
							Log.i("initList", title + " = " + strTemp);
							// The match is by substring: any <name> containing the title selects
							// its questions, and each match overwrites the report's assess and
							// type.
							if (strTemp.indexOf(title) != -1) {
								report.setAssess(title);
								report.setType(type);
								findChild = true;
								Log.i("initList", "title = " + title);
							} else
								findChild = false;
						} else if ("question".equals(parser.getName())) {
							if (findChild) {
								// Attributes are read by position: the second is the assess object
								// and the first is the 1-based answer set number.
								object = parser.getAttributeValue(1);
								index = Integer.valueOf(parser.getAttributeValue(0)) - 1;
								Log.i("initList", "index = " + index);
								// nextText reads the question text and moves the parser to its end
								// tag.
								questionList.add(new Question(object,parser
												.nextText(), answers.get(index),
												scoreArray));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("assess".equals(parser.getName())) {
						} else if ("group".equals(parser.getName())) {
						}
						break;
					default:
						break;
					}
					eventType = parser.next();

				}
			} catch (Exception e) {
				// On error a toast is posted, and questionList keeps the questions read so far.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(AssessActivity.this, "文件读取异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	}
}
