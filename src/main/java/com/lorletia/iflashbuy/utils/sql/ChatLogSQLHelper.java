/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lorletia.iflashbuy.utils.sql;

public class ChatLogSQLHelper {
}
