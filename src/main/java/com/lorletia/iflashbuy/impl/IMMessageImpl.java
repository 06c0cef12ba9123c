/*
 * Static access to stored chat messages through IMMessageHelper, turning each cursor row into an
 * IMMessage. getUnReadMessages, getMessage and getMessagesList each hold the same column-to-field
 * mapping, so a column rename in the table has to be made in all three copies. Update, count,
 * insert and delete hand their arguments to the helper and return its result unchanged. The class
 * holds no state; each read asks the helper for a fresh cursor and closes it once the last row is
 * read.
 */
package com.lorletia.iflashbuy.impl;

import android.database.Cursor;

import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.utils.sql.IMMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class IMMessageImpl {
	/**
	 * Values callers pass as query_type to getUnReadMessages, which hands them on to
	 * IMMessageHelper.getCursor to interpret.
	 */
	public static final int QUERY_TYPE_ENTID = 1;
	public static final int QUERY_TYPE_SID = 2;

	/**
	 * Builds the list from IMMessageHelper.getCursor(sid, query_type); sid is passed on as given
	 * for either query_type, and a null cursor yields an empty list.
	 */
	public static ArrayList<IMMessage> getUnReadMessages(String sid,
			int query_type) {
		ArrayList<IMMessage> messages = new ArrayList<IMMessage>();
		Cursor cursor = IMMessageHelper.getCursor(sid, query_type);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				IMMessage immessage = new IMMessage();
				// getColumnIndex gives -1 for a name the cursor lacks, so every column name here
				// must match the columns of the helper's query.
				String sqlid = cursor.getString(cursor.getColumnIndex("_id"));
				String tsid = cursor.getString(cursor.getColumnIndex("sid"));
				String shop_name = cursor.getString(cursor.getColumnIndex("shopName"));
				String shop_id = cursor.getString(cursor.getColumnIndex("shopId"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String from = cursor.getString(cursor.getColumnIndex("fromTo"));
				// status and type are read as ints and the rest as strings; "_id" becomes sqlId,
				// "sid" the session id, "fromTo" from, "decs" desc and "productId" typeId.
				int state = cursor.getInt(cursor.getColumnIndex("status"));
				String eid = cursor.getString(cursor.getColumnIndex("enterpriseId"));
				String ename = cursor.getString(cursor.getColumnIndex("enterpriseName"));
				String desc = cursor.getString(cursor.getColumnIndex("decs"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String typeId = cursor.getString(cursor.getColumnIndex("productId"));
				String messageType = cursor.getString(cursor.getColumnIndex("message_type"));
				immessage.setType(type);
				immessage.setTypeId(typeId);
				immessage.setSqlId(sqlid);
				immessage.setSessionId(tsid);
				immessage.setShopName(shop_name);
				immessage.setShopId(shop_id);
				immessage.setEnterpriseId(eid);
				immessage.setEnterpriseName(ename);
				immessage.setMessage(message);
				immessage.setDate(date);
				immessage.setFrom(from);
				immessage.setState(state);
				immessage.setDesc(desc);
				immessage.setMessageType(messageType);
				messages.add(immessage);
			}
			cursor.close();
		}
		return messages;
	}

	/**
	 * Passes the row id and the new state to the helper and returns its int result unchanged.
	 */
	public static int update(String sqlid, int state) {
		return IMMessageHelper.update(sqlid, state);
	}

	public static int getCount() {
		return IMMessageHelper.getCount();
	}

	public static void insert(IMMessage im_message) {
		IMMessageHelper.insert(im_message);
	}

	/**
	 * Applies the same row mapping as getUnReadMessages to the cursor from
	 * IMMessageHelper.getMessage(), closing it afterwards.
	 */
	public static ArrayList<IMMessage> getMessage() {
		Cursor cursor = IMMessageHelper.getMessage();
		ArrayList<IMMessage> messages = new ArrayList<IMMessage>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				IMMessage immessage = new IMMessage();
				String sqlid = cursor.getString(cursor.getColumnIndex("_id"));
				String tsid = cursor.getString(cursor.getColumnIndex("sid"));
				String shop_name = cursor.getString(cursor.getColumnIndex("shopName"));
				String shop_id = cursor.getString(cursor.getColumnIndex("shopId"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String from = cursor.getString(cursor.getColumnIndex("fromTo"));
				int state = cursor.getInt(cursor.getColumnIndex("status"));
				String eid = cursor.getString(cursor.getColumnIndex("enterpriseId"));
				String ename = cursor.getString(cursor.getColumnIndex("enterpriseName"));
				String desc = cursor.getString(cursor.getColumnIndex("decs"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String typeId = cursor.getString(cursor.getColumnIndex("productId"));
				String messageType = cursor.getString(cursor.getColumnIndex("message_type"));
				immessage.setType(type);
				immessage.setTypeId(typeId);
				immessage.setSqlId(sqlid);
				immessage.setSessionId(tsid);
				immessage.setShopName(shop_name);
				immessage.setShopId(shop_id);
				immessage.setEnterpriseId(eid);
				immessage.setEnterpriseName(ename);
				immessage.setMessage(message);
				immessage.setDate(date);
				immessage.setFrom(from);
				immessage.setState(state);
				immessage.setDesc(desc);
				immessage.setMessageType(messageType);
				messages.add(immessage);
			}
			cursor.close();
		}
		return messages;
	}

	/**
	 * A null jid returns a new empty list without touching the database; otherwise jid, limit and
	 * offset go to getLogMessage and the rows are mapped by getMessagesList.
	 */
	public static List<IMMessage> getMessages(String jid, int limit, int offset) {
		if (jid == null) {
			return new ArrayList<IMMessage>();
		}
		return getMessagesList(IMMessageHelper.getLogMessage(jid, limit, offset));
	}

	/**
	 * Shared mapper for getMessages; a null cursor gives an empty list, and a non-null cursor is
	 * closed after its last row is read.
	 */
	private static List<IMMessage> getMessagesList(Cursor cursor) {
		List<IMMessage> messages = new ArrayList<IMMessage>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				IMMessage immessage = new IMMessage();
				String sqlid = cursor.getString(cursor.getColumnIndex("_id"));
				String tsid = cursor.getString(cursor.getColumnIndex("sid"));
				String shop_name = cursor.getString(cursor.getColumnIndex("shopName"));
				String shop_id = cursor.getString(cursor.getColumnIndex("shopId"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String from = cursor.getString(cursor.getColumnIndex("fromTo"));
				int state = cursor.getInt(cursor.getColumnIndex("status"));
				String eid = cursor.getString(cursor.getColumnIndex("enterpriseId"));
				String ename = cursor.getString(cursor.getColumnIndex("enterpriseName"));
				String desc = cursor.getString(cursor.getColumnIndex("decs"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String typeId = cursor.getString(cursor.getColumnIndex("productId"));
				String messageType = cursor.getString(cursor.getColumnIndex("message_type"));
				immessage.setType(type);
				immessage.setTypeId(typeId);
				immessage.setSqlId(sqlid);
				immessage.setSessionId(tsid);
				immessage.setShopName(shop_name);
				immessage.setEnterpriseName(ename);
				immessage.setShopId(shop_id);
				immessage.setEnterpriseId(eid);
				immessage.setMessage(message);
				immessage.setDate(date);
				immessage.setFrom(from);
				immessage.setState(state);
				immessage.setDesc(desc);
				immessage.setMessageType(messageType);
				messages.add(immessage);
			}
			cursor.close();
		}
		return messages;
	}

	/**
	 * Returns the helper's int result; eid is passed through untouched.
	 */
	public static int delete(String eid) {
		return IMMessageHelper.delete(eid);
	}
}
