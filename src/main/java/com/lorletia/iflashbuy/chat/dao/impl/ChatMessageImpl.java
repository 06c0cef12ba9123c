/*
 * Chat-message data access over the SGDBHelper database, adding conversation queries to the
 * generic base DAO. Most methods build SQL in a StringBuffer around the base tableName and bind
 * values through ? placeholders passed to the base rawQuery or execSql. Some methods match loginId
 * and relatedId with LIKE and surrounding % wildcards, so they match substrings, while others
 * compare exactly. Paged history queries take the newest rows by _id descending in a subquery and
 * re-sort them ascending, giving a page in chronological order. Rows with messageType "0" form one
 * group: getMessages folds them into a single summary row, and the last three methods read, mark
 * and upsert only them.
 */
package com.lorletia.iflashbuy.chat.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.dao.impl.BaseDaoImpl;
import com.lorletia.iflashbuy.sqlite.SGDBHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageImpl extends BaseDaoImpl<ChatMessage> {

	private static ChatMessageImpl chatMessageImpl = null;
	/**
	 * Column compared in get(); it is public and mutable, so changing it changes that lookup.
	 */
	public String idColumn = "id";

	/**
	 * Every call replaces the static field with a new instance bound to the application context,
	 * so two callers never receive the same object.
	 */
	public static synchronized ChatMessageImpl getInstance(Context context) {

		if (chatMessageImpl != null) {
			chatMessageImpl = null;
		}
		chatMessageImpl = new ChatMessageImpl(context.getApplicationContext());
		return chatMessageImpl;
	}

	public ChatMessageImpl(Context context) {
		super(new SGDBHelper(context));
	}

	/**
	 * Returns the first row whose idColumn equals id, or null when none match; the log shows the
	 * id inline, but the query binds it.
	 */
	public ChatMessage get(String id) {
		String whereClause = idColumn + " = ?";
		String[] whereArgs = {
			id
		};
		Log.d("BaseDaoImpl", "[get]: select * from " + tableName + " where " + idColumn
		  + " = '" + id + "'");
		List<ChatMessage> list = find(null, whereClause, whereArgs, null, null,
		  null, null);
		return ((list != null && list.size() > 0) ? list.get(0) : null);
	}

	/**
	 * page is a raw row offset here: page 20 with pageSize 10 gives the 21st to 30th newest rows,
	 * returned oldest first. loginId and relatedId match as substrings.
	 */
	public List<ChatMessage> getHistoryByChat(String loginId, String relatedId, String messageType, int page, int pageSize) {
		StringBuffer sb = new StringBuffer(
		  "select * from( select * from ");
		sb.append(tableName).append(" where ");
		sb.append("loginId like ?  ");
		sb.append("and relatedId like ?");
		sb.append(" and messageType = ?");
		sb.append(" order by _id desc");
		sb.append(" limit " + page + "," + pageSize);
		sb.append(") order by _id asc");
		// messageType is already a String; a null one becomes the text "null" and matches only
		// that literal.
		String[] args = {
			"%" + loginId + "%", "%" + relatedId + "%", String.valueOf(messageType)
		};
		return rawQuery(sb.toString(), args);
	}

	/**
	 * Uses exact equality where getHistoryByChat matches substrings, so it can remove fewer rows
	 * than that query lists.
	 */
	public void deleteHistoryByChat(String loginId, String relatedId, String messageType) {
		StringBuffer sb = new StringBuffer(
		  "delete from ");
		sb.append(tableName).append(" where ");
		sb.append("loginId = ?  ");
		sb.append("and relatedId = ?");
		sb.append(" and messageType = ?");
		String[] args = {
			loginId, relatedId, String.valueOf(messageType)
		};
		execSql(sb.toString(), args);
	}

	/**
	 * messageType appears twice in the SQL, so the args repeat it; their order must follow the
	 * placeholders: type, relatedId, loginId, type.
	 */
	public List<ChatMessage> getCircleMessage(String loginId, String relatedId, String messageType, int page, int pageSize) {
		StringBuffer sb = new StringBuffer(
		  "select * from( select * from ");
		sb.append(tableName).append(" where ");
		sb.append("messageType = ? ");
		sb.append(" and relatedId like ?");
		sb.append(" and loginId like ?");
		sb.append(" and messageType = ?");
		sb.append(" order by _id desc");
		sb.append(" limit " + page + "," + pageSize);
		sb.append(") order by _id asc");
		String[] args = {
			String.valueOf(messageType), "%" + relatedId + "%", "%" + loginId + "%", String.valueOf(messageType)
		};
		return rawQuery(sb.toString(), args);
	}

	/**
	 * Substring matching, the same as getCircleMessage.
	 */
	public void deleteHistoryByCircleChat(String loginId, String relatedId, String messageType) {
		StringBuffer sb = new StringBuffer(
		  "delete from ");
		sb.append(tableName).append(" where ");
		sb.append("relatedId like ?");
		sb.append(" and loginId like ?");
		sb.append(" and messageType = ?");
		String[] args = {
			"%" + relatedId + "%", "%" + loginId + "%", String.valueOf(messageType)
		};
		execSql(sb.toString(), args);
	}

	/**
	 * Only messageType "1" adds the loginId filter; its placeholder is appended last, so its
	 * argument comes last in the array.
	 */
	public void updateNotReadMessage(String loginId, String relatedId, String messageType, String isRead) {
		StringBuffer sb = new StringBuffer(
		  "update ");
		sb.append(tableName).append(" set isRead='1' where ");
		sb.append(" relatedId like ?");
		sb.append(" and messageType = ?");
		sb.append(" and isRead='0'");
		String[] args;
		if (messageType != null && !"".equals(messageType) && messageType.equals("1")) {
			sb.append(" and loginId like ?");
			args = new String[] {
				"%" + relatedId + "%", String.valueOf(messageType), "%" + loginId + "%"
			};
		} else {
			args = new String[] {
				"%" + relatedId + "%", String.valueOf(messageType)
			};
		}
		execSql(sb.toString(), args);
	}

	/**
	 * A null messageId becomes the text "null", which matches no _id.
	 */
	public void updateMessage(String messageId) {
		StringBuffer sb = new StringBuffer(
		  "update ");
		sb.append(tableName).append(" set isRead='1' where ");
		sb.append(" _id = ?");
		String[] args = {
			String.valueOf(messageId)
		};
		execSql(sb.toString(), args);
	}

	/**
	 * Same filter as updateNotReadMessage, so it lists exactly the rows that method would mark
	 * read.
	 */
	public List<ChatMessage> getNotReadMessage(String loginId, String relatedId, String messageType) {
		StringBuffer sb = new StringBuffer(
		  "select * from( select * from ");
		sb.append(tableName).append(" where ");
		sb.append(" relatedId like ?");
		sb.append(" and messageType = ?");
		sb.append(" and isRead='0'");
		String[] args;
		if (messageType != null && !"".equals(messageType) && messageType.equals("1")) {
			sb.append(" and loginId like ?");
			args = new String[] {
				"%" + relatedId + "%", String.valueOf(messageType), "%" + loginId + "%"
			};
		} else {
			args = new String[] {
				"%" + relatedId + "%", String.valueOf(messageType)
			};
		}
		sb.append(")");
		return rawQuery(sb.toString(), args);
	}

	/**
	 * A null or empty loginId returns false without querying. Otherwise any unread row whose
	 * loginId contains it counts, so "12" also matches a row for "123".
	 */
	public boolean hasUnreadMessage(String loginId) {
		if (!TextUtils.isEmpty(loginId)) {
			String sql = "select * from " + tableName + " where " + " loginId like ? and isRead='0'";
			String[] args = {
				"%" + loginId + "%"
			};
			return isExist(sql, args);
		}
		return false;
	}

	/**
	 * 某个会话中未读的消息，条件同 getNotReadMessage
	 */
	public List<ChatMessage> getUnreadMessages(String loginId, String relatedId, String messageType) {
		return getNotReadMessage(loginId, relatedId, messageType);
	}

	/**
	 * 用户（数字形式的用户id）是否有未读消息；未登录时 userCode 为 0，没有未读消息
	 */
	public boolean hasUnreadMessage(int userCode) {
		// A positive code is matched as its decimal text, with the same substring rule as the
		// String overload.
		if (userCode <= 0) {
			return false;
		}
		return hasUnreadMessage(String.valueOf(userCode));
	}

	/**
	 * Opens and closes its own writable database instead of using the base helpers, and deletes
	 * only exact relatedId matches.
	 */
	public void deleteRelatedId(String relatedId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = "relatedId = ?";
		String[] whereArgs = {
			relatedId
		};
		Log.d("BaseDaoImpl", "[delete]: delelte from " + tableName + " where "
		  + "relatedId = '?'".replace("?", relatedId));
		db.delete(tableName, whereClause, whereArgs);
		db.close();
	}

	public List<ChatMessage> getMessages(String loginId) {
		StringBuffer sb = new StringBuffer(
		  "select * from (");
		// Each true isRead='0' comparison counts as 1, so the sum is the unread count of the
		// group. The first branch always forms a single group because it filters on one
		// messageType; the second yields one row per relatedId.
		sb.append("select *,sum( isRead ='0')unReadMsgCount from ").append(tableName).append(" where messageType ='0' and loginId like ? group by messageType ");
		sb.append(" union ");
		sb.append(" select *,sum (isRead ='0')unReadMsgCount from ").append(tableName).append(" where messageType !='0' and loginId like ? group by relatedId order by date desc ");
		// UNION also drops rows that are identical; the merged list is ordered by date text,
		// newest first, and capped at 100 rows.
		sb.append(") order by date desc limit 0,100 ");
		String[] args = {
			"%" + loginId + "%", "%" + loginId + "%"
		};
		return rawQueryToMessage(sb.toString(), args);
	}

	/**
	 * Expects an unReadMsgCount column, so it fits queries shaped like getMessages. On any error
	 * it logs and returns the rows read so far. Calls on one instance run one at a time, as each
	 * closes the database that another call would still be reading.
	 */
	public synchronized List<ChatMessage> rawQueryToMessage(String sql, String[] selectionArgs) {
		Log.d("BaseDaoImpl", "[rawQuery]: " + sql);
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ChatMessage chatMessage = new ChatMessage();
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String loginId = cursor.getString(cursor.getColumnIndex("loginId"));
				String relatedId = cursor.getString(cursor.getColumnIndex("relatedId"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String from = cursor.getString(cursor.getColumnIndex("from_to"));
				String image = cursor.getString(cursor.getColumnIndex("image"));
				String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
				String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
				String messageType = cursor.getString(cursor.getColumnIndex("messageType"));
				String room_name = cursor.getString(cursor.getColumnIndex("room_name"));
				String friendMessageStatus = cursor.getString(cursor.getColumnIndex("friendMessageStatus"));
				// getColumnIndex gives -1 for a missing column, and reading it throws, which ends
				// the loop early.
				int unReadMsgCount = cursor.getInt(cursor.getColumnIndex("unReadMsgCount"));
				chatMessage.set_id(_id);
				chatMessage.setDate(date);
				chatMessage.setFilePath(filePath);
				chatMessage.setFriendMessageStatus(friendMessageStatus);
				chatMessage.setFrom(from);
				chatMessage.setImage(image);
				chatMessage.setIsRead(isRead);
				chatMessage.setLoginId(loginId);
				chatMessage.setMessageType(messageType);
				chatMessage.setMsgContent(msgContent);
				chatMessage.setName(name);
				chatMessage.setRoomName(room_name);
				chatMessage.setRelatedId(relatedId);
				chatMessage.setUnReadMsgCount(unReadMsgCount);
				list.add(chatMessage);
			}
		} catch (Exception e) {
			Log.e("BaseDaoImpl", "[rawQuery] from DB Exception.");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/**
	 * Unlike getHistoryByChat, page is a page number here: page 2 with pageSize 10 skips 20 rows.
	 * The loginId match is exact.
	 */
	public List<ChatMessage> getCheckMessages(String login, int page, int pageSize) {
		StringBuffer sb = new StringBuffer(
		  "select * from ");
		sb.append(tableName).append(" where messageType ='0' and loginId=? order by date desc limit " + page * pageSize + "," + pageSize);
		String[] args = {
			String.valueOf(login)
		};
		return rawQuery(sb.toString(), args);
	}

	/**
	 * Marks every messageType "0" row of that exact loginId read in one statement.
	 */
	public void updateCheckMessages(String login) {
		StringBuffer sb = new StringBuffer(
		  "update ");
		sb.append(tableName).append(" set isRead ='1' where messageType ='0' and loginId=?");
		String[] args = {
			String.valueOf(login)
		};
		execSql(sb.toString(), args);
	}

	/**
	 * Upsert among messageType "0" rows keyed by exact loginId and the message's relatedId; a null
	 * on either side becomes the text "null" in the arguments.
	 */
	public void insertCheckMsg(ChatMessage chatMessage, String loginId) {
		StringBuffer sb = new StringBuffer(
		  "select * from ");
		sb.append(tableName).append(" where messageType='0' and loginId=? and relatedId =?");
		String[] args = {
			String.valueOf(loginId), String.valueOf(chatMessage.getRelatedId())
		};
		List<ChatMessage> chatMessages = rawQuery(sb.toString(), args);
		// Any existing match, even more than one, leads to the base update with the new message
		// instead of an insert.
		if (chatMessages.size() > 0) {
			update(chatMessage);
		} else {
			insert(chatMessage);
		}
	}
}
