/*
 * Maps a smiley index to its drawable resource id. The table holds 20 drawables in a fixed order,
 * and each index field holds that drawable's position in the table. getSmileyResource is the
 * single lookup between the two, so an index is what gets passed around and the resource id is
 * fetched only when an icon is needed.
 */
package com.lorletia.iflashbuy.utils.im.face;

import com.lorletia.module.flashbuy.R;

public class Smileys
{
	/**
	 * Position in this array is the smiley index. Adding, removing or reordering an entry shifts
	 * every index field below, so the two lists must change together.
	 */
	public static final int[] sIconIds = { R.drawable.smilies_weixiao,
			R.drawable.smilies_tiaopi, R.drawable.smilies_touxiao,
			R.drawable.smilies_se, R.drawable.smilies_cuiya,
			R.drawable.smilies_deyi, R.drawable.smilies_xu,
			R.drawable.smilies_cahan, R.drawable.smilies_liulei,
			R.drawable.smilies_weiqu, R.drawable.smilies_qiaoda,
			R.drawable.smilies_daku, R.drawable.smilies_liuhan,
			R.drawable.smilies_zhuakuang, R.drawable.smilies_zaijian,
			R.drawable.smilies_caidao, R.drawable.smilies_zhutou,
			R.drawable.smilies_meigui, R.drawable.smilies_bianbian,
			R.drawable.smilies_zhadan };

	/**
	 * Each field is the previous one plus one, starting at 0. That gives indexes 0 to 19, matching
	 * the array order. For example, the last field in the chain equals 19.
	 */
	public static int smilies_weixiao = 0;
	public static int smilies_tiaopi = smilies_weixiao + 1;
	public static int smilies_touxiao = smilies_tiaopi + 1;
	public static int smilies_se = smilies_touxiao + 1;
	public static int smilies_cuiya = smilies_se + 1;
	public static int smilies_deyi = smilies_cuiya + 1;
	public static int smilies_xu = smilies_deyi + 1;
	public static int smilies_cahan = smilies_xu + 1;
	public static int smilies_liulei = smilies_cahan + 1;
	public static int smilies_weiqu = smilies_liulei + 1;
	public static int smilies_qiaoda = smilies_weiqu + 1;
	public static int smilies_daku = smilies_qiaoda + 1;
	public static int smilies_liuhan = smilies_daku + 1;
	public static int smilies_zhuakuang = smilies_liuhan + 1;
	public static int smilies_zaijian = smilies_zhuakuang + 1;
	public static int smilies_caidao = smilies_zaijian + 1;
	public static int smilies_zhutou = smilies_caidao + 1;
	public static int smilies_meigui = smilies_zhutou + 1;
	public static int smilies_bianbian = smilies_meigui + 1;
	public static int smilies_zhadan = smilies_bianbian + 1;

	/**
	 * Plain array lookup. Any value outside 0 to 19 throws ArrayIndexOutOfBoundsException rather
	 * than returning a default.
	 */
	public static int getSmileyResource(int which)
	{
		return sIconIds[which];
	}
}
