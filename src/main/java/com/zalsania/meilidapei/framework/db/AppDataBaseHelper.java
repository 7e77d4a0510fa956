/*
 * Keeps local favourites in one SQLite file through a single shared helper: outfits go in
 * tb_item2, single items in tb_item and show posts in tb_item3. Each add method first runs the
 * matching "is saved" query and inserts only when no row with the same id exists. An outfit insert
 * then writes each of its items into tb_item, tagged with the outfit id, and getTaodapei rebuilds
 * that nesting by querying tb_item once per outfit. Each query or insert method gets the writable
 * database itself and closes it before returning.
 */
package com.zalsania.meilidapei.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;

import java.util.ArrayList;
import java.util.List;

public class AppDataBaseHelper extends SQLiteOpenHelper {
	public static final String TAB_NAME = "msg_info";
	private static final String DATABASE_FILENAME = "MeiLiDaPei.db";
	/**
	 * Holds items saved alone and items that belong to a saved outfit; dapei_item_id links an item
	 * to its outfit row and stays NULL for items saved alone.
	 */
	private static final String CREATE_TABLE_1 = "CREATE TABLE tb_item ( _rowid integer primary key autoincrement, item_id text, dapei_item_id text, item_type text, item_title text, item_pic_url text, item_price text, item_buy_url text, item_favourite_num text, is_favourite integer DEFAULT 1);";
	/**
	 * Outfit rows are matched by the text column dapei_item_id, not by _rowid.
	 */
	private static final String CREATE_TABLE_2 = "CREATE TABLE  tb_item2 ( _rowid integer primary key autoincrement, dapei_item_id text, dapei_item_type text, dapei_item_title text, dapei_item_pic_url text, dapei_item_price text, dapei_item_buy_url text, dapei_item_favourite_num text, dapei_item_view text, dapei_is_favourite integer DEFAULT 1);";
	private static final String CREATE_TABLE_3 = "CREATE TABLE tb_item3 ( _rowid integer primary key autoincrement, TrendShowID text, UserID text, Nickname text, PicUrl text, SmPicUrl text, Description text, Conmment text, Praise text, PutTime text, Width text, Height text, sFlag text, Area text, ShowDate text, is_favourite integer DEFAULT 1);";
	
	/**
	 * Raising this value makes onUpgrade run on existing installs, which drops and recreates all
	 * three tables and so discards every saved row.
	 */
	private static final int DB_VERSION = 4;
	// 只有一个实例对象
	private static AppDataBaseHelper dbOpenHelper = null;

	private AppDataBaseHelper(Context context) {
		super(context, DATABASE_FILENAME, null, DB_VERSION);
	}

	/**
	 * Creates the helper on the first call and returns that same object afterwards; the Context
	 * passed to later calls is ignored.
	 */
	public static AppDataBaseHelper getInstance(Context context) {
		if (dbOpenHelper == null) {
			dbOpenHelper = new AppDataBaseHelper(context);
			return dbOpenHelper;
		} else {
			return dbOpenHelper;
		}
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_1);
		db.execSQL(CREATE_TABLE_2);
		db.execSQL(CREATE_TABLE_3);

	}

	/**
	 * Both version numbers are ignored, so every upgrade empties all three tables. Each table is
	 * dropped before its CREATE statement runs, because creating a table that still exists would
	 * fail.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table tb_item");
		db.execSQL(CREATE_TABLE_1);
		db.execSQL("drop table tb_item2");
		db.execSQL(CREATE_TABLE_2);
		db.execSQL("drop table tb_item3");
		db.execSQL(CREATE_TABLE_3);
	}

	/**
	 * 添加搭配
	 * 
	 * @param taodapei
	 */
	public void addTaodapei(TaodapeiInfo taodapei) {
		// Checks tb_item2 by outfit id first, so adding the same outfit twice leaves one row and
		// does not duplicate its items.
		if (!isTaodapeiSave(taodapei.ItemID)) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put("dapei_item_id", taodapei.ItemID);
			cv.put("dapei_item_type", taodapei.ItemType);
			cv.put("dapei_item_title", taodapei.Title);
			cv.put("dapei_item_pic_url", taodapei.PicUrl);
			cv.put("dapei_item_price", taodapei.Price);
			// The outfit's own buy url is always stored empty; only its items carry links.
			cv.put("dapei_item_buy_url", "");
			cv.put("dapei_item_view", taodapei.View);
			cv.put("dapei_item_favourite_num", taodapei.Like);
			// Every insert in this class stores 0 here, overriding the column default of 1.
			cv.put("dapei_is_favourite", 0);

			db.insert("tb_item2", null, cv);
			// The outfit row is written and the database closed before the item loop. Each item is
			// then inserted by its own call, outside any transaction, with the outfit's ItemID as
			// dapei_item_id.
			db.close();
			for (int i = 0; i < taodapei.taodapeiDanpinInfos.size(); i++) {
				addTaodanpeiDanpin(taodapei.taodapeiDanpinInfos.get(i),
						taodapei.ItemID);
			}
		}
	}

	/**
	 * 添加搭配单品
	 * 
	 * @param taodapeiDanpinInfo
	 */
	public void addTaodanpeiDanpin(TaodapeiDanpinInfo taodapeiDanpinInfo,
			String dapei_item_id) {
		// No saved check runs here, so a direct call inserts a new row every time; addTaodapei
		// guards only at the outfit level.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("dapei_item_id", dapei_item_id);
		cv.put("item_id", taodapeiDanpinInfo.ItemID);
		cv.put("item_type", taodapeiDanpinInfo.ItemType);
		cv.put("item_title", taodapeiDanpinInfo.Title);
		cv.put("item_pic_url", taodapeiDanpinInfo.PicUrl);
		cv.put("item_price", taodapeiDanpinInfo.Price);
		cv.put("item_buy_url", taodapeiDanpinInfo.Link);
		cv.put("item_favourite_num", taodapeiDanpinInfo.Like);
		cv.put("is_favourite", 0);

		db.insert("tb_item", null, cv);
		db.close();
	}

	/**
	 * 获取淘搭配
	 * 
	 * @return
	 */
	public List<TaodapeiInfo> getTaodapei() {
		// An empty table gives an empty list, not null.
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tb_item2", null);

		List<TaodapeiInfo> taodapeiInfos = new ArrayList<TaodapeiInfo>();
		while (c.moveToNext()) {

			TaodapeiInfo taodapeiInfo = new TaodapeiInfo();
			taodapeiInfo.ItemID = c.getString(c.getColumnIndex("dapei_item_id"));
			taodapeiInfo.ItemType=c.getString(c.getColumnIndex("dapei_item_type"));
			taodapeiInfo.Title=c.getString(c.getColumnIndex("dapei_item_title"));
			taodapeiInfo.PicUrl=c.getString(c.getColumnIndex("dapei_item_pic_url"));
			taodapeiInfo.Price=c.getString(c.getColumnIndex("dapei_item_price"));
			taodapeiInfo.Like=c.getString(c.getColumnIndex("dapei_item_favourite_num"));
			taodapeiInfo.View=c.getString(c.getColumnIndex("dapei_item_view"));
			// Runs one extra query per outfit, so 5 outfits cost 6 queries in all.
			taodapeiInfo.taodapeiDanpinInfos = getTaodapeiDanpin(taodapeiInfo.ItemID);

			taodapeiInfos.add(taodapeiInfo);
		}

		c.close();
		db.close();
		return taodapeiInfos;
	}

	/**
	 * The loop returns on its first row, so it acts as an "any match" test.
	 */
	public boolean isTaodapeiSave(String ItemID) {

		SQLiteDatabase db = getWritableDatabase();
		// String.valueOf turns a null id into the text "null", so a null id is looked up as that
		// literal string rather than as SQL NULL.
		Cursor c = db.rawQuery("SELECT * FROM tb_item2 WHERE dapei_item_id=?", new String[] {String.valueOf(ItemID)});
		boolean isTaodapeiSave = false;
		while (c.moveToNext()) {
			isTaodapeiSave = true;
			c.close();
			db.close();
			return isTaodapeiSave;
		}

		c.close();
		db.close();
		return isTaodapeiSave;

	}
	
	/**
	 * Rows saved by addTaobaobei have a NULL dapei_item_id and are never matched, because "= ?"
	 * with a bound value is never true for NULL.
	 */
	public List<TaodapeiDanpinInfo> getTaodapeiDanpin(String dapei_item_id){
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tb_item WHERE dapei_item_id=?", new String[] {String.valueOf(dapei_item_id)});
		
		List<TaodapeiDanpinInfo> taodapeiDanpinInfos = new ArrayList<TaodapeiDanpinInfo>();
		while (c.moveToNext()) {

			TaodapeiDanpinInfo taodapeiDanpinInfo = new TaodapeiDanpinInfo();
			taodapeiDanpinInfo.ItemID = c.getString(c.getColumnIndex("item_id"));
			taodapeiDanpinInfo.ItemType=c.getString(c.getColumnIndex("item_type"));
			taodapeiDanpinInfo.Title=c.getString(c.getColumnIndex("item_title"));
			taodapeiDanpinInfo.PicUrl=c.getString(c.getColumnIndex("item_pic_url"));
			taodapeiDanpinInfo.Price=c.getString(c.getColumnIndex("item_price"));
			taodapeiDanpinInfo.Link=c.getString(c.getColumnIndex("item_buy_url"));
			taodapeiDanpinInfo.Like=c.getString(c.getColumnIndex("item_favourite_num"));
			
			taodapeiDanpinInfos.add(taodapeiDanpinInfo);
		}

		c.close();
		db.close();
		return taodapeiDanpinInfos;
		
	}
	
	public void addTaobaobei(TaobaobeiInfo taobaobeiInfo){
		// Outfit items share tb_item, so an item already stored as part of a saved outfit counts
		// as saved here and is not added again.
		if(!isTaobaobeiSave(taobaobeiInfo.ItemID)){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put("item_id", taobaobeiInfo.ItemID);
			cv.put("item_type", taobaobeiInfo.ItemType);
			cv.put("item_title", taobaobeiInfo.Title);
			cv.put("item_pic_url", taobaobeiInfo.PicUrl);
			cv.put("item_price", taobaobeiInfo.Price);
			cv.put("item_buy_url", taobaobeiInfo.Link);
			cv.put("item_favourite_num", taobaobeiInfo.Like);
			cv.put("is_favourite", 0);

			db.insert("tb_item", null, cv);
			db.close();
		}
	}
	
/**
 * Same first-row test as isTaodapeiSave, applied to tb_item.item_id for rows of both kinds.
 */
public boolean isTaobaobeiSave(String ItemID) {

		boolean isSave = false;
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tb_item WHERE item_id=?", new String[] {String.valueOf(ItemID)});
		
		while(c.moveToNext()){
			
			isSave = true;
			
			c.close();
			db.close();
			return isSave;
		}
		c.close();
		db.close();
		return isSave;
	}
	
	public List<TaobaobeiInfo> getTaobaobei(){
SQLiteDatabase db = getWritableDatabase();
// No filter on dapei_item_id, so outfit items are included: one outfit with three items plus two
// standalone items yields five entries.
Cursor c = db.rawQuery("SELECT * FROM tb_item", null);

List<TaobaobeiInfo> taobaobeiInfos = new ArrayList<TaobaobeiInfo>();

while (c.moveToNext()) {
	TaobaobeiInfo taobaobeiInfo = new TaobaobeiInfo();
	taobaobeiInfo.ItemID=c.getString(c.getColumnIndex("item_id"));
	taobaobeiInfo.ItemType=c.getString(c.getColumnIndex("item_type"));
	taobaobeiInfo.Title=c.getString(c.getColumnIndex("item_title"));
	taobaobeiInfo.PicUrl=c.getString(c.getColumnIndex("item_pic_url"));
	taobaobeiInfo.Price=c.getString(c.getColumnIndex("item_price"));
	taobaobeiInfo.Link=c.getString(c.getColumnIndex("item_buy_url"));
	taobaobeiInfo.Like=c.getString(c.getColumnIndex("item_favourite_num"));
	
	taobaobeiInfos.add(taobaobeiInfo);
}

c.close();
db.close();
return taobaobeiInfos;
	}
	
	/**
	 * Returns true on the first tb_item3 row with this TrendShowID and false when there is none.
	 */
	public boolean isChaorenxiuSave(String TrendShowID){
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tb_item3 WHERE TrendShowID=?", new String[] {String.valueOf(TrendShowID)});

		while (c.moveToNext()) {
			c.close();
			db.close();
			return true;
		}

		c.close();
		db.close();
		return false;
	}
	
	/**
	 * Copies each stored column into the field of the same name; is_favourite is not read back.
	 */
	public List<ChaorenxiuInfo> getChaorenxiu(){
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM tb_item3", null);
		
		List<ChaorenxiuInfo> chaorenxiuInfos = new ArrayList<ChaorenxiuInfo>();
		
		while (c.moveToNext()) {
			ChaorenxiuInfo chaorenxiuInfo = new ChaorenxiuInfo();
			
			chaorenxiuInfo.Area=c.getString(c.getColumnIndex("Area"));
			chaorenxiuInfo.Conmment=c.getString(c.getColumnIndex("Conmment"));
			chaorenxiuInfo.Description=c.getString(c.getColumnIndex("Description"));
			chaorenxiuInfo.Height=c.getString(c.getColumnIndex("Height"));
			chaorenxiuInfo.Nickname=c.getString(c.getColumnIndex("Nickname"));
			chaorenxiuInfo.PicUrl=c.getString(c.getColumnIndex("PicUrl"));
			chaorenxiuInfo.Praise=c.getString(c.getColumnIndex("Praise"));
			chaorenxiuInfo.PutTime=c.getString(c.getColumnIndex("PutTime"));
			chaorenxiuInfo.sFlag=c.getString(c.getColumnIndex("sFlag"));
			chaorenxiuInfo.ShowDate=c.getString(c.getColumnIndex("ShowDate"));
			chaorenxiuInfo.SmPicUrl=c.getString(c.getColumnIndex("SmPicUrl"));
			chaorenxiuInfo.TrendShowID=c.getString(c.getColumnIndex("TrendShowID"));
			chaorenxiuInfo.UserID=c.getString(c.getColumnIndex("UserID"));
			chaorenxiuInfo.Width=c.getString(c.getColumnIndex("Width"));

			chaorenxiuInfos.add(chaorenxiuInfo);
		}

		c.close();
		db.close();
		return chaorenxiuInfos;
	}
	
	public void addChaorenxiu(ChaorenxiuInfo chaorenxiuInfo){
	 // Skips the insert when a post with the same TrendShowID is already saved.
	 if (!isChaorenxiuSave(chaorenxiuInfo.TrendShowID)) {
		 SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put("Area", chaorenxiuInfo.Area);
			cv.put("Conmment", chaorenxiuInfo.Conmment);
			cv.put("Description", chaorenxiuInfo.Description);
			cv.put("Height",chaorenxiuInfo.Height);
			cv.put("Nickname",chaorenxiuInfo.Nickname);
			cv.put("PicUrl",chaorenxiuInfo.PicUrl);
			cv.put("Praise",chaorenxiuInfo.Praise);
			cv.put("PutTime",chaorenxiuInfo.PutTime);
			cv.put("sFlag",chaorenxiuInfo.sFlag);
			cv.put("ShowDate",chaorenxiuInfo.ShowDate);
			cv.put("SmPicUrl",chaorenxiuInfo.SmPicUrl);
			cv.put("TrendShowID",chaorenxiuInfo.TrendShowID);
			cv.put("UserID",chaorenxiuInfo.UserID);
			cv.put("Width",chaorenxiuInfo.Width);
			cv.put("is_favourite", 0);

			db.insert("tb_item3", null, cv);
			db.close();
	}
	}
/**
 * Removes every tb_item3 row with this TrendShowID and does nothing when none matches; no method
 * here deletes from tb_item or tb_item2.
 */
public void delChaorenxiu(String TrendShowID){
	 SQLiteDatabase db = getWritableDatabase();
	 db.delete("tb_item3","TrendShowID = ?", new String[] {TrendShowID});
	db.close();
}

}
