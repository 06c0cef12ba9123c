/*
 * An empty class with no fields or methods.
 */
package com.lorletia.iflashbuy.component;

public class ShopHomeBottomComponent {

}
