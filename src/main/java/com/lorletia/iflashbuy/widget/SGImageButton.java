/*
 * A compound button that inflates an image and a text view and fills them from its styled
 * attributes. Index 0 gives the image resource, defaulting to the logo drawable, and index 1 gives
 * the text. The whole layout is made clickable and focusable so it behaves as one button.
 * setImageResource swaps the image after construction.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

public class SGImageButton extends LinearLayout {

	private ImageView iv;
	private TextView tv;
	private int logo;
	private CharSequence text;

	public SGImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sg_imagebutton, this);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SGImageButton);
		logo = ta.getResourceId(0, R.drawable.logo);
		text = ta.getText(1);
		iv = (ImageView)findViewById(R.id.logo);
		tv = (TextView)findViewById(com.djb.library.R.id.text);
		iv.setImageResource(logo);
		tv.setText(text);
		setClickable(true);
		setFocusable(true);
		ta.recycle();
	}

	public void setImageResource(int resId) {
		iv.setImageResource(resId);
	}
}
