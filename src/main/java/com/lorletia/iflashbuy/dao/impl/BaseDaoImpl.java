/*
 * Provides generic SQLite access for one annotated entity type. The constructor finds the entity
 * class from the subclass's type argument and caches its table, column fields and id column
 * through DBHelper. Writes turn an entity into ContentValues by reflection and leave out the id
 * field; reads run a query and map each row into a new instance. Every method gets a database from
 * the helper and closes it before returning, so no connection is held between calls.
 */
package com.lorletia.iflashbuy.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorletia.iflashbuy.dao.BaseDao;
import com.lorletia.iflashbuy.sqlite.DBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作基础类：按实体类上的Table/Id/Column注解读写对应的表
 * 所有条件值都以参数绑定
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

	private static final String TAG = "BaseDaoImpl";

	protected SQLiteOpenHelper dbHelper;
	protected String tableName;
	/** 主键列名 */
	protected String idColumn;
	private Class<T> clazz;
	private List<Field> allFields;
	private Field idField;

	@SuppressWarnings("unchecked")
	public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// 实体类型取自子类声明的泛型参数
		Type type = getClass().getGenericSuperclass();
		// Works only through a subclass that names T, e.g. class XImpl extends BaseDaoImpl<X>; a
		// plain new BaseDaoImpl<X>(...) has no ParameterizedType superclass, so the cast throws.
		this.clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		this.tableName = DBHelper.getTableName(clazz);
		this.allFields = DBHelper.getColumnFields(clazz);
		this.idField = DBHelper.getIdField(clazz);
		// Falls back to _id when the entity has no Id-annotated field; update then does nothing
		// because idField is null.
		this.idColumn = idField != null ? DBHelper.getColumnName(idField) : "_id";
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	@Override
	public long insert(T entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = getContentValues(entity);
		Log.d(TAG, "[insert]: insert into " + tableName + " " + cv);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		long id = db.insert(tableName, null, cv);
		db.close();
		return id;
	}

	@Override
	public void delete(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(TAG, "[delete]: delete from " + tableName + " where " + idColumn + " = " + id);
		// The id is bound as a string argument rather than written into the SQL text.
		db.delete(tableName, idColumn + " = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	@Override
	public void delete(Integer... ids) {
		// Null or empty input returns without opening the database.
		if (ids == null || ids.length == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// One placeholder per id, e.g. ids 1, 2, 3 give "?,?,?" with args {"1","2","3"}.
			sb.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(TAG, "[delete]: delete from " + tableName + " where " + idColumn + " in (" + sb + ")");
		db.delete(tableName, idColumn + " in (" + sb + ")", args);
		db.close();
	}

	@Override
	public void update(T entity) {
		// Without an id field there is no row to match, so the update is skipped.
		if (idField == null) {
			return;
		}
		try {
			// The id value selects the row; getContentValues leaves the id column out, so the key
			// itself is never rewritten.
			Object id = idField.get(entity);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = getContentValues(entity);
			Log.d(TAG, "[update]: update " + tableName + " set " + cv + " where " + idColumn + " = " + id);
			db.update(tableName, cv, idColumn + " = ?", new String[] { String.valueOf(id) });
			db.close();
		} catch (IllegalAccessException e) {
			Log.e(TAG, "[update] " + e);
		}
	}

	@Override
	public T get(int id) {
		List<T> list = find(null, idColumn + " = ?", new String[] { String.valueOf(id) }, null, null, null, null);
		// Returns only the first matching row, or null when no row matches.
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public boolean isExist(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			Log.d(TAG, "[isExist]: " + sql);
			cursor = db.rawQuery(sql, selectionArgs);
			// True when the query returns any row; finally closes the cursor and database even if
			// the query throws.
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		// The parameters go straight to SQLiteDatabase.query, and a null argument leaves that
		// clause out.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			Log.d(TAG, "[find]: from " + tableName + " where " + selection);
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			return getListFromCursor(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	@Override
	public void execSql(String sql, Object[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Log.d(TAG, "[execSql]: " + sql);
		// A null bindArgs uses the overload that takes no arguments.
		if (bindArgs != null) {
			db.execSQL(sql, bindArgs);
		} else {
			db.execSQL(sql);
		}
		db.close();
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		try {
			Log.d(TAG, "[query2MapList]: " + sql);
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (String columnName : cursor.getColumnNames()) {
					int c = cursor.getColumnIndex(columnName);
					if (c >= 0) {
						// Keys are lower-cased column names and every value is read as a string,
						// so callers must look names up in lower case.
						map.put(columnName.toLowerCase(), cursor.getString(c));
					}
				}
				retList.add(map);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return retList;
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			Log.d(TAG, "[rawQuery]: " + sql);
			cursor = db.rawQuery(sql, selectionArgs);
			return getListFromCursor(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * 实体中带Column注解的字段的值（主键自增，不写入）
	 */
	private ContentValues getContentValues(T entity) {
		ContentValues cv = new ContentValues();
		for (Field field : allFields) {
			// When idField is null nothing is skipped, since equals(null) is false.
			if (field.equals(idField)) {
				continue;
			}
			try {
				Object value = field.get(entity);
				String column = DBHelper.getColumnName(field);
				Class<?> type = field.getType();
				// Null values become SQL NULL instead of being left out, so an update clears that
				// column.
				if (value == null) {
					cv.putNull(column);
				} else if (type == int.class || type == Integer.class) {
					cv.put(column, (Integer) value);
				} else if (type == long.class || type == Long.class) {
					cv.put(column, (Long) value);
				} else if (type == short.class || type == Short.class) {
					cv.put(column, (Short) value);
				} else if (type == boolean.class || type == Boolean.class) {
					// Booleans are stored as 1 or 0; getListFromCursor reads any non-zero int back
					// as true.
					cv.put(column, ((Boolean) value) ? 1 : 0);
				} else if (type == float.class || type == Float.class) {
					cv.put(column, (Float) value);
				} else if (type == double.class || type == Double.class) {
					cv.put(column, (Double) value);
				} else {
					// Any other type is stored as its toString text; getListFromCursor restores
					// only String fields from such columns.
					cv.put(column, value.toString());
				}
			} catch (IllegalAccessException e) {
				// A field that can't be read is logged and left out of the values.
				Log.e(TAG, "[getContentValues] " + e);
			}
		}
		return cv;
	}

	/**
	 * 把查询结果的每一行转为实体，只设置查询结果中有的列
	 */
	private List<T> getListFromCursor(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		while (cursor.moveToNext()) {
			try {
				// Needs an accessible no-argument constructor; otherwise the row is logged and
				// dropped, and the loop moves on.
				T entity = clazz.newInstance();
				for (Field field : allFields) {
					int c = cursor.getColumnIndex(DBHelper.getColumnName(field));
					// Columns missing from the query, or NULL in this row, leave the field at its
					// default value.
					if (c < 0 || cursor.isNull(c)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(c));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(c));
					} else if (type == short.class || type == Short.class) {
						field.set(entity, cursor.getShort(c));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(c) != 0);
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(c));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(c));
					} else if (type == String.class) {
						field.set(entity, cursor.getString(c));
					}
				}
				// A reflection error on any field drops the whole row, not just that field.
				list.add(entity);
			} catch (InstantiationException e) {
				Log.e(TAG, "[getListFromCursor] " + e);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "[getListFromCursor] " + e);
			}
		}
		return list;
	}
}
