/*
 * Static string helpers that escape text for HTML display, percent-encode angle brackets and
 * replace every occurrence of a substring.
 */
package com.lorletia.utils;

public final class FormatUtil {

	/**
	 * 字符串格式化 处理回车换行空格
	 * @param s
	 * @return
	 */
	public static String toHtml(String s) {
		// The ampersand is escaped first, so the ampersands in the entities added by the later
		// steps are not escaped again.
		s = Replace(s, "&", "&amp;");
		s = Replace(s, "<", "&lt;");
		s = Replace(s, ">", "&gt;");
		s = Replace(s, "\t", "    ");
		s = Replace(s, "\n", "<br>");
		// Spaces are replaced last so that the four spaces from each tab also become &nbsp;.
		s = Replace(s, " ", "&nbsp;");
		return s;
	}
	public static String encodeUTF8(String args) {
		try {
			char ch=' ';
			int strlen=args.length();
			int i=0,code=0;
			StringBuffer out = new StringBuffer();
			while(i<strlen){
				ch=args.charAt(i);
				// code is an int OR-ed with a 16-bit value, so it is never negative and every
				// character reaches the switch.
				code=code | (0xFFFF & ch);
				if(code>=0){
					switch(ch){
						// Only < and > are percent-encoded; every other character is copied
						// unchanged.
						case '<':out.append("%3c");break;
						case '>':out.append("%3e");break;
						default:out.append(ch);
					}
				}
				i++;
			}
			return out.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}
	public static String Replace(String source, String oldString,
			String newString) {
		// A null source returns null.
		if (source != null) {
			StringBuffer output = new StringBuffer();
			int i = 0;
			int lengOfSource = source.length();
			int lengOfOld = oldString.length();
			while (true) {
				// Replace("a&b&", "&", "&amp;") finds k=1, appends "a&amp;" and sets i=2, then
				// finds k=3, appends "b&amp;" and sets i=4; at k=-1 it stops, and since i equals
				// the length nothing is left to append.
				int k = source.indexOf(oldString, i);
				if (k < 0)
					break;
				output.append(source.substring(i, k));
				output.append(newString);
				i = k + lengOfOld;
			}
			if (i < lengOfSource)
				output.append(source.substring(i));
			return output.toString();
		}
		return null;
	}

}
