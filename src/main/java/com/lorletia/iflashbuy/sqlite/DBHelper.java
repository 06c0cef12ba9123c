/*
 * SQLite helper that derives its schema from annotated model classes by reflection. onCreate
 * issues one CREATE TABLE per class, in the order given, with columns taken from @Column fields
 * (superclass fields first). The @Id field becomes an autoincrement integer key, and the other
 * types map to INTEGER, REAL or TEXT. On any version change onUpgrade drops every table and
 * recreates it, so all stored rows are lost. The public static helpers expose the same name and
 * field rules to other code.
 */
package com.lorletia.iflashbuy.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorletia.iflashbuy.sqlite.element.Column;
import com.lorletia.iflashbuy.sqlite.element.Id;
import com.lorletia.iflashbuy.sqlite.element.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类：按实体类上的Table/Id/Column注解建表
 * 数据库版本变化时删除旧表并重新建表
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Tables are created in this array's order.
	 */
	private Class<?>[] modelClasses;

	public DBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			// Drops every model table before recreating it, so all existing rows are discarded on
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	/**
	 * 表名：Table注解的name，为空时用类名
	 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table != null && table.name().length() > 0) {
			return table.name();
		}
		return clazz.getSimpleName();
	}

	/**
	 * 列名：Column注解的name，为空时用字段名
	 */
	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null && column.name().length() > 0) {
			return column.name();
		}
		return field.getName();
	}

	/**
	 * 实体类及其父类中带Column注解的字段，父类的字段在前
	 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Recursion stops at Object or a null superclass, and inherited fields come first.
		// Example: Base with @Column id and Child with @Column name gives [id, name].
		if (clazz == null || clazz == Object.class) {
			return fields;
		}
		fields.addAll(getColumnFields(clazz.getSuperclass()));
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				// Made accessible so that private column fields can be read and written
				// reflectively.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * 主键字段，没有时返回null
	 */
	public static Field getIdField(Class<?> clazz) {
		for (Field field : getColumnFields(clazz)) {
			// Returns the first @Id found among the @Column fields; an @Id field without @Column
			// is never returned.
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		return null;
	}

	private static String getColumnType(Class<?> type) {
		// Booleans are stored as INTEGER. Every type not listed here, including String, byte and
		// char, falls through to TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static String getCreateSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(getTableName(clazz)).append(" (");
		boolean first = true;
		for (Field field : getColumnFields(clazz)) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(getColumnName(field)).append(" ");
			// The @Id column is declared as INTEGER PRIMARY KEY AUTOINCREMENT whatever its Java
			// type. Example: class Note with @Id @Column long _id and @Column String title gives
			// CREATE TABLE IF NOT EXISTS Note (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT).
			if (field.isAnnotationPresent(Id.class)) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sb.append(getColumnType(field.getType()));
			}
		}
		sb.append(")");
		return sb.toString();
	}
}
