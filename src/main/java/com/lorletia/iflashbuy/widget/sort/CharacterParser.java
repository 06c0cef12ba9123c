/*
 * Turns text into pinyin with one shared ICU Transliterator. Each Han character is converted on
 * its own and trimmed, and every other character is copied unchanged, so syllables run together
 * without spaces.
 */
package com.lorletia.iflashbuy.widget.sort;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private final Transliterator transliterator;

	private CharacterParser() {
		// 汉字转拉丁字母，再去掉声调
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 词组转拼音(各字拼音相连，非汉字原样保留)
	 *
	 * @param chs 词组
	 * @return 拼音
	 */
	public String getSelling(String chs) {
		// Null input yields an empty string instead of an exception.
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				buffer.append(transliterator.transliterate(String.valueOf(c)).trim());
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
