/*
 * Reads and removes product browsing-history records in SQLite through the BaseDaoImpl base,
 * matching rows by a String value in the id column. Each getInstance call builds a fresh instance
 * on its own SGDBHelper.
 */
package com.lorletia.iflashbuy.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.sqlite.SGDBHelper;

import java.util.List;

/**
 * 我的浏览历史
 * 
 */
public class ProductHistoryImpl extends BaseDaoImpl<ProductItem> {
	
	private static ProductHistoryImpl productHistoryImpl = null;

	public String idColumn = "id";

	private ProductHistoryImpl(Context context) {
		super(new SGDBHelper(context));
	}

	/**
	 * Each call discards any stored instance and returns a new one, so two calls never return the
	 * same object.
	 */
	public synchronized static  ProductHistoryImpl getInstance(Context context) {
		if (productHistoryImpl != null) {
			productHistoryImpl = null;
		}
		productHistoryImpl = new ProductHistoryImpl(context);
		return productHistoryImpl;
	}

	/**
	 * Returns the first matching row, or null when find returns null or an empty list; the id is
	 * bound as a query argument.
	 */
	public ProductItem get(String id) {
		String selection = idColumn + " = ?";
		String[] selectionArgs = new String[] { id };
		Log.d("BaseDaoImpl", "[get]: select * from " + tableName + " where "
				+ idColumn + " = '" + id + "'");
		List<ProductItem> list = this
				.find(null, selection, selectionArgs, null, null, null, null);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public void delete(String id) {
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		String selection = idColumn + " = ?";
		String[] selectionArgs = new String[] { id };
		Log.d("BaseDaoImpl", "[delete]: delelte from " + tableName + " where "
				+ selection.replace("?", id));
		writableDatabase.delete(tableName, selection, selectionArgs);
		// The database handle is closed right after the delete runs.
		writableDatabase.close();
	}
}
