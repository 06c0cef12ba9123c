/*
 * Creates and upgrades the SQLite table for locally stored products, with one column per public
 * constant. Code that reads or writes the table should use these constants. onCreate builds the
 * full schema. onUpgrade deletes the table and builds it again, so a version change discards every
 * stored row.
 */
package com.lorletia.module.flashbuy.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "product.db";
	public static final String TB_NAME = "product";
	/**
	 * "_id" is the key column name that Android's CursorAdapter requires.
	 */
	public static final String ID = "_id";
	public static final String DMCODE = "dmcode";
	public static final String PRODUCT_ID = "productid";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String PRICE = "price";
	public static final String AMOUNT = "amount";
	public static final String TELEPHONE = "telephone";
	/**
	 * The stored column names differ from the constant names, for example "colorname", so SQL must
	 * use the constants and not the spelled-out names.
	 */
	public static final String SELECT1_ITEM_NAME = "colorname";
	public static final String SELECT1_ITEM_ID = "colorid";
	public static final String SELECT2_ITEM_NAME = "sizename";
	public static final String SELECT2_ITEM_ID = "sizeid";
	
	public static final String SELECT3_ITEM_NAME = "item3_name";
	public static final String SELECT3_ITEM_ID = "item3_id";
	
	public static final String SELECTNAME1 = "selectname1";
	public static final String SELECTNAME2 = "selectname2";
	
	public static final String SELECTNAME3 = "selectname3";
	public static final String SELECTTYPE1 = "selecttype1";
	public static final String SELECTTYPE2 = "selecttype2";
	
	
	
	public static final String SELECTTYPE3 = "selecttype3";
	
	public static final String CODETYPE = "codetype";
	public static final String ECODE = "ecode";
	public static final String KILLFLAG = "killflag";
	public static final String KILLID = "killid";
	
	public static final String LOGOIMAGE = "logoImage";
	public static final String BCODE = "bcode";
	public static final String WHOLESALE_PRICE = "wholesaleprice";
	public static final String WHOLESALE_COUNT = "wholesalecount";
	public static final String SCOPE = "scope";
	
	/**
	 * Version number for this schema; passing a higher value to the constructor than the one
	 * stored on the device triggers onUpgrade.
	 */
	public static final int VERSION = 35;

	public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat call harmless. Price and amount are stored as text, and
		// only wholesalecount and scope are INTEGER, so numeric sorting or arithmetic on the other
		// columns needs a cast.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + " ("
				+ ID + " INTEGER PRIMARY KEY,"
				+ DMCODE + " VARCHAR,"
				+ PRODUCT_ID + " VARCHAR,"
				+ NAME + " VARCHAR," 
				+ DESCRIPTION + " VARCHAR," 
				+ PRICE + " VARCHAR," 
				+ AMOUNT + " VARCHAR," 
				+ TELEPHONE + " VARCHAR," 
				+ SELECT1_ITEM_NAME + " varchar," 
				+ SELECT1_ITEM_ID + " varchar," 
				+ SELECT2_ITEM_NAME + " varchar," 
				+ SELECT2_ITEM_ID + " varchar,"
				
				+ SELECT3_ITEM_NAME + " varchar," 
				+ SELECT3_ITEM_ID + " varchar,"
				
				+ SELECTNAME1 + " varchar," 
				+ SELECTNAME2 + " varchar,"
				+ SELECTNAME3 + " varchar,"
				
				+ SELECTTYPE1 + " varchar," 
				+ SELECTTYPE2 + " varchar,"
				
				+ SELECTTYPE3 + " varchar,"
				+ CODETYPE + " varchar,"
				+ ECODE + " varchar," 
				+ KILLFLAG + " varchar," 
				+ KILLID + " varchar," 
				+ LOGOIMAGE + " varchar," 
				+ BCODE + " varchar," 
				+ WHOLESALE_PRICE + " varchar," 
				+ WHOLESALE_COUNT + " INTEGER," 
				+ SCOPE + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 数据库升级
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			// Reusing onCreate after the drop keeps the new schema in one place, whatever the old
			// version was.
			this.onCreate(db);
	}

}
