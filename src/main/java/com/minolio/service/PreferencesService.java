/*
 * Wraps the private "settings" SharedPreferences file with string-only saving and lookup, by key
 * or by a string resource whose text is used as the key. A missing key reads as "".
 */
package com.minolio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class PreferencesService {
	Context context;
        private SharedPreferences preferences;
        /**
         * context is kept so the resource-id overloads can turn ids into key strings.
         */
        public PreferencesService(Context context){
                this.context = context;
                //注意，要想方法获得context对象,通过activity,服务等来获得
                preferences = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
        }
        //记录目标参数的值
        public void save(String name, String value){
                //要想向sharepreferences保存数据，必须通过edit()方法获得Editor对象。
                SharedPreferences.Editor editor = preferences.edit();
                Log.i("save", "name = " + value);
                //editor调用putxxx()保存基本数据类型数据，类似于map.put(k，v),不同的是editor不用考虑数据类型的问题
                editor.putString(name, value);
                //提交editor存储的对象。
                editor.commit();
        }
        //以字符串资源ID作为键保存
        public void save(int id, String value){
                // The resource's text is the key, so save(id, v) and getPreference(id) reach the
                // same entry as the string overloads with that text.
                save(context.getString(id), value);
        }
        //获取即Preferences对象中所指定的信息
        @SuppressWarnings("unchecked")
		public Map<String, String> getPreferences(){
                // Unchecked cast: the code assumes every stored value is a String, which holds for
                // entries written by save.
                Map<String,String> params = (Map<String, String>) preferences.getAll();
                return params;
        }
        public String getPreference(String name){
                Map<String, String> params = getPreferences();
                String value = params.get(name);
                // Null becomes "", so callers cannot tell a missing key from one saved as empty.
                if(value == null)
                    value = "";
                return value;
        }
        public String getPreference(int id){
                return getPreference(context.getString(id));
        }
	
}
