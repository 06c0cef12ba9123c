/*
 * A long row button with an icon on each side and text in the middle, filled from the
 * ImageViewButton styled attributes. Index 0 is the left image (default logo) and index 1 is the
 * right image (default ic_menu_right). Index 2 is the text, and indexes 3 and 4 set the visibility
 * of the right and left icons. init reads all attributes once and then recycles the TypedArray, so
 * after construction only the text can be read back, through getText.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 自定义长button控件，两边各一个图标，中间位置为文字。
 **/
public class SGLongButton extends RelativeLayout{
	/**
	 * These mirror View's visibility constants. VIEW_VISIBLE is the default for both icon
	 * attributes.
	 */
	private static final int VIEW_VISIBLE       = View.VISIBLE;
	private static final int VIEW_INVISIBLE     = View.INVISIBLE;
	private static final int VIEW_GONE          = View.GONE;
	private ImageView	imgLogo;                    //左侧小图标
	private ImageView	imgIcon;					//右侧小图标
	private TextView	txtInfo;					//控件文字内容
	private int			logo;						// 左侧小图标显示的图
	private int			icon;                       //右侧小图标显示的图
	private CharSequence info;						// 控件文字内容
	private int          iconIsVisibility;          //右侧图标是否隐藏
	private int          logoIsVisibility;          //左侧图标是否隐藏
	/** 
	 * 构造方法
	 * @param context 上下文对象
	 * @param attrs xml对象属性
	 */	
	
	public SGLongButton(Context context, AttributeSet attrs) {		
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sg_imageview_button, this);
		init(context.obtainStyledAttributes(attrs,
				R.styleable.ImageViewButton));
	}
	/**
	 * 初始化控件并对控件进行引用
	 * @param ta 获取到用户设置的TypedArray属性值
	 */
	
	private void init(TypedArray ta) {
		info = ta.getText(2);
		logo = ta.getResourceId(0, R.drawable.logo);
		icon = ta.getResourceId(1, R.drawable.ic_menu_right);
		// The raw integer is passed straight to setVisibility, so the attribute must hold 0, 4 or
		// 8. For example, 8 hides the right icon.
		iconIsVisibility = ta.getInt(3, VIEW_VISIBLE);
		logoIsVisibility = ta.getInt(4, VIEW_VISIBLE);
		
	
		imgLogo = (ImageView)findViewById(R.id.logo);
		// The text and right icon ids come from the library's R, not the module's. If the inflated
		// layout lacks them, findViewById returns null and the set calls below throw.
		txtInfo = (TextView)findViewById(com.djb.library.R.id.text);
		imgIcon = (ImageView)findViewById(com.djb.library.R.id.icon);
		
		imgLogo.setImageResource(logo);
		imgIcon.setImageResource(icon);
		txtInfo.setText(info);
		imgLogo.setVisibility(logoIsVisibility);
		imgIcon.setVisibility(iconIsVisibility);
		
		
		// The container takes clicks and focus as a single button.
		setClickable(true);
		setFocusable(true);
		// The TypedArray is recycled only after every read, because it must not be used
		// afterwards.
		ta.recycle();
	}
	
	/**
	 * 获取控件上的文字
	 * @return 文字内容String
	 */
	public String getText(){
		// If the text attribute was absent, setText(null) showed empty text, so this returns an
		// empty string.
		return txtInfo.getText().toString();
	}
	
}
