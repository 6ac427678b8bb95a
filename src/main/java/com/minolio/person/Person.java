/*
 * Holds a profile of seventeen attributes, indexed by the type_ constants, with parallel static
 * tables for each attribute's data kind, label and question. Values live in Attribute objects, and
 * setting the birthday also derives the age. attributetoString formats one value according to its
 * attribute, and getAnswer finds an attribute by searching a question for labels, then builds a
 * reply sentence. Save and Load move set values to and from preferences keyed by label, converting
 * dates and integers to and from strings. Two static profiles, mylife and master, are built when
 * the class loads.
 */
package com.minolio.person;

import android.content.Context;
import android.util.Log;

import com.minolio.bean.Attribute;
import com.minolio.service.PreferencesService;
import com.minolio.util.Ddate;

import java.util.Date;

public class Person {
	/**
	 * Data-kind codes, stored as each Attribute's datetype through attri_types.
	 */
	public static final int TYPE_NULL = 0;
	public static final int TYPE_YEAR = 1;
	public static final int TYPE_DATE = 2;
	public static final int TYPE_TIME = 3;
	public static final int TYPE_TEXT = 4;
	public static final int TYPE_SEX = 5;
	public static final int TYPE_LABEL = 6;
	public static final int TYPE_RACE = 7;
	public static final int TYPE_MARRY = 8;
	public static final int TYPE_INT = 9;
	
	
	/**
	 * Attribute indexes into attris and the three parallel tables, so those tables must keep this
	 * order and length.
	 */
	public static final int type_name = 0;
	public static final int type_callname = 1;
	public static final int type_birthday = 2;
	public static final int type_sex = 3;
	public static final int type_age = 4;
	public static final int type_tall = 5;
	public static final int type_weight = 6;
	public static final int type_life_experience = 7;
	public static final int type_education = 8;
	public static final int type_race = 9;
	public static final int type_political_affiliation = 10;
	public static final int type_address = 11;
	public static final int type_telephone = 12;
	public static final int type_hobbies = 13;
	public static final int type_language = 14;
	public static final int type_marital_status = 15;
	public static final int type_others = 16;
	
	
	/**
	 * Age gets TYPE_NULL because its value is derived from the birthday rather than entered.
	 */
	public static int[] attri_types = new int[] { 
		TYPE_LABEL,				//type_name = 0
		TYPE_LABEL,				//type_callname = 1,
		TYPE_DATE, 				//type_birthday = 2
		TYPE_SEX, 				//type_sex = 3
		TYPE_NULL, 				//type_age = 4
		TYPE_INT,				//type_tall = 5
		TYPE_INT,				//type_weight = 6
		TYPE_TEXT,				//type_life_experience = 7;
		TYPE_TEXT,				//type_education = 8;
		TYPE_RACE,				//type_race = 9;
		TYPE_LABEL,				//type_political_affiliation = 10;
		TYPE_TEXT,				//type_address = 11;
		TYPE_LABEL,				//type_telephone = 12;
		TYPE_TEXT,				//type_hobbies = 13;
		TYPE_TEXT,				//type_language = 14;
		TYPE_MARRY,				//type_marital_status = 15;
		TYPE_TEXT,				//type_others = 16;
		 };
	
	/**
	 * Labels also serve as preference keys in Save and Load and as search words in getTypeFromQ,
	 * so renaming one changes where its value is stored.
	 */
	public static String[]attri_names = new String[]{"姓名", 					//type_name = 0
		"软件中的称呼", 				//type_callname = 1,
		"生日",  					//type_birthday = 2
		"性别", 					//type_sex = 3
		"年龄", 					//type_age = 4
		"身高", 					//type_tall = 5
		"体重", 					//type_weight = 6
		"生平", 					//type_life_experience = 7
		"教育背景", 					//type_education = 8
		"民族", 					//type_race = 9
		"政治面貌",	 				//type_political_affiliation = 10;
		"地址", 					//type_address = 11;
		"电话",						//type_telephone = 12;
		"爱好", 					//type_hobbies = 13;
		"语言", 					//type_language = 14;
		"婚姻状况",					//type_marital_status = 15;
		"其它",						//type_others = 16;
		};
	
	/**
	 * Read by getQuestion at the same index as the attribute.
	 */
	public static String[] attri_questions = new String[] {
		"你叫什么？", 				//type_name = 0
		"在软件中怎么称呼你？", 			//type_callname = 1,
		"你的生日是什么时候？", 			//type_birthday = 2
		"你是男的女的？", 			//type_sex = 3
		"你多大年龄了？", 			//type_age = 4
		"你多高？", 				//type_tall = 5
		"你多重？", 				//type_weight = 6
		"你都有什么生平经历？",		//type_life_experience = 7
		"你的教育背景怎么样？", 		//type_education = 8
		"你是什么民族的？", 			//type_race = 9
		"你政治面貌是什么？", 		//type_political_affiliation = 10;
		"你住在哪？", 				//type_address = 11;
		"你电话号码多少？",			//type_telephone = 12;
		"你有什么爱好？",			//type_hobbies = 13;
		"你都会什么语言？",			//type_language = 14;
		"你结婚了吗？",			//type_marital_status = 15;
		"你有关于你的其他事项要说明吗？",			//type_others = 16;
		
		};
	/**
	 * Sex and marital values index sexs and maritals, so they must stay within 0..1 and 0..3.
	 */
	public static int attr_male = 0;
	public static int attr_female = 1;
	
	public static int attr_spinsterhood =	0;
	public static int attr_married = 		1;
	public static int attr_widowed = 		2;
	public static int attr_divorce	 = 		3;
	public static String unknown = "不详";
	private static String[] sexs = { "男", "女" };
	private static String[] maritals = { "未婚",//attribute_spinsterhood
										"已婚", //attribute_married
									  "丧偶", //attribute_widowed
									  "离婚", //attribute_divorce
	};

	/**
	 * Each Attribute's type is its own index, which Save and Load switch on.
	 */
	public Attribute[] attris;
	
	/**
	 * Static fields initialize in textual order, so these must stay below the tables the
	 * constructor reads.
	 */
	public static Person mylife = getMyLifeLiXinghua();
	public static Person master = getMaster();
	
	public Person() {
		attris = new Attribute[attri_types.length];
		for (int i = 0; i < attri_types.length; i++) {
			attris[i] = new Attribute();
			attris[i].setType(i);
			attris[i].setDatetype(attri_types[i]);
			attris[i].setName(attri_names[i]);
		}
	}

	/**
	 * A birthday value must be a Date, because the cast for the age calculation would fail
	 * otherwise.
	 */
	public  <T> void setAttribute(int type, T value) {
		attris[type].setValue(value);
		if (type == type_birthday) {
			attris[type_age].setValue(Ddate.getAgeFromBirthTime((Date) attris[type_birthday]
					.getValue()));
		}
	}

	/**
	 * The birthday is set first, so the age is derived from it at once.
	 */
	public static Person getMyLifeLiXinghua() {
		Person me = new Person();
		me.setAttribute(type_birthday , Ddate.strToDate("1978-12-27"));
		me.setAttribute(type_sex, attr_male);
		me.setAttribute(type_name, "张明");
		me.setAttribute(type_life_experience, "不详");
		me.setAttribute(type_education, "不详");
		me.setAttribute(type_race, "汉");
		me.setAttribute(type_political_affiliation, "中共党员");
		me.setAttribute(type_address, "陕西省西安市");
		me.setAttribute(type_telephone, "保密");
		me.setAttribute(type_hobbies, "电影、摄影");
		me.setAttribute(type_language, "中文,英文");
		me.setAttribute(type_marital_status, attr_married);
		me.setAttribute(type_callname, "老张");
		me.setAttribute(type_others, "无");
		me.setAttribute(type_tall, 172);
		me.setAttribute(type_weight, 180);
		return me;
	}
	
	/**
	 * Only five attributes are filled, so the rest stay unset and render as unknown.
	 */
	public static Person getMaster(){
		Person master = new Person();
		master.setAttribute(type_name, "无名氏");
		master.setAttribute(type_callname, "主人");
		master.setAttribute(type_sex, attr_male);// "男"
		master.setAttribute(type_marital_status, attr_spinsterhood);
		master.setAttribute(type_birthday, Ddate.strToDate("2000-01-01"));

		return master;
		
	}

	/**
	 * The sex, marital and birthday branches read the value without an isSet check, so they expect
	 * it to be set. The other branches fall back to unknown.
	 */
	public String attributetoString(int type) {
		String ret="";
		if (type == type_sex) {
			ret = sexs[(Integer) attris[type].getValue()];
		} else if (type == type_marital_status) {
			Log.i("attributetoString","vlaue = " + attris[type].getValue());
			ret =  maritals[(Integer) attris[type].getValue()];
		} else if (type == type_birthday) {
			ret = Ddate.dateToStrLongHanShort((Date) attris[type_birthday].getValue());
		} else if (type == type_age) {
			// Age is recomputed from the birthday on every call, so it follows the current date
			// rather than the value stored earlier.
			attris[type].setValue(Ddate.getAgeFromBirthTime((Date) attris[type_birthday].getValue()));
			ret = attris[type].isSet() ? "" + attris[type].getValue()
					: unknown;
		} else if (type == type_tall) {
			// %d needs an integer value, so 172 renders as "172厘米".
			ret = attris[type].isSet() ? String.format("%d厘米", attris[type].getValue())
					: unknown;
		} else if (type == type_weight) {
			ret = attris[type].isSet() ? String.format("%d斤", attris[type].getValue())
					: unknown;
		} else {
			ret = attris[type].isSet() ? "" + attris[type].getValue() : unknown;
		}
		return ret;
	}

	
	public String getQuestion(int type) {
		return attri_questions[type];
	}

	/**
	 * A question containing "生日" maps to index 2 and yields "我的生日是" followed by the formatted date
	 * and "。". Any question with no label match returns unknown.
	 */
	public String getAnswer(String q) {
		int type = getTypeFromQ(q);

		return (type != -1) ? 
				"我的"+attris[type].getName() + "是" + attributetoString(type) + "。"
				: unknown;
	}

	/**
	 * Labels are scanned in index order and the first substring match wins. A question containing
	 * both "身高" and "姓名" therefore maps to 0.
	 */
	public int getTypeFromQ(String q) {
		int type = -1;
		for (int i = 0; i < attri_types.length; i++) {
			if (q.indexOf(attri_names[i]) != -1) {
				type = i;
				break;
			}
		}
		Log.i("getTypeFromQ","type = " + type);
		return type;
	}

	/**
	 * Unset attributes are skipped, so any value saved earlier under their key stays in
	 * preferences.
	 */
	public void Save(Context context) {
		PreferencesService ps = new PreferencesService(context);
		String value;
		for (int i = 0; i < attri_types.length; i++) {
			if (attris[i].isSet()) {
				switch (attris[i].getType()) {
				case type_birthday:
					Log.i("save", "birthday = " + attris[i].getValue() + 
							": str = " + Ddate.dateToStr((Date) attris[i].getValue())
							);
					value = Ddate.dateToStr((Date) attris[i].getValue());
					ps.save(attris[i].getName(), value);
					break;
					
				case type_sex:
				case type_marital_status:
				case type_tall:
				case type_weight:
					value = String.valueOf(attris[i].getValue());
					ps.save(attris[i].getName(), value);
					break;

				default:
					value = attris[i].getValue().toString();
					ps.save(attris[i].getName(), value);
					break;
				}
			}
		}
	}

	/**
	 * Birthday is restored with setValue rather than setAttribute, so age is not recomputed here.
	 * Age comes back as a string, but attributetoString recomputes it anyway. Integer.valueOf
	 * throws NumberFormatException on non-numeric text.
	 */
	public void Load(Context context) {
		PreferencesService ps = new PreferencesService(context);
		String value;
		for (int i = 0; i < attri_types.length; i++) {
			value = ps.getPreference(attris[i].getName());
			Log.i("load", String.format("type = %d, value = %s",attris[i].getType(),value));
			// An empty result skips the attribute and leaves its current value unchanged.
			if (!value.isEmpty() ) {
				switch (attris[i].getType()) {
				case type_birthday:
					attris[i].setValue(Ddate.strToDate(value));
					break;
					
				case type_sex:
				case type_marital_status:
				case type_tall:
				case type_weight:
					
					attris[i].setValue(Integer.valueOf(value));
					break;

				default:
					attris[i].setValue(value);
					
					break;
				}
			}

		}
	}

}
