/*
 * Reads and writes saved items in the tb_item table, mapping each row to and from an Items object.
 * Every public method opens the database through a private open helper and runs its query or
 * statement. It then closes the database and the DBHelper before returning, and the cursor too
 * where it made one, so no connection is held between calls. saveItem chooses between update and
 * insert by first calling isItem. The read methods copy the same set of columns into Items field
 * by field. Rows are matched by item_id, and deleteItem also matches on item_type.
 */
package com.zalsania.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsania.model.Items;
import com.zalsania.util.Logger;

import java.util.ArrayList;

/**
 * 数据库适配器类，作用是用于与数据库操作。
 * 只负责与数据库的操作，不处理任何业务。
 * 里面包含有增、删、改、查的相关操作
 */
public class DataBaseAdapter {

    private static final String TAG = DataBaseAdapter.class.getSimpleName();
    /**
     * Item表名称
     */
    private static final String TB_ITEM = "tb_item";
    /**
     * 上下文对象
     */
    private Context mContext = null;
    /**
     * db and dHelper are shared by every method. They are reassigned on each open and closed at
     * the end of each method, so one method must not run while another is still using them.
     */
    private SQLiteDatabase db = null;
    private DBHelper dHelper = null;

    /**
     * 唯一的构造函数,传递一个mcontext参数
     *
     * @param context 上下文对象
     */
    public DataBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 根据ID获取Item<br>
     *
     * @param itemID Item ID
     * @return 返回一个Item<br>
     */
    public Items getItem(long itemID) {
        // Returns null when no row has this item_id. If several rows share it, only the first row
        // the cursor yields is copied.
        openReadable();
        String sql = "SELECT * FROM " + TB_ITEM + " WHERE item_id="
                + itemID;
        Cursor cursor = db.rawQuery(sql, null);
        Items mItem = null;
        if (cursor.moveToNext()) {
            mItem = new Items();
            // Column indexes are looked up through the Items constants, which must equal the
            // tb_item column names in DBHelper.
            mItem.setItemId(cursor.getLong(cursor
                    .getColumnIndex(Items.ITEM_ID)));
            mItem.setItemType(cursor.getInt(cursor
                    .getColumnIndex(Items.ITEM_TYPE)));

            /**喜欢数**/
            mItem.setLike(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_FAVOURITE_NUM)));

            mItem.setLink(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_BUY_URL)));
            mItem.setPicUrl(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_PIC_URL)));
            // item_price is declared integer in the table but read with getString, which returns
            // the number as text.
            mItem.setPrice(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_PRICE)));
            mItem.setTitle(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_TITLE)));
            // Only a stored 1 becomes true; 0 or any other value reads as false.
            mItem.setIsFavourite(cursor.getInt(cursor
                    .getColumnIndex(Items.ITEM_IS_FAVOURITE)) == 1);
        }
        cursor.close();
        db.close();
        dHelper.close();
        Logger.d(TAG, "getItem item:"+mItem);
        return mItem;
    }

    /**
     * 分页获取收藏列表,每页30条
     *
     * @param page 页码,从1开始
     * @return 当前页的Item列表
     */
    public ArrayList<Items> getItemList(int page) {
        openReadable();

        ArrayList<Items> mList = new ArrayList<Items>();

        // Page 1 gives offset 0, startLine 0 and LIMIT 0,30, which is the first 30 rows. Page 3
        // gives startLine 60, which is rows 61 to 90.
        int offset = page -1;
        int startLine = offset * 30;
        int stopLine = offset * 30 + 30;

        //使用sql语句加载部分数据
        String sql = "select * from " + TB_ITEM + " limit " + startLine + ","
                + 30 + ";";
        
        // The query has no ORDER BY, so which rows fall on a page follows SQLite's scan order, not
        // any field of the item.
        Cursor cursor = db.rawQuery(sql, null);
        Items mItem = null;
        while (cursor.moveToNext()) {
            mItem = new Items();
            mItem.setItemId(cursor.getLong(cursor
                    .getColumnIndex(Items.ITEM_ID)));
            mItem.setItemType(cursor.getInt(cursor
                    .getColumnIndex(Items.ITEM_TYPE)));

            /**喜欢数**/
            mItem.setLike(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_FAVOURITE_NUM)));

            mItem.setLink(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_BUY_URL)));
            mItem.setPicUrl(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_PIC_URL)));
            mItem.setPrice(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_PRICE)));
            mItem.setTitle(cursor.getString(cursor
                    .getColumnIndex(Items.ITEM_TITLE)));
            mItem.setIsFavourite(cursor.getInt(cursor
                    .getColumnIndex(Items.ITEM_IS_FAVOURITE)) == 1);
            mList.add(mItem);
        }
        cursor.close();
        db.close();
        dHelper.close();
        // Logs only the last item built, or null when the page is empty; in that case the empty
        // list is returned.
        Logger.d(TAG, "getItem item:" + mItem);
        return mList;
    }

    /**
     * 更新 图文item 收藏状态
     *
     * @param itemID
     * @param isFavourite
     */
    public void updateIsFavourite(long itemID, boolean isFavourite) {
        openWritable();
        ContentValues cv = new ContentValues();

        // The flag is stored as 1 or 0. Every row with this item_id is updated, and no row is
        // created if none matches.
        cv.put(Items.ITEM_IS_FAVOURITE, isFavourite ? 1 : 0);
        db.update(TB_ITEM, cv, "item_id=?",
                new String[]{String.valueOf(itemID)});

        db.close();
        dHelper.close();
    }

    /**
     * 保存Item对象
     *
     * @param item item对象
     */
    public void saveItem(Items item) {
        // The lookup and the write each open and close the database on their own, so saving takes
        // two separate steps.
        boolean isItem = isItem(item.getItemId());
        if (isItem) {
            onUpgradeItem(item);
        } else {
            addItem(item);
        }
    }

    /***
     * 保存Item对象
     */
    public void addItem(Items item) {
        openWritable();
        ContentValues cv = new ContentValues();
        /**itemID**/
        cv.put(Items.ITEM_ID, item.getItemId());

        /**连接**/
        cv.put(Items.ITEM_BUY_URL, item.getLink());

        /**喜欢数**/
        cv.put(Items.ITEM_FAVOURITE_NUM, item.getLike());

        /**是否收藏**/
        cv.put(Items.ITEM_IS_FAVOURITE, item.getIsFavourite() ? 1 : 0);

        /**图片路径**/
        cv.put(Items.ITEM_PIC_URL, item.getPicUrl());

        /**价格**/
        cv.put(Items.ITEM_PRICE, item.getPrice());

        /**标题**/
        cv.put(Items.ITEM_TITLE, item.getTitle());

        /**item类型**/
        cv.put(Items.ITEM_TYPE, item.getItemType());

        /**item添加cloum**/
        String cloum = Items.ITEM_ID + "," + Items.ITEM_BUY_URL + "," +
                Items.ITEM_FAVOURITE_NUM + "," + Items.ITEM_IS_FAVOURITE
                + "," + Items.ITEM_PIC_URL + "," + Items.ITEM_PRICE +
                "," + Items.ITEM_TITLE + "," + Items.ITEM_TYPE;
        // insert returns the new row id, or -1 if the insert failed; the value is only logged and
        // printed.
        long result = db.insert(TB_ITEM, cloum, cv);

        Logger.d(TAG, "addItem result:" + result);
        System.out.println(result);

        db.close();
        dHelper.close();
    }

    public boolean isItem(long itemID) {
        boolean result = false;
        openReadable();
        String sql = "SELECT * FROM " + TB_ITEM + " WHERE item_id="
                + itemID;
        Cursor cursor = db.rawQuery(sql, null);
        // One matching row is enough for true; the row's contents are not read.
        if (cursor.moveToNext()) {
            result = true;
        } else {
            result = false;
        }
        cursor.close();
        db.close();
        dHelper.close();
        return result;
    }

    /**
     * 更新Item
     *
     * @param item
     */
    public void onUpgradeItem(Items item) {
        // Every column except item_id is rewritten. item_id is used only as the match key, so it
        // cannot be changed here.
        openWritable();
        ContentValues cv = new ContentValues();
        /**连接**/
        cv.put(Items.ITEM_BUY_URL, item.getLink());

        /**喜欢数**/
        cv.put(Items.ITEM_FAVOURITE_NUM, item.getLike());

        /**是否收藏**/
        cv.put(Items.ITEM_IS_FAVOURITE, item.getIsFavourite() ? 1 : 0);

        /**图片路径**/
        cv.put(Items.ITEM_PIC_URL, item.getPicUrl());

        /**价格**/
        cv.put(Items.ITEM_PRICE, item.getPrice());

        /**标题**/
        cv.put(Items.ITEM_TITLE, item.getTitle());

        /**item类型**/
        cv.put(Items.ITEM_TYPE, item.getItemType());

        db.update(TB_ITEM, cv, "item_id=?",
                new String[]{String.valueOf(item.getItemId())});
        db.close();
        dHelper.close();
    }


    public void runSQL(String sql) {
        openWritable();
        // execSQL runs a single statement and returns nothing, so this method suits statements
        // that produce no rows.
        db.execSQL(sql);
        db.close();
        dHelper.close();
    }

    /**
     * 删除Item
     *
     * @param item Item对象
     */
    public void deleteItem(Items item) {
        openWritable();
        long itemID = item.getItemId();
        int itemType = item.getItemType();

        // When item_id or item_type is 0, nothing is deleted, though the database is still opened
        // and closed. Otherwise only rows matching both values are deleted.
        if (itemID != 0 && itemType != 0) {
            int result = db.delete(TB_ITEM, "item_id=? and item_type=?",
                    new String[]{String.valueOf(itemID), String.valueOf(itemType)});
            Logger.d(TAG, "deleteItem result:"+result);
        }


        db.close();
        dHelper.close();
    }

    /**
     * 打开可读的数据库，执行对数据库的读操作。
     */
    private void openReadable() {
        // The helper is created once and then reused for reads, whereas openWritable builds a new
        // DBHelper on every call.
        if (dHelper == null) {
            dHelper = new DBHelper(mContext);
        }
        db = dHelper.getReadableDatabase();
    }

    /**
     * 打开可写的数据库，执行对数据库的写操作。
     */
    private void openWritable() {
        try {
            dHelper = new DBHelper(mContext);
            db = dHelper.getWritableDatabase();
        } catch (Exception e) {
            System.out.println("openWritable错误:" + e.getMessage());
        }
    }

    /**
     * Counts by stepping through every row of tb_item, so the cost grows with the number of rows.
     */
    public int getDataCount() {
        openReadable();
        int count = 0;
        String sql = "SELECT _rowid FROM " + TB_ITEM + ";";

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        db.close();
        dHelper.close();

        return count;
    }
}
