/*
 * Answers a free-text weather question by picking a forecast day or an index topic from label
 * words in the text, and by taking any text before the label as the city. It maps the city name to
 * a weather code through a local SQLite table and then fetches an XML feed over HTTP. A pull
 * parser walks the feed, keeping either one day's forecast block or the matching index entries,
 * and turns them into display text. When the question names no city, the city held in
 * LocationUtils.cityName is used. Every path returns an empty string when the city has no code or
 * the request fails.
 */
package com.minolio.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minolio.db.MyDBHelper;
import com.minolio.db.MyDBManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherUtils {

	/**
	 * Shared static buffer that only GetWeatherByJSon writes; the other methods declare a local of
	 * the same name and leave this field alone.
	 */
	static String result = "";
	/**
	 * These labels select day 1. They are tested after the day-2 and day-3 arrays because every
	 * longer label there also contains the generic label here, which would otherwise win.
	 */
	static String[] weatherLables = {"天气预报", "天气情况", "今日天气", "今天天气", "天气"};
	static String[] weather1Lables = {"明天天气", "明天天气情况", "明日天气"};
	static String[] weather2Lables = {"后天天气", "后天天气情况"};
	/**
	 * Any of these labels routes the request to the index lookup instead of a day forecast.
	 */
	static String[] weather3Lables = {"穿衣指数", "紫外线强度", "护肤指数", "洗车指数", "感冒指数", "晾晒指数",
									  "户外指数", "污染指数", "钓鱼指数", "中暑指数", "舒适度", "赏月指数", "指数"};
	
	/**
	 * Returns display text for the question, or an empty string when no label array matches,
	 * because index then stays 0.
	 */
	public static String GetWeather(Context context, String serchTxt)
	{
		String city = "";
		int index = 0;
		String newSerchTxt = "";
		String result = "";
		// The first test of each pair gives a label with no city. The second finds a label inside
		// longer text, and the text before it becomes the city.
		if(Utils.getArrayIndex(weather2Lables, serchTxt) != -1)
		{
			index = 3;
		}
		else if(Utils.ArrayContainEx(weather2Lables, serchTxt) != -1)
		{
			index = Utils.ArrayContainEx(weather2Lables, serchTxt);
			int iPos = serchTxt.indexOf(weather2Lables[index]);
			// A label at position 0 has no prefix, so city stays empty and the located city is
			// used instead.
			if(iPos > 0)
			{
				city = serchTxt.substring(0, iPos);
				Log.i("GetWeather", "city = " + city);
			}
			// index first held the label's position in the array and is now reused as the day code
			// passed to GetWeatherByXml.
			index = 3;
		}
		else if(Utils.getArrayIndex(weather1Lables, serchTxt) != -1)
		{
			index = 2;
		}
		else if(Utils.ArrayContainEx(weather1Lables, serchTxt) != -1)
		{
			index = Utils.ArrayContainEx(weather1Lables, serchTxt);
			int iPos = serchTxt.indexOf(weather1Lables[index]);
			if(iPos > 0)
			{
				city = serchTxt.substring(0, iPos);
				Log.i("GetWeather", "city = " + city);
			}
			index = 2;
		}
		else if(Utils.getArrayIndex(weatherLables, serchTxt) != -1)
		{
			index = 1;
		}
		else if(Utils.ArrayContainEx(weatherLables, serchTxt) != -1)
		{
			index = Utils.ArrayContainEx(weatherLables, serchTxt);
			int iPos = serchTxt.indexOf(weatherLables[index]);
			if(iPos > 0)
			{
				city = serchTxt.substring(0, iPos);
				Log.i("GetWeather", "city = " + city);
			}
			index = 1;
		}
		else if(Utils.getArrayIndex(weather3Lables, serchTxt) != -1)
		{
			index = 4;
		}
		else if(Utils.ArrayContainEx(weather3Lables, serchTxt) != -1)
		{
			index = Utils.ArrayContainEx(weather3Lables, serchTxt);
			// Only the matched label, without the city prefix, becomes the filter text for the
			// index names.
			newSerchTxt = weather3Lables[index];
			int iPos = serchTxt.indexOf(weather3Lables[index]);
			if(iPos > 0)
			{
				city = serchTxt.substring(0, iPos);
				Log.i("GetWeather", "city = " + city);
			}
			index = 4;
		}
		// With no city prefix, the located city is used, and the whole input becomes the search
		// text unless an index label was found in it.
		if(city.isEmpty())
		{
			Log.i("GetLocalWeather", "local:" + LocationUtils.cityName);
			city = LocationUtils.cityName;
			if(newSerchTxt.isEmpty()) newSerchTxt = serchTxt;
		}
		else if(city.endsWith("市"))
		{
			city = city.substring(0, city.length() - 1);
			Log.i("GetWeather", "city = " + city);
		}
		Log.i("weatherLables", String.format("index = %d", index));
		if(index > 0)
		{
			if(index != 4)
			{
				result = GetWeatherByXml(context, city, index);
			}
			else
			{
				result = GetWeatherZhishu(context, city, newSerchTxt);
			}
		}
		return result;
	}
	
	public static String GetLocalWeather(Context context, int day)
	{
		return GetWeatherByXml(context, LocationUtils.cityName, day);
	}
	
	public static String GetLocalWeatherZhishu(Context context, String serchTxt)
	{
		Log.i("GetLocalWeather", "local:" + LocationUtils.cityName);
		return GetWeatherZhishu(context, LocationUtils.cityName, serchTxt);
	} 
	
	/**
	 * Looks up WEATHER_ID for the first city_table row matching cityName, or returns an empty
	 * string when no row matches. The database is copied into place before it is opened, and each
	 * call repeats the copy and the query.
	 */
	public static String getCityCode(Context context, String cityName)
	{
		String cityCode = null;
		MyDBHelper dbHelper = new MyDBHelper(context.getApplicationContext());
		MyDBManager dbManager = new MyDBManager(context.getApplicationContext());
		dbManager.copyDatabase();
		Cursor cursor;
		String sql = "select * from city_table where CITY like ?;";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The name is bound as the LIKE pattern as given, with no wildcards added, so it matches
		// only when the pattern fits CITY.
		cursor = db.rawQuery(sql, new String[]{cityName});
		if(cursor.getCount() == 0)
		{
			cursor.close();
			dbHelper.close();
			return "";
		}
		if (cursor != null)
		{
			cursor.moveToFirst();
			cityCode = cursor.getString(cursor.getColumnIndex("WEATHER_ID"));
			Log.i("GetWeather", "cityCode = " + cityCode);
		}
		cursor.close();
		dbHelper.close();
		return cityCode;
	}

	public static String GetWeatherByJSon(Context context, String cityName)
	{
		// The code lookup runs once here as a guard and once more to build the URL.
		if(getCityCode(context, cityName).isEmpty())	return "";
		String url = "http://www.weather.com.cn/data/cityinfo/" + getCityCode(context, cityName) + ".html";
		String weatherJson =queryStringForGet(url);
		Log.i("GetWeather", "weatherJson = " + weatherJson);
		result = "天气情况";
		try {
			JSONObject jsonObject =  new JSONObject(weatherJson);
			JSONObject weatherinfo = jsonObject.getJSONObject("weatherinfo");
			result = weatherinfo.getString("city") + "天气情况";
			// temp2 is written before temp1, giving the pair as temp2/temp1 on the second line.
			result += "\n" + weatherinfo.getString("temp2") + "/" + weatherinfo.getString("temp1");
			result += "\n" + weatherinfo.getString("weather");
			Log.i("GetWeather", "weatherObject = " + weatherinfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed or empty body, for example after a failed request, clears the text so
			// the caller gets an empty string.
			result = "";
		}
		return result;
	}
	
	/**
	 * day is 1-based: day 1 keeps the first weather element in the feed, day 2 the second, and so
	 * on. A day past the last element returns an empty string.
	 */
	public static String GetWeatherByXml(Context context, String cityName, int day)
	{
		String result = "";
		if(getCityCode(context, cityName).isEmpty())	return result;
		String weatherUrl = "http://wthrcdn.etouch.cn/WeatherApi?citykey=" + getCityCode(context, cityName);
		HttpURLConnection conn = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

	        XmlPullParser xmlPullParser = factory.newPullParser();
	        
			URL url = new URL(weatherUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if(is == null)	Log.i("GetWeatherByXml", "connect failed");
			else Log.i("GetWeatherByXml", "opened ");
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			int iCount = 0;
			boolean bFound = false;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				case XmlPullParser.START_DOCUMENT:
					Log.i("serchTextThread","START_DOCUMENT");
					break;
				case XmlPullParser.START_TAG:
					if("weather".equals(xmlPullParser.getName()))
					{
						iCount ++;
						// For day 2, the first weather element only raises iCount to 1. The second
						// raises it to 2 and turns on collection for that block.
						if(iCount == day)	bFound = true;
					}
					else if(bFound)
					{
						if("date".equals(xmlPullParser.getName()))
						{
							// The date field assigns rather than appends, so the block's text
							// starts from the city name and the date.
							result = cityName + xmlPullParser.nextText() + "天气情况";
						}
						else if("high".equals(xmlPullParser.getName()))
						{
							result += "\n" + xmlPullParser.nextText();
						}
						else if("low".equals(xmlPullParser.getName()))
						{
							result += ", " + xmlPullParser.nextText();
						}
						else if("day".equals(xmlPullParser.getName()))
						{
							// The day and night tags only add a heading; the type and wind tags
							// inside them fill in the details after it.
							result += "\n白天：";
						}
						else if("night".equals(xmlPullParser.getName()))
						{
							result += "\n晚上：";
						}
						else if("type".equals(xmlPullParser.getName()))
						{
							result += " " + xmlPullParser.nextText();
						}
						else if("fengxiang".equals(xmlPullParser.getName()))
						{
							result += ", " + xmlPullParser.nextText();
						}
						else if("fengli".equals(xmlPullParser.getName()))
						{
							result += ", 风力" + xmlPullParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if(bFound)
					{
						if("weather".equals(xmlPullParser.getName()))
						{
							// Closing the chosen block stops collection, so later weather elements
							// add nothing.
							bFound = false;
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();
		}
		return result;
	}
	
	/**
	 * Collects every index entry whose name contains serchTxt as lines of the form [name]: value,
	 * detail. Several matching names each add their own entry.
	 */
	public static String GetWeatherZhishu(Context context, String cityName, String serchTxt)
	{
		String result = "";
		if(getCityCode(context, cityName).isEmpty())	return result;
		String weatherUrl = "http://wthrcdn.etouch.cn/WeatherApi?citykey=" + getCityCode(context, cityName);
		HttpURLConnection conn = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

	        XmlPullParser xmlPullParser = factory.newPullParser();
	        
			URL url = new URL(weatherUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if(is == null)	Log.i("GetWeatherByXml", "connect failed");
			else Log.i("GetWeatherByXml", "opened ");
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			boolean bFound = false;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				case XmlPullParser.START_DOCUMENT:
					Log.i("serchTextThread","START_DOCUMENT");
					break;
				case XmlPullParser.START_TAG:
					if("name".equals(xmlPullParser.getName()))
					{
						String zhishuTxt = xmlPullParser.nextText();
						// An empty serchTxt is contained in every name, so all index entries are
						// returned.
						if(zhishuTxt.indexOf(serchTxt) != -1)
						{
							bFound = true;
							result += "[" + zhishuTxt + "]:";
						}
						else
						{
							// Each new name resets the flag, so value and detail tags after a
							// non-matching name are skipped.
							bFound = false;
						}
					}
					else if(bFound)
					{
						if("value".equals(xmlPullParser.getName()))
						{
							result += xmlPullParser.nextText() + "\n";
						}
						else if("detail".equals(xmlPullParser.getName()))
						{
							result += xmlPullParser.nextText() + "\n";
						}
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) conn.disconnect();
		}
		return result;
	}
	
	/**
	 * Returns the whole body of a GET request decoded as UTF-8, or an empty string on any failure.
	 */
	public static String queryStringForGet(String url) {
        String result = "";  
        HttpURLConnection connection = null;
        try{  
            URL getUrl = new URL(url);  
            connection = (HttpURLConnection) getUrl.openConnection();  
            connection.connect();  
            InputStream is = connection.getInputStream();  
            final int bufferSize = 1024;  
            final char[] buffer = new char[bufferSize];  
            final StringBuilder out = new StringBuilder();  
            Reader in = new InputStreamReader(is, "UTF-8");  
            for (; ; ) {  
                // The loop reads up to 1024 chars at a time until read returns a negative count at
                // end of stream.
                int rsz = in.read(buffer, 0, buffer.length);  
                if (rsz < 0)  
                    break;  
                out.append(buffer, 0, rsz);  
            }  
            // result is set only after the full body is read, so an error partway through still
            // returns an empty string.
            result=out.toString();  
        }catch (MalformedURLException e) {  
            e.printStackTrace();  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;  
    }  
}
