/*
 * Keeps a browsing-history store of Item records through HistorySQLHelper, with the records
 * separated by an int type. Inserts, lookups and deletes go straight to the helper and return its
 * boolean result. getList and getCount instead ask the helper for a cursor for one type, read it,
 * close it and then call the helper's colseDB, so each read opens and ends its own database use.
 */
package com.lorletia.iflashbuy.impl;

import android.content.Context;
import android.database.Cursor;

import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.sql.HistorySQLHelper;

import java.util.ArrayList;

/**
 * 历史记录实现
 * 
 *
 */
public class HistoryImpl {
	/**
	 * Created once in the constructor; every method of this class goes through this one helper.
	 */
	private HistorySQLHelper historySQLHelper = null;

	/**
	 * Type codes callers pass as the type argument of insert, getList, getCount and delete(int).
	 */
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_SHOPWINDOW = 2;

	/**
	 * 
	 * 方法说明：构造函数
	 * 
	 * context
	 */
	public HistoryImpl(Context context) {
		historySQLHelper = new HistorySQLHelper(context);
	}

	/**
	 * 
	 * 方法说明：插入
	 * 
	 */
	public boolean insert(Item item, int type) {
		return historySQLHelper.insert(item, type);
	}

	/**
	 * 
	 * 方法说明：判断是否存在此纪录
	 * 
	 */
	public boolean isHave(String id) {
		return historySQLHelper.isHave(id);
	}

	/**
	 * 
	 * 方法说明：获取纪录列表
	 * 
	 * ArrayList<Item> <br/>
	 */
	public ArrayList<Item> getList(int type) {
		// A null cursor is allowed; the result is then an empty list, and colseDB still runs
		// below.
		Cursor cursor = historySQLHelper.getCursor(type);
		ArrayList<Item> items = new ArrayList<Item>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Item item = new Item();
				// Each column is looked up by name, so the names must match the table; the "pid"
				// column fills the item's id, and "truly_id" fills trulyId.
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String imageUrl = cursor.getString(cursor
						.getColumnIndex("imageUrl"));
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String clientOp = cursor.getString(cursor
						.getColumnIndex("clientOp"));
				String trulyId = cursor.getString(cursor
						.getColumnIndex("truly_id"));
				item.setId(pid);
				item.setName(name);
				item.setCode(code);
				item.setUrl(url);
				item.setImageUrl(imageUrl);
				item.setClientOp(clientOp);
				item.setTrulyId(trulyId);
				items.add(item);
			}
			cursor.close();
		}
		// Runs after the cursor is closed, on both the null-cursor path and the normal path.
		historySQLHelper.colseDB();
		return items;
	}

	public int getCount(int type) {
		Cursor cursor = historySQLHelper.getCursor(type);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		historySQLHelper.colseDB();
		return count;
	}

	/**
	 * 
	 * 方法说明：删除
	 * 
	 */
	public boolean delete(ArrayList<String> ids) {
		return historySQLHelper.delete(ids);
	}

	/**
	 * The three delete overloads differ only in their argument: a list of ids, a single id, or a
	 * whole type.
	 */
	public boolean delete(String id) {
		return historySQLHelper.delete(id);
	}

	public boolean delete(int type) {
		return historySQLHelper.delete(type);
	}
}
