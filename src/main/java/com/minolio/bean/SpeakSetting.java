/*
 * Holds the four speech settings (voice, speed, pitch, volume) as an array of Attribute objects
 * indexed by the type_* constants, with attri_types, attri_names and attri_questions as parallel
 * per-slot tables. The shared static myVoice starts with the defaults from getMyVoice. getAnswer
 * finds which attribute name a question contains and builds a reply sentence, using
 * attributetoString to turn a voice id into its label. Save and Load persist the values through
 * PreferencesService, keyed by each attribute's name, and Load turns speed, pitch and volume back
 * into Integer.
 */
package com.minolio.bean;

import android.content.Context;
import android.util.Log;

import com.minolio.service.PreferencesService;
import com.minolio.util.Utils;

public class SpeakSetting 
{
	//attribute index
	static public final int type_name = 0;
	static public final int type_speed = 1;
	static public final int type_pitch = 2;
	static public final int type_volume = 3;

	//type
	static public final int TYPE_NULL = 0;
	static public final int TYPE_YEAR = 1;
	static public final int TYPE_DATE = 2;
	static public final int TYPE_TIME = 3;
	static public final int TYPE_TEXT = 4;
	static public final int TYPE_SEX = 5;
	static public final int TYPE_LABEL = 6;
	static public final int TYPE_RACE = 7;
	static public final int TYPE_MARRY = 8;
	static public final int TYPE_INT = 9;
	
	
	//xunfei voicers
    static public String[] names_label = {"小燕—女性青年、中英文普通话",
		"小宇—男性青年、中英文普通话",
		"小研—女性青年、中英文普通话",
		"小琪—女性青年、中英文普通话",
		"小峰—男性青年、中英文普通话",
		"小梅—女性青年、中英文粤语",
		"小莉—女性青年、中英文台湾普通话",
		"小蓉—女性青年、中文四川话",
		"小芸—女性青年、中文东北话",
		"小坤—男性青年、中文河南话",
		"小强—男性青年、中文湖南话",
		"小莹—女性青年、中文陕西话",
		"小新—男童、中文普通话",
		"楠楠—女童、中文普通话",
		"老孙—男性老人、中文普通话"};
    static public String[] names = {"xiaoyan", "xiaoyu", "vixy", "xiaoqi", "vixf", "xiaomei", "xiaolin",
		"xiaorong", "xiaoqian", "xiaokun", "xiaoqiang", "vixying", "xiaoxin", "nannan", "vils"};

	static public int[] attri_types = {TYPE_LABEL, TYPE_INT, TYPE_INT, TYPE_INT};
	static public String[] attri_names = {"语音", "语速", "语调", "音量"};
	static public String[] attri_questions= {"你的人声类型是什么？",
										"你的语速是多少？",
										"你的语调是多少？",
										"你的音量是多少？"};
	public Attribute[] attris;
	
	/**
	 * Static fields initialise in textual order, so this must stay below attri_types and
	 * attri_names; the constructor would otherwise read null arrays.
	 */
	public static SpeakSetting myVoice = getMyVoice();
	public SpeakSetting()
	{
		attris = new Attribute[attri_types.length];
		for(int i = 0; i < attri_types.length; i++)
		{
			attris[i] = new Attribute();
			// Each slot's type equals its index, and the switch in Load relies on this.
			attris[i].setType(i);
			attris[i].setDatetype(attri_types[i]);
			attris[i].setName(attri_names[i]);
		}
	}
	@SuppressWarnings("unchecked")
	public <T> void setAttribute(int type, T t)
	{
		// type must be 0 to 3, or the array access throws.
		attris[type].setValue(t);
	}
	
	
	
	public static SpeakSetting getMyVoice()
	{
		SpeakSetting person = new SpeakSetting();
		person.setAttribute(type_name, "xiaoyu");
		person.setAttribute(type_speed, 50);
		person.setAttribute(type_pitch, 50);
		person.setAttribute(type_volume, 50);
		
		return person;
	}
	
	public String attributetoString(int type)
	{
		if(type == type_name)
		{
			// The name value is cast to String, and -1 means no match in names; "xiaoyu" gives
			// index 1, so the label at names_label[1] is returned.
			int index = Utils.getArrayIndex(names,(String)attris[type].getValue());
			if(index != -1)
				return names_label[index];
		}
		// An unset attribute yields "", and a name with no label falls through to its raw id.
		return attris[type].isSet() ? ("" + attris[type].getValue()) : "";
	}
	
	public String getQuestion(int type)
	{
		return attri_questions[type];
	}
	
	public String getAnswer(String question)
	{
		// For "你的语速是多少？" the type is 1, giving "我的语速是50。" with the defaults; a question matching
		// no name gives "".
		int type = getTypeFromQ(question);
		if(type != -1)
			return "我的" + attris[type].getName() + "是" + attributetoString(type) + "。";
		else
			return "";
	}
	
	public int getTypeFromQ(String question)
	{
		int type = -1;
		// The first name found in slot order wins.
		for(int i = 0; i < attri_types.length; i++)
		{
			if(question.indexOf(attri_names[i]) != -1)
			{
				type = i;
				break;
			}
		}
		Log.i("getTypeFromQ", "type = " + type);
		return type;
	}
	
	public void Save(Context c)
	{
		PreferencesService ps = new PreferencesService(c);
		for(int i = 0; i < attri_types.length; i++)
		{
			if(attris[i].isSet())
			{
				attris[i].getType();
				// Unset attributes are skipped, so their stored value from an earlier save stays
				// as it was.
				ps.save(attris[i].getName(), attris[i].getValue().toString());
			}
		}
	}
	
	public void Load(Context c)
	{
		PreferencesService ps = new PreferencesService(c);
		for(int i = 0; i < attri_types.length; i++)
		{
			String temp = ps.getPreference(attris[i].getName());
			Log.i("load","temp = " + temp);
			// An empty stored string leaves the current value in place.
			if(!temp.isEmpty())
			{
				switch(attris[i].getType())
				{
				case type_speed:
				case type_pitch:
				case type_volume:
					// These slots are restored as Integer to match how getMyVoice sets them;
					// non-numeric text would throw NumberFormatException.
					attris[i].setValue(Integer.valueOf(temp));
					break;
				default: 
					attris[i].setValue(temp);
					break;
				}
			}
		}
	}
}
