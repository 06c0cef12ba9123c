/*
 * Composite view that inflates its own layout with a logo image and an icon image. The logo and
 * the icon's starting visibility come from ChatImageView styled attributes. The view makes itself
 * clickable and focusable. setIconVisibility lets callers show or hide the icon after
 * construction.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorletia.module.flashbuy.R;

public class SGChatImageView extends FrameLayout {

    private ImageView imgLogo, imgIcon;
    /**
     * Values read from the styled attributes; icon visibility starts INVISIBLE when the attribute
     * is not set.
     */
    private int logo, iconIsVisibility;

    /**
     * These are the standard View visibility constants, so the values match what setVisibility
     * accepts.
     */
    private static final int VIEW_VISIBLE = View.VISIBLE;
	private static final int VIEW_INVISIBLE = View.INVISIBLE;
    private static final int VIEW_GONE = View.GONE;

    public SGChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sg_chat_imageview, this);

        // The TypedArray is recycled at the end of init, so init must run once and only after
        // inflation.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        init(typedArray);
    }

    /**
     * 初始化控件的布局文件
     * 
     * @param typedArray
     */
    private void init(TypedArray typedArray) {

        // 索引0为logo资源，索引1为icon可见性
        logo = typedArray.getResourceId(0, R.drawable.ic_xl);
        // Passed to setVisibility without any check, so the attribute must hold 0, 4 or 8
        // (VISIBLE, INVISIBLE or GONE).
        iconIsVisibility = typedArray.getInt(1, VIEW_INVISIBLE);

        // 初始化控件
        imgLogo = (ImageView) findViewById(R.id.logo);
        imgIcon = (ImageView) findViewById(R.id.icon);

        // 为控件填充资源
        imgLogo.setImageResource(logo);
        imgIcon.setVisibility(iconIsVisibility);

        // Makes the whole frame respond to clicks and take focus.
        setClickable(true);
        setFocusable(true);

        // 释放TypedArray实例，节省内存
        typedArray.recycle();
    }

    /**
     * 设置icon的是否可见
     * 
     * @param iconIsVisibility
     *            icon的状态
     */
    public void setIconVisibility(int iconIsVisibility) {
        // imgIcon is set during construction, so this works on any instance built by the
        // constructor.
        imgIcon.setVisibility(iconIsVisibility);
    }
}
