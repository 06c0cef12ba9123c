/*
 * Turns smiley codes in chat text into inline pictures. A process-wide instance is built by init
 * from SMILEY_TEXTS: each code is mapped to the drawable that Smileys returns for the same index,
 * and all the codes are joined into one regular expression. addSmileySpans then puts an ImageSpan
 * over every match. init must run before getInstance, or getInstance returns null.
 */
package com.lorletia.iflashbuy.utils.im.face;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把消息文字中的表情文字（如"[微笑]"）换成Smileys中对应的表情图片
 */
public class SmileyParser {

	/** 表情文字，顺序与Smileys.sIconIds相同 */
	public static final String[] SMILEY_TEXTS = { "[微笑]", "[调皮]", "[偷笑]",
			"[色]", "[龇牙]", "[得意]", "[嘘]", "[擦汗]", "[流泪]", "[委屈]",
			"[敲打]", "[大哭]", "[流汗]", "[抓狂]", "[再见]", "[菜刀]", "[猪头]",
			"[玫瑰]", "[便便]", "[炸弹]" };

	/**
	 * Stays null until init is called; later init calls keep the first instance.
	 */
	private static SmileyParser sInstance;

	/**
	 * Holds the application context, so the long-lived singleton does not keep an Activity alive.
	 */
	private final Context mContext;
	private final Pattern mPattern;
	private final HashMap<String, Integer> mSmileyToRes;

	public static SmileyParser getInstance() {
		return sInstance;
	}

	/**
	 * 使用getInstance前调用一次
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			// Uses the application context even when an Activity is passed in.
			sInstance = new SmileyParser(context.getApplicationContext());
		}
	}

	private SmileyParser(Context context) {
		mContext = context;
		mSmileyToRes = new HashMap<String, Integer>();
		// The capacity is only a starting size; the builder grows as the codes are appended.
		StringBuilder patternString = new StringBuilder(SMILEY_TEXTS.length * 3);
		patternString.append('(');
		for (int i = 0; i < SMILEY_TEXTS.length; i++) {
			mSmileyToRes.put(SMILEY_TEXTS[i], Smileys.getSmileyResource(i));
			// Pattern.quote is needed because "[" and "]" are regex metacharacters; unquoted,
			// "[微笑]" would match any single one of its characters.
			patternString.append(Pattern.quote(SMILEY_TEXTS[i]));
			patternString.append('|');
		}
		// Turns the trailing "|" into ")", giving "([微笑]|[调皮]|…|[炸弹])"; this assumes SMILEY_TEXTS
		// is not empty.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		mPattern = Pattern.compile(patternString.toString());
	}

	/**
	 * 表情文字加上图片
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every matched group is one of the map's keys, because the pattern is built from the
			// same array.
			int resId = mSmileyToRes.get(matcher.group());
			// Each span covers exactly the code's characters, e.g. in "hi[微笑]" it runs from 2 to
			// 6, so the text stays unchanged and only its rendering changes.
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
