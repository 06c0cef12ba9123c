/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.lorletia.iflashbuy.widget;

public class SGButton  {
}
