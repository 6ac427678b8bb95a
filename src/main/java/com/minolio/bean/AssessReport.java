/*
 * Holds one self-assessment (its name, type, time, overall score and item list) as a LitePal
 * record, and builds a plain-text report from it. getReportTxt writes a header with the score, the
 * item count and the time, then one numbered block per item giving its rating band, score and
 * suggestion.
 */
package com.minolio.bean;

import com.minolio.util.Ddate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AssessReport extends DataSupport {
 private int id;
 private int type;
 private String assess;
 private Date datetime;
 public String getReportTxt(){
	 String result_memo=getAssess()+"测评报告";
	 String[] result_items={"极差","差","中","良","优"};
	 // Pads to at least two digits and adds a literal suffix, e.g. 85 gives "85分" and 7.6 rounds
	 // to "08分".
	 DecimalFormat df = new DecimalFormat("00分");  
	 result_memo+="\n评测分值："+df.format(result); 
	 result_memo+="\n评测项目：(共"+objects.size()+"项)"; 
	 result_memo+="\n评测时间："+Ddate.dateToStrLong(datetime)+"\n";
	 for(int i=0;i<objects.size();i++){
		 result_memo+="\n 项目序号："+String.valueOf(i+1);
		 result_memo+="\n 自评项目："+objects.get(i).getName();
		 // A score from 1 to 100 falls into one of five 20-point bands, ordered worst to best:
		 // 1–20 gives index 0, 21–40 gives 1, and 81–100 gives 4 (85 → 84/20 → 4).
		 result_memo+="\n 自评结果："+result_items[(int) Math.floor((objects.get(i).getScore()-1)/20)]
				 +"（百分制分数："+df.format(objects.get(i).getScore())+")";
		 result_memo+="\n 自评建议："+objects.get(i).getSuggestion();
		 result_memo+="\n";
	 }	
	 return result_memo;
 }
 public int getId() {
	return id;
 }
 public void setId(int id) {
	this.id = id;
 }	
 public int getType() {
	return type;
 }
 public void setType(int type) {
	this.type = type;
 }
 public String getAssess() {
	return assess;
 }
 public void setAssess(String assess) {
	this.assess = assess;
 }
public Date getDatetime() {
	return datetime;
}
public void setDatetime(Date datetime) {
	this.datetime = datetime;
}
 private String content;
 private double result;  
 /**
  * Starts empty, so the report prints zero items and no item blocks until items are set.
  */
 private List<AssessObject> objects=new ArrayList<AssessObject>();
 
 public String getContent() {
	return content;
 }
 public void setContent(String content) {
	this.content = content;
 }
 public double getResult() {
	return result;
 }
 public void setResult(double result) {
	this.result = result;
 }
public List<AssessObject> getObjects() {
	return objects;
}
public void setObjects(List<AssessObject> objects) {
	this.objects = objects;
}
}
