/*
 * Subclasses the platform Button and only forwards the three standard view constructors, so it can
 * be built in code or inflated from layout XML.
 */
package com.lorletia.iflashbuy.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IFButton extends Button {

	public IFButton(Context context) {
		super(context);
	}
	
	public IFButton(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
	}
	
	public IFButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
