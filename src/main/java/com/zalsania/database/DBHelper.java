/*
 * Opens, creates and rebuilds the app's SQLite file, which holds one table, tb_item, for saved
 * items. SQLiteOpenHelper compares DB_VERSION with the version stored in the file. A higher value
 * runs onUpgrade, which drops the tables and recreates tb_item, so all stored rows are lost.
 */
package com.zalsania.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * 数据库版本
	 */
	private static int DB_VERSION = 1;
	/**
	 * 文件地址名称
	 */
	private static final String DATABASE_FILENAME = "MeiLiDaPei.db";	

	/**
	 * _rowid is the autoincrement key, and item_id has no unique constraint. is_favourite becomes
	 * 1 when an insert leaves it out.
	 */
	private static final String CREATE_TABLE_1 = "CREATE TABLE tb_item ( "
			+ "_rowid integer primary key autoincrement, "
			+ "item_id long, " + "item_type integer, "
			+ "item_title text, " + "item_pic_url text, " 
			+ "item_price integer, "
			+ "item_buy_url text, " + "item_favourite_num text, " 
			+ "is_favourite integer DEFAULT 1);";

	public DBHelper(Context context) {
		super(context, DATABASE_FILENAME, null, DB_VERSION);
	}
	
	/**
	 * Runs when the database file does not exist yet, and from onUpgrade after tb_item has been
	 * dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_1);
		System.out.println("数据库创建成功!");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tb_article");
		db.execSQL("DROP TABLE IF EXISTS tb_question");
		db.execSQL("DROP TABLE IF EXISTS tb_item");
		onCreate(db);
	}
	
}
