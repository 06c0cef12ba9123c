/*
 * Orders brands by initial letter, case-insensitively, with a blank or missing letter treated as
 * "#" and placed after every real letter. Brands with the same letter are ordered by name.
 */
package com.lorletia.iflashbuy.sgint.component;

import com.lorletia.iflashbuy.entity.Item;

import java.util.Comparator;

/**
 * 品牌按首字母排序：A-Z 在前，"#"（非字母或没有首字母）排在最后；首字母相同时按名称排序。
 */
public class BrandPinyinComparator implements Comparator<Item> {

	@Override
	public int compare(Item o1, Item o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		// The special case is needed because a plain compareTo puts '#' before 'A'.
		if (l1.equals("#") && !l2.equals("#")) {
			return 1;
		}
		if (!l1.equals("#") && l2.equals("#")) {
			return -1;
		}
		int result = l1.compareTo(l2);
		if (result != 0) {
			return result;
		}
		// A null name compares as empty, so it sorts first among brands with the same letter.
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		return n1.compareTo(n2);
	}

	private String letterOf(Item item) {
		// A null item is treated like one without a letter and falls into the "#" group.
		String letter = item == null ? null : item.getLetter();
		if (letter == null || letter.length() == 0) {
			return "#";
		}
		// Upper-casing puts "b" and "B" in the same group.
		return letter.toUpperCase();
	}
}
