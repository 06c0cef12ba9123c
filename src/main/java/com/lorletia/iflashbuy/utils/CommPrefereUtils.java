/*
 * Empty class with no members, state or behaviour.
 */
package com.lorletia.iflashbuy.utils;

public class CommPrefereUtils {
}
