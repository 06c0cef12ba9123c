/*
 * Defines the iflashbuy.db SQLite database at version 6 with two tables, log for chat messages and
 * history for browsing history, and exposes the table and column names that other helpers use to
 * build queries. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored
 * version is lower; upgrading drops both tables and rebuilds them, so all stored rows are lost
 * whenever DB_VERSION is raised.
 */
package com.lorletia.iflashbuy.utils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SGSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * 数据库名
     */
    public static final String DB_NAME = "iflashbuy.db";
    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 0x06;

    /**
     * 聊天记录表
     */
    public static final String LOG_TB_NAME = "log";
    /**
     * 浏览历史表
     */
    public static final String HISTORY_TB_NAME = "history";

    /**
     * 聊天记录表ID
     */
    public static final String ID = "_id";
    /**
     * 日期
     */
    public static final String DATE = "date";
    /**
     * 企业id
     */
    public static final String ENTERPRISE_ID = "enterpriseId";
    /**
     * 企业名称
     */
    public static final String ENTERPRISE_NANE = "enterpriseName";
    /**
     * session id
     */
    public static final String SESSION_ID = "sid";
    /**
     * 商家名称
     */
    public static final String SHOP_NAME = "shopName";
    /**
     * 商家id
     */
    public static final String SHOP_ID = "shopId";
    /**
     * 消息
     */
    public static final String MESSAGE = "message";
    /**
     * 消息类型
     */
    public static final String MESSAGETYPE = "message_type";
    /**
     * 来自和发送到
     */
    public static final String FROM = "fromTo";
    /**
     * 描述
     */
    public static final String DESC = "decs";
    /**
     *type
     */
    public static final String TYPE = "type";
    /**
     *productId
     */
    public static final String PRODUCT_ID = "productId";
    /**
     *消息状态
     */
    public static final String STATUS = "status";
    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. date is
     * VARCHAR, so ORDER BY date in IMMessageHelper sorts by text, and stored dates must sort
     * correctly as strings.
     */
    private String create_log_sql = "CREATE TABLE IF NOT EXISTS " + LOG_TB_NAME + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + ENTERPRISE_ID + " VARCHAR,"
            + ENTERPRISE_NANE + " VARCHAR,"
            + SESSION_ID + " VARCHAR,"
            + SHOP_NAME + " VARCHAR,"
            + MESSAGE + " VARCHAR,"
            + MESSAGETYPE + " VARCHAR,"
            + PRODUCT_ID + " VARCHAR,"
            + TYPE + " INTEGER,"
            + SHOP_ID + " VARCHAR,"
            + DATE + " VARCHAR,"
            + FROM + " VARCHAR,"
            + STATUS + " INTEGER,"
            + DESC + " VARCHAR" + ")";


    /**
     * 浏览历史 id
     */
    public static final String HISTORY_ID = "pid";
    /**
     * 真实的id
     */
    public static final String HISTORY_ID_TRULY = "truly_id";
    /**
     * 浏览历史 name
     */
    public static final String HISTORY_NAME = "name";
    /**
     * 图片地址
     */
    public static final String HISTORY_IMAGEURL = "imageUrl";
    /**
     * 链接地址
     */
    public static final String HISTORY_URL = "url";
    /**
     * code
     */
    public static final String HISTORY_CODE = "code";
    /**
     * type
     */
    public static final String HISTORY_TYPE = "type";
    /**
     * clientOp
     */
    public static final String HISTORY_CLIENTOP = "clientOp";
    /**
     * 浏览日期
     */
    public static final String HISTORY_DATE = "date";

    /**
     * The history table reuses _id and the log table's type constant; HISTORY_TYPE and
     * HISTORY_DATE hold the same names, type and date, so either constant addresses the same
     * column.
     */
    private String create_history_sql = "CREATE TABLE IF NOT EXISTS " + HISTORY_TB_NAME + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + HISTORY_ID + " VARCHAR,"
            + HISTORY_NAME + " VARCHAR,"
            + TYPE + " INTEGER,"
            + HISTORY_IMAGEURL + " VARCHAR,"
            + HISTORY_URL + " VARCHAR,"
            + HISTORY_CODE + " VARCHAR,"
            + HISTORY_CLIENTOP + " VARCHAR,"
            + HISTORY_ID_TRULY + " VARCHAR,"
            + HISTORY_DATE + " VARCHAR" + ")";

    public SGSQLiteOpenHelper(Context context) {
        // The null argument selects the default cursor factory; SQLiteOpenHelper opens the file
        // and runs onCreate or onUpgrade only on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this method right after its drops.
        db.execSQL(create_log_sql);
        db.execSQL(create_history_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored: every upgrade discards both tables before
        // recreating them.
        db.execSQL("DROP TABLE IF EXISTS " + LOG_TB_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TB_NAME);
        onCreate(db);
    }

}
