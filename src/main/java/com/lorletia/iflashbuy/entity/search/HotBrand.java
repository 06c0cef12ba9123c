/*
 * Hot brand entry that adds no fields; it is an Item under its own type name.
 */
package com.lorletia.iflashbuy.entity.search;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 热门品牌
 */
public class HotBrand extends Item implements Serializable {

	private static final long serialVersionUID = 251016277741953739L;

}
