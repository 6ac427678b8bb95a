package com.minolio.bean;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * An alarm of cfg/list_alarm.xml, stored by LitePal once it is enabled. Its map holds
 * code, name, type, hour, min, time, suggest and memo.
 */
public class Alarm extends DataSupport {
	private String code;
	private String name;
	private String type;
	private String hour;
	private String min;
	private String time;
	private String suggest;
	private String memo;

	public Alarm() {
	}

	public Alarm(Map<String, String> map) {
		code = map.get("code");
		name = map.get("name");
		type = map.get("type");
		hour = map.get("hour");
		min = map.get("min");
		time = map.get("time");
		suggest = map.get("suggest");
		memo = map.get("memo");
	}

	/** Puts each stored value into the map, over the value of the same key. */
	public void getMap(Map<String, String> map) {
		put(map, "code", code);
		put(map, "name", name);
		put(map, "type", type);
		put(map, "hour", hour);
		put(map, "min", min);
		put(map, "time", time);
		put(map, "suggest", suggest);
		put(map, "memo", memo);
	}

	static void put(Map<String, String> map, String key, String value) {
		if (value != null) map.put(key, value);
	}

	public String getSuggest() {
		return suggest;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setMin(String min) {
		this.min = min;
	}
}
