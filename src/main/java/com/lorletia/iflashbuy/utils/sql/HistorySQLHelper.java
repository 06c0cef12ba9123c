/*
 * Stores browsing history in the history table through SGSQLiteOpenHelper, with one row per item
 * id and type. A single writable connection is opened lazily, shared by all methods, and reopened
 * after colseDB. Inserting replaces an older row for the same id and type, and reads order rows by
 * the stored date text. Lookups and deletes by id alone match rows of every type.
 */
package com.lorletia.iflashbuy.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorletia.iflashbuy.pojo.Item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 浏览历史表(history)的读写，id即商品/橱窗的id(pid)，最新浏览的在前
 */
public class HistorySQLHelper {

	private SGSQLiteOpenHelper openHelper;
	/**
	 * Cached connection, replaced whenever it is null or has been closed.
	 */
	private SQLiteDatabase db;

	public HistorySQLHelper(Context context) {
		openHelper = new SGSQLiteOpenHelper(context);
	}

	private SQLiteDatabase getDB() {
		if (db == null || !db.isOpen()) {
			db = openHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 插入一条浏览记录，同一id、同一类型的旧记录先删除
	 */
	public boolean insert(Item item, int type) {
		try {
			SQLiteDatabase database = getDB();
			// Deleting first keeps at most one row per id and type, so viewing an item again moves
			// it back to the top instead of adding a duplicate.
			database.delete(SGSQLiteOpenHelper.HISTORY_TB_NAME,
					SGSQLiteOpenHelper.HISTORY_ID + "=? and " + SGSQLiteOpenHelper.TYPE + "=?",
					new String[] { item.getId(), String.valueOf(type) });
			ContentValues values = new ContentValues();
			values.put(SGSQLiteOpenHelper.HISTORY_ID, item.getId());
			values.put(SGSQLiteOpenHelper.HISTORY_ID_TRULY, item.getTrulyId());
			values.put(SGSQLiteOpenHelper.HISTORY_NAME, item.getName());
			values.put(SGSQLiteOpenHelper.HISTORY_IMAGEURL, item.getImageUrl());
			values.put(SGSQLiteOpenHelper.HISTORY_URL, item.getUrl());
			values.put(SGSQLiteOpenHelper.HISTORY_CODE, item.getCode());
			values.put(SGSQLiteOpenHelper.HISTORY_CLIENTOP, item.getClientOp());
			values.put(SGSQLiteOpenHelper.TYPE, type);
			// This format sorts the same way as text and as time, e.g. "2-digit month/day, 24-hour
			// clock", so ordering by the text column with "desc" in getCursor gives the newest
			// first.
			values.put(SGSQLiteOpenHelper.HISTORY_DATE,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// SQLite insert returns -1 on failure; the nullColumnHack ID is used only when values
			// is empty, which it never is here.
			return database.insert(SGSQLiteOpenHelper.HISTORY_TB_NAME, SGSQLiteOpenHelper.ID, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否已有此id的记录
	 */
	public boolean isHave(String id) {
		Cursor cursor = null;
		try {
			cursor = getDB().query(SGSQLiteOpenHelper.HISTORY_TB_NAME, null,
					SGSQLiteOpenHelper.HISTORY_ID + "=?", new String[] { id }, null, null, null);
			// Only the count is used; rows of any type with this id make the result true.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 某类型的全部记录，按浏览日期从新到旧；用完后关闭游标
	 */
	public Cursor getCursor(int type) {
		try {
			// The cursor is not closed here; the caller owns it, and null means the query threw.
			return getDB().query(SGSQLiteOpenHelper.HISTORY_TB_NAME, null,
					SGSQLiteOpenHelper.TYPE + "=?", new String[] { String.valueOf(type) },
					null, null, SGSQLiteOpenHelper.HISTORY_DATE + " desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除多条记录
	 */
	public boolean delete(ArrayList<String> ids) {
		SQLiteDatabase database = getDB();
		// All the deletes run in one transaction: if one throws, endTransaction runs without
		// setTransactionSuccessful, every deletion is rolled back, and the method returns false.
		database.beginTransaction();
		try {
			for (String id : ids) {
				database.delete(SGSQLiteOpenHelper.HISTORY_TB_NAME,
						SGSQLiteOpenHelper.HISTORY_ID + "=?", new String[] { id });
			}
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return false;
	}

	/**
	 * 删除一条记录
	 */
	public boolean delete(String id) {
		try {
			// True only when at least one row, of any type, was removed.
			return getDB().delete(SGSQLiteOpenHelper.HISTORY_TB_NAME,
					SGSQLiteOpenHelper.HISTORY_ID + "=?", new String[] { id }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 清空某类型的记录
	 */
	public boolean delete(int type) {
		try {
			// Returns true even when no rows of that type existed; false means the delete threw.
			getDB().delete(SGSQLiteOpenHelper.HISTORY_TB_NAME,
					SGSQLiteOpenHelper.TYPE + "=?", new String[] { String.valueOf(type) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 关闭数据库
	 */
	public void colseDB() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		// Cleared so that the next call to getDB opens a new connection.
		db = null;
	}
}
