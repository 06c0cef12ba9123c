package com.lorletia.iflashbuy.dao;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * 数据库操作基础类接口
 */
public interface BaseDao<T> {

    /**
     * Helper that opens the database behind this DAO.
     */
    SQLiteOpenHelper getDbHelper();

    /** 插入一条对象 */
    long insert(T entity);

    /** 删除指定ID的对象 */
    void delete(int id);

    /**
     * Varargs overload of delete(int) for removing several rows by id in one call; an Integer
     * array can also be passed.
     */
    void delete(Integer... ids);


    /** 更新对象内容 */
    void update(T entity);

    /** 根据ID查询数据 */
    T get(int id);

    /**
     * 查询本表全部数据
     */
    List<T> find();

    /** 判断表中是否存在数据 */
    boolean isExist(String selection, String[] args);

    /**
     * 根据查询条件查询数据
     * 
     * @param columns：查询的字段数
     * @param selection：匹配条件
     * @param selectionArgs：匹配条件参数
     * @param groupBy：分组
     * @param having：条件
     * @param orderBy：排序
     * @param limit：总数
     */
    List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit);

    /**
     * 执行sql
     */
    void execSql(String sql, Object[] bindArgs);

    /**
     * 执行SQL查询，并将查询的内容放入List<Map<String, String>>
     * 
     * @param sql：SQL语句
     * @param selectionArgs：查询条件参数
     */
    List<Map<String, String>> query2MapList(String sql, String[] selectionArgs);

    /**
     * 执行SQL查询
     *
     * @param sql：SQL语句
     * @param selectionArgs：查询条件参数
     */
    List<T> rawQuery(String sql, String[] selectionArgs);
}
