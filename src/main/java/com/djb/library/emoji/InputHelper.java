/*
 * Turns text into a Spannable for display. Null gives an empty SpannableString, an existing
 * Spannable is returned as is with its spans, and other text is wrapped in a new SpannableString.
 */
package com.djb.library.emoji;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 聊天文本显示辅助。
 */
public class InputHelper {

    /**
     * 把要显示的文本包装成 Spannable，保留原有的样式（例如 Html.fromHtml 生成的链接、颜色）；
     * 表情按系统字体中的 Unicode 字符原样显示。null 按空串处理。
     */
    public static Spannable displayEmoji(Resources res, CharSequence s) {
        if (s == null) {
            return new SpannableString("");
        }
        if (s instanceof Spannable) {
            return (Spannable) s;
        }
        return new SpannableString(s);
    }
}
