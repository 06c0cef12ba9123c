/*
 * Stores and reads chat messages in the log table through the IMSQLHelper singleton, using column
 * names from SGSQLiteOpenHelper. insert maps an IMMessage to one row; update, getCount and
 * getCursor work on rows whose status is 2000, and update rewrites them to 1000. getMessage and
 * getLogMessage build raw SQL for a conversation list and for paged history. Every method catches
 * its own exceptions, so failures show up only as 0 or null results; Cursors handed back stay open
 * and the caller must close them.
 */
package com.lorletia.iflashbuy.utils.sql;

import android.content.ContentValues;
import android.database.Cursor;

import com.lorletia.iflashbuy.pojo.IMMessage;

public class IMMessageHelper {
    public static void insert(IMMessage msg){
        try {
            // Each IMMessage getter goes to its own column; getTypeId is stored under productId
            // and getState under status.
            ContentValues contentValues = new ContentValues();
            contentValues.put(SGSQLiteOpenHelper.SESSION_ID, msg.getSessionId());
            contentValues.put(SGSQLiteOpenHelper.ENTERPRISE_ID, msg.getEnterpriseId());
            contentValues.put(SGSQLiteOpenHelper.ENTERPRISE_NANE, msg.getEnterpriseName());
            contentValues.put(SGSQLiteOpenHelper.SHOP_NAME, msg.getShopName());
            contentValues.put(SGSQLiteOpenHelper.SHOP_ID, msg.getShopId());
            contentValues.put(SGSQLiteOpenHelper.DATE, msg.getDate());
            contentValues.put(SGSQLiteOpenHelper.MESSAGE, msg.getMessage());
            contentValues.put(SGSQLiteOpenHelper.FROM, msg.getFrom());
            contentValues.put(SGSQLiteOpenHelper.STATUS, msg.getState());
            contentValues.put(SGSQLiteOpenHelper.DESC, msg.getDesc());
            contentValues.put(SGSQLiteOpenHelper.TYPE, msg.getType());
            contentValues.put(SGSQLiteOpenHelper.PRODUCT_ID, msg.getTypeId());
            contentValues.put(SGSQLiteOpenHelper.MESSAGETYPE, msg.getMessageType());
            // Any exception here, including one from the getters, is printed and dropped, so the
            // caller cannot tell whether the row was written.
            IMSQLHelper.getInstance().insert(SGSQLiteOpenHelper.LOG_TB_NAME, SGSQLiteOpenHelper.ID, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCount(){
        try {
            StringBuilder sb = new StringBuilder();
            // Grouping by enterpriseId gives one row per enterprise that has status-2000 rows, so
            // the count is of enterprises, not messages: three such rows from one enterprise and
            // one from another give 2.
            sb.append("select * from log where status=2000 group by  enterpriseId");
            Cursor cursor = IMSQLHelper.getInstance().rawQuery(sb.toString(), null);
            if(cursor!=null){
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int update(String id,int type){
        ContentValues values = new ContentValues();
        // Only rows still at status 2000 match, and each is set to 1000; the return is the number
        // of rows changed, or 0 on error.
        values.put(SGSQLiteOpenHelper.STATUS, 1000);
        String whereClause = null;
        // type 2 matches id against the session id column; any other type matches it against
        // enterpriseId.
        if(type==2){
            whereClause = SGSQLiteOpenHelper.SESSION_ID+"=? and "+SGSQLiteOpenHelper.STATUS+"=2000";
        }else{
            whereClause = SGSQLiteOpenHelper.ENTERPRISE_ID+"=? and "+SGSQLiteOpenHelper.STATUS+"=2000";
        }
        int result = 0;
        try {
            result=IMSQLHelper.getInstance().update(SGSQLiteOpenHelper.LOG_TB_NAME, values, whereClause,
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取聊天记录的第一页
     *
     * @return
     */
    public static Cursor getMessage() {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // The inner query keeps one row per enterprise, the outer one orders those by the date
            // text, newest first, and LIMIT 0,30 keeps at most 30.
            sb.append("select * from (select * from log group by "
                    + SGSQLiteOpenHelper.ENTERPRISE_ID + ") order by date desc limit 0,30");

            cursor = IMSQLHelper.getInstance().rawQuery(sb.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the query throws; otherwise an open cursor that the caller closes.
        return cursor;
    }

    /**
     * 获取聊天记录
     *
     * @param id
     * @return
     */
    public static Cursor getCursor(String id,int type) {
        String whereClause = null;
        try {
            // Here type 2 matches id against enterpriseId and any other type against the session
            // id; only status-2000 rows are returned, oldest date first.
            if(type==2){
                whereClause = SGSQLiteOpenHelper.ENTERPRISE_ID + "=?" + " and "+SGSQLiteOpenHelper.STATUS+"=2000";
            }else{
                whereClause = SGSQLiteOpenHelper.SESSION_ID + "=?" + " and "+SGSQLiteOpenHelper.STATUS+"=2000";
            }

            return IMSQLHelper.getInstance().query(
                    SGSQLiteOpenHelper.LOG_TB_NAME, null,
                    whereClause, new String[]{String.valueOf(id)}, null,
                    null, "date asc", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除企业的会话
     *
     * @param entId
     * @return
     */
    public static int delete(String entId) {
        int result = 0;
        try {
            String whereClause = SGSQLiteOpenHelper.ENTERPRISE_ID + " = ?";
            // Removes every log row of the enterprise whatever its status and returns how many
            // went, or 0 on error.
            result = IMSQLHelper.getInstance().delete(
                    SGSQLiteOpenHelper.LOG_TB_NAME, whereClause, new String[]{String.valueOf(entId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取聊天记录
     *
     * @param entId
     * @param rows
     * @param rowCount
     * @return
     */
    public static Cursor getLogMessage(String entId, int rows, int rowCount) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // rows is the offset and rowCount the page size, counted from the newest message; the
            // outer query turns the page back to oldest-first. For example rows 0 and rowCount 20
            // give the 20 latest messages in time order, and rows 20 gives the 20 before them.
            sb.append("select * from( select * from log where "
                    + SGSQLiteOpenHelper.ENTERPRISE_ID + "=?"
                    + " " + " order by " + SGSQLiteOpenHelper.DATE + " desc" + " limit " + rows + ","
                    + rowCount + ") order by date asc");
            cursor = IMSQLHelper.getInstance().rawQuery(sb.toString(), new String[]{String.valueOf(entId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

}
