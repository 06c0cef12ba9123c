/*
 * Empty public class with no fields, methods or constructors.
 */
package com.lorletia.iflashbuy.component;

public class ComponentPlaceholder {
}
