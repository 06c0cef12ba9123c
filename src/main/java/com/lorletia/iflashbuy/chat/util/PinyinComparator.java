/*
 * Orders Data by first letter for the grouped member lists.
 */
package com.lorletia.iflashbuy.chat.util;

import com.lorletia.iflashbuy.chat.entity.gson.Data;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z 在前，"#"（非字母或没有首字母）排在最后。
 */
public class PinyinComparator implements Comparator<Data> {

	@Override
	public int compare(Data o1, Data o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		if (l1.equals("#") && !l2.equals("#")) {
			return 1;
		}
		if (!l1.equals("#") && l2.equals("#")) {
			return -1;
		}
		// Otherwise plain String order on the uppercased letters: "b" becomes "B" and sorts after
		// "A". Two "#" compare equal.
		return l1.compareTo(l2);
	}

	private String letterOf(Data data) {
		String letter = data == null ? null : data.getLetter();
		if (letter == null || letter.length() == 0) {
			return "#";
		}
		return letter.toUpperCase();
	}
}
