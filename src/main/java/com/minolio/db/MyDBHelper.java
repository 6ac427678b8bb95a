package com.minolio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the city table that MyDBManager copies from res/raw/citychina. The table comes with the
 * file, so nothing is created or dropped here.
 */
public class MyDBHelper extends SQLiteOpenHelper {
	public MyDBHelper(Context context) {
		super(context, MyDBManager.DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
