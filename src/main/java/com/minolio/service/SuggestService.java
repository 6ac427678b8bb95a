/*
 * Keeps its state in static fields: assessList, dueMonthList and suggestMap are filled elsewhere,
 * and initSuggestList must run before getStar and the three get*String methods, which read the
 * lists it builds. For each assessment name it takes the newest report, records the objects
 * scoring below SCORE_LEVEL, marks the report due when enough months have passed, and notes names
 * that have no report. Alarms and tasks are matched by their comma-separated suggest field, whose
 * items are suggestMap keys; a weak object's name is turned back into its key with getKey.
 */
package com.minolio.service;

import android.content.Context;
import android.util.Log;

import com.minolio.bean.Alarm;
import com.minolio.bean.AssessObject;
import com.minolio.bean.AssessReport;
import com.minolio.bean.Task;
import com.minolio.custom.Constant;
import com.minolio.person.Person;
import com.minolio.util.Ddate;
import com.minolio.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/*
 * SuggestService
 * 建议服务：根据评测报告生成建议，并启用与建议相关的提醒和任务。
 * */

public class SuggestService {
	/**
	 * Maps a suggestion key to an assessment object name; getKey performs the reverse lookup.
	 */
	public static Map<String, String> suggestMap = null;
	public static List<String> assessList = null;
	/**
	 * Parallel to assessList: entry i is the number of months after which assessment i is due
	 * again.
	 */
	public static List<Integer> dueMonthList = null;
	
	/**
	 * Names of low-scoring objects; entry i pairs with suggestItemList entry i.
	 */
	public static List<String> suggestList = null;
	public static List<String> suggestItemList = null;
	public static List<String> dueAssessList = null;
	public static List<String> undoAssessList = null;
	
	/**
	 * False until initSuggestList has filled dueAssessList.
	 */
	public static boolean isLongTime(String title){
		if(dueAssessList != null)
			return dueAssessList.indexOf(title) != -1;
		else
			return false;
	}
	/**
	 * Counts the comma-separated keys whose mapped name is in suggestList and returns that many
	 * leading characters of STAR; for "a,b" with both names weak, that is 2. Only the whole string
	 * is trimmed, so "a, b" looks up " b".
	 */
	public static String getStar(String suggest){
		int count = 0;
		if(!suggest.isEmpty()){
			String[] args = suggest.trim().split(",");
			for(int i = 0; i < args.length; i++){
				String temp = suggestMap.get(args[i]);
				if(temp != null && !temp.isEmpty()){
					if(suggestList.indexOf(temp) != -1){
						count++;
					}
				}
			}
		}
		return Constant.STAR.substring(0, count);
	}
	@SuppressWarnings("deprecation")
	public static void initSuggestList(){
		List<String> list = assessList;
		// With a null or empty assessList the lists keep their previous values, which is null
		// before the first successful call.
		if(list != null && list.size() != 0){
			suggestList= new ArrayList<String>();
			suggestItemList = new ArrayList<String>();
			dueAssessList = new ArrayList<String>();
			undoAssessList = new ArrayList<String>();
			for(int i = 0; i < list.size(); i++){
				// The newest report comes first; the true argument loads associated objects so
				// getObjects returns them.
				AssessReport report = DataSupport.where(" assess like ?", list.get(i)).order("datetime desc").findFirst(AssessReport.class, true);
				if(report != null){
					List<AssessObject> ao = report.getObjects();
					for(AssessObject ob : ao){
						if(ob.getScore() < Constant.SCORE_LEVEL){
							suggestList.add(ob.getName());
							suggestItemList.add(ob.getSuggestion());
						}
					}
					/* 判断离上次测评间隔多长时间 */
					Date date = new Date();					
					long months = Ddate.getDifferMonth(report.getDatetime(),date);
					Log.i("initSuggestList", "months_diff = " + months);
					// Example: a report seven months old with a due value of 6 is added to
					// dueAssessList.
					if(months >= dueMonthList.get(i))
						dueAssessList.add(report.getAssess());
				}else{	/* 没有评测记录 */
					undoAssessList.add(list.get(i));
				}
			}
		}
	}
	public static String getUndoAssessString() {
		String result = "";
        // Requires initSuggestList to have run with a non-empty assessList; it returns "" when
        // every assessment has a report.
        if(undoAssessList.size() > 0){
        	int index = Utils.Random(undoAssessList.size());
        	result = Person.master.attributetoString(Person.type_callname) + "， 您"
        			+ "有关于*" + undoAssessList.get(index) + "*的测评还没有做。建议抽时间做做测评。"; 
        }
		return result;
	}
	public static String getDueAssessString() {
		String result = "";
        if(dueAssessList.size() > 0){
        	int index = Utils.Random(dueAssessList.size());
        	result = Person.master.attributetoString(Person.type_callname) + "， 您"
        			+ "有关于*" + dueAssessList.get(index) + "*的测评已经太久。建议抽时间重新测评。"; 
        }
		return result;
	}
	public static String getAssessSuggest() {
		String result = "";
        if(suggestItemList.size() > 0){
        	// One index is used for both lists, so the printed name and suggestion come from the
        	// same weak object.
        	int index = Utils.Random(suggestItemList.size());
        	result = Person.master.attributetoString(Person.type_callname) + "， 您"
        			+ "有关于*" + suggestList.get(index) + "*的测评建议，内容如下：\n" + suggestItemList.get(index) + 
        			"\n\n供参考执行。";
        }
		return result;
	}
	/**
	 * Each alarm and task is enabled at its first weak object whose key is in its suggest list;
	 * the break stops further checks for it. EnableAlarm and EnableTask then skip names already
	 * saved.
	 */
	public static void enableAlarmTask(Context context, String reportname) {
		AssessReport report = DataSupport.where(" assess like ? ", reportname).order("datetime desc").findFirst(AssessReport.class, true);
		Log.i("enableAlarmTask", "reportname = " + reportname);
		if(report != null){
			List<AssessObject> ao = report.getObjects();
			for(Alarm alarm : AlarmService.list){
				for(AssessObject ob : ao){
					if(ob.getScore() < Constant.SCORE_LEVEL){
						// Commas at both ends keep items from matching partly: ",12,3," does not
						// contain ",1,".
						String temp = "," + alarm.getSuggest() + ",";
						// getKey returns "" when no key maps to the name, and the resulting ",,"
						// matches only a suggest list with an empty item.
						String serchStr = "," + getKey(SuggestService.suggestMap, ob.getName()) + ",";
						if(temp.indexOf(serchStr) != -1){	// 找到建议
							Log.i("getAlarmTaskList", "serchStr = " + serchStr + ": " + ob.getName());
							AlarmService.EnableAlarm(context, alarm);
							break;
						}
					}
				}
			}
			for(Task task : TaskService.list){
				for(AssessObject ob : ao){
					if(ob.getScore() < Constant.SCORE_LEVEL){
						String temp = "," + task.getSuggest() + ",";
						String serchStr = "," + getKey(SuggestService.suggestMap, ob.getName()) + ",";
						if(temp.indexOf(serchStr) != -1){	// 找到建议
							Log.i("getAlarmTaskList", "serchStr = " + serchStr + ": " + ob.getName());
							TaskService.EnableTask(context, task);
							break;
						}
					}
					
				}
			}			
		}
	}
	/**
	 * Same matching as enableAlarmTask but without break, so an alarm or task matching k weak
	 * objects is appended k times.
	 */
	public static void getAlarmTaskList(String reportname, List<Alarm> alarms, List<Task> tasks) {
		AssessReport report = DataSupport.where(" assess like ? ", reportname).order("datetime desc").findFirst(AssessReport.class, true);
		if(report != null){
			List<AssessObject> ao = report.getObjects();
			for(Alarm alarm : AlarmService.list){
				for(AssessObject ob : ao){
					if(ob.getScore() < Constant.SCORE_LEVEL){
						String temp = "," + alarm.getSuggest() + ",";
						String serchStr = "," + getKey(SuggestService.suggestMap, ob.getName()) + ",";
						if(temp.indexOf(serchStr) != -1){	// 找到建议
							Log.i("getAlarmTaskList", "serchStr = " + serchStr + ": " + ob.getName());
							alarms.add(alarm);
						}
					}
				}
			}
			for(Task task : TaskService.list){
				for(AssessObject ob : ao){
					if(ob.getScore() < Constant.SCORE_LEVEL){
						String temp = "," + task.getSuggest() + ",";
						String serchStr = "," + getKey(SuggestService.suggestMap, ob.getName()) + ",";
						if(temp.indexOf(serchStr) != -1){	// 找到建议
							Log.i("getAlarmTaskList", "serchStr = " + serchStr + ": " + ob.getName());
							tasks.add(task);
						}
					}
				}
			}			
		}
	}
	/**
	 * Scans every entry, so when several keys share the value, the last one in iteration order
	 * wins; "" comes back when none match.
	 */
	public static String getKey(Map<String, String> map, String value){
		String key = "";
		for(Map.Entry<String, String> entry:map.entrySet()){
			 if (value.equals(entry.getValue())) {
			     key = entry.getKey();
			 }
		 }
		return key;
	}
}
