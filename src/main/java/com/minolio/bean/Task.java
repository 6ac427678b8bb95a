package com.minolio.bean;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * A task of cfg/list_task.xml, stored by LitePal once it is enabled. Its map holds code, name,
 * type, date (yyyy-MM-dd) with year, month and day, time (HH:mm) with hour and min, suggest
 * and memo.
 */
public class Task extends DataSupport {
	private String code;
	private String name;
	private String type;
	private String date;
	private String year;
	private String month;
	private String day;
	private String time;
	private String hour;
	private String min;
	private String suggest;
	private String memo;
	private boolean done;

	public Task() {
	}

	public Task(Map<String, String> map) {
		code = map.get("code");
		name = map.get("name");
		type = map.get("type");
		date = map.get("date");
		year = map.get("year");
		month = map.get("month");
		day = map.get("day");
		time = map.get("time");
		hour = map.get("hour");
		min = map.get("min");
		suggest = map.get("suggest");
		memo = map.get("memo");
	}

	/** Puts each stored value into the map, over the value of the same key. */
	public void getMap(Map<String, String> map) {
		Alarm.put(map, "code", code);
		Alarm.put(map, "name", name);
		Alarm.put(map, "type", type);
		Alarm.put(map, "date", date);
		Alarm.put(map, "year", year);
		Alarm.put(map, "month", month);
		Alarm.put(map, "day", day);
		Alarm.put(map, "time", time);
		Alarm.put(map, "hour", hour);
		Alarm.put(map, "min", min);
		Alarm.put(map, "suggest", suggest);
		Alarm.put(map, "memo", memo);
	}

	public String getSuggest() {
		return suggest;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
