/*
 * Keeps a single process-wide writable connection to the database that SGSQLiteOpenHelper manages,
 * for chat records. All three methods lock on the class. setContext must come before the first
 * getInstance, and close drops both the helper and the connection, so a later getInstance builds
 * them again.
 */
package com.lorletia.iflashbuy.utils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 即时聊天记录所用的数据库（SGSQLiteOpenHelper建的iflashbuy.db），全局一个连接
 */
public class IMSQLHelper {

	private static Context context;
	private static SGSQLiteOpenHelper openHelper;
	private static SQLiteDatabase database;

	/**
	 * 使用getInstance前设置一次
	 */
	public static synchronized void setContext(Context ctx) {
		// Keeps the application context, since the static field outlives any Activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * 打开的可写数据库
	 */
	public static synchronized SQLiteDatabase getInstance() {
		if (database == null || !database.isOpen()) {
			if (openHelper == null) {
				// Created on first use, and again after close, from the context stored by
				// setContext.
				openHelper = new SGSQLiteOpenHelper(context);
			}
			database = openHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 关闭数据库，下次getInstance时重新打开
	 */
	public static synchronized void close() {
		if (openHelper != null) {
			// Closing the helper also closes the database it opened; both references are then
			// cleared, which forces a reopen later.
			openHelper.close();
		}
		openHelper = null;
		database = null;
	}
}
