/*
 * Orders items by their upper-cased letter. A null item or an empty letter counts as "#", which
 * sorts after every other letter. Two "#" entries compare equal.
 */
package com.lorletia.iflashbuy.widget.sort;

import com.lorletia.iflashbuy.entity.Item;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z在前，"#"(非字母)排在最后
 */
public class PinyinComparator implements Comparator<Item> {

	@Override
	public int compare(Item o1, Item o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (l1.equals("#") && !l2.equals("#")) {
			return 1;
		}
		if (!l1.equals("#") && l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private String letterOf(Item item) {
		String letter = item == null ? null : item.getLetter();
		if (letter == null || letter.length() == 0) {
			return "#";
		}
		return letter.toUpperCase();
	}
}
