/*
 * Navigation bar widget that inflates a layout with five buttons, a shopping count text and a
 * frame around the cart, and lets callers address each by an int tag. The hosting activity
 * registers one click listener for the five buttons; the tag-based setters switch on the constants
 * below and ignore tags outside 1 to 6.
 */
package com.lorletia.iflashbuy.base.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.module.flashbuy.R;

/**
 * 导航栏组建
 */
public class ToolBar extends LinearLayout {

	private View view;
	private Button btnBack;
	private Button btn_FlagShip;
	private Button btn_Ask;
	private Button btn_Shopping_Cart;
	private Button btn_Send_Gift;
	private TextView tv_Shopping_Number;
	private FrameLayout layout_ShoppingCart;

	/**
	 * Tags for setViewVisibility, setText and setBackgound.
	 */
	public static final int BUTTON_BACK = 1;
	/**
	 * Tags 1 to 5 are the values BaseToolBarActivity passes to its button hook; tag 6 addresses
	 * only the count text, which has no click handling.
	 */
	public static final int BUTTON_FLAGSHIP = 2;
	public static final int BUTTON_ASK = 3;
	public static final int BUTTON_SHOPPING_CART = 4;
	public static final int BUTTON_SEND_GIFT = 5;
	public static final int TEXTVIEW_SHOPPING_NUMBER = 6;

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public ToolBar(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.tool_nav_bar,
				null);
		// Children are looked up in the inflated view; removeAllViews then leaves that view as the
		// only child of this layout.
		btnBack = (Button) view.findViewById(R.id.btn_back);
		btn_FlagShip = (Button) view.findViewById(R.id.btn_flagship);
		btn_Ask = (Button) view.findViewById(R.id.btn_ask);
		btn_Shopping_Cart = (Button) view.findViewById(R.id.btn_shopping_cart);
		btn_Send_Gift = (Button) view.findViewById(R.id.btn_send_gift);
		tv_Shopping_Number = (TextView) view
				.findViewById(R.id.tv_shopping_number);
		layout_ShoppingCart = (FrameLayout) view
				.findViewById(R.id.layout_shopping_cart);
		this.removeAllViews();
		this.addView(view);
	}

	public void setBarOnClickListener(OnClickListener listener) {
		// Only the five buttons receive the listener; the count text and the cart frame get none
		// here.
		btnBack.setOnClickListener(listener);
		btn_FlagShip.setOnClickListener(listener);
		btn_Ask.setOnClickListener(listener);
		btn_Shopping_Cart.setOnClickListener(listener);
		btn_Send_Gift.setOnClickListener(listener);
	}

	public void setShoppingNumber(String num) {
		// An empty count hides the count text instead of showing it blank; for example "3" shows
		// it with 3, and a later "" hides it again.
		if (StringUtil.isEmpty(num)) {
			tv_Shopping_Number.setVisibility(View.GONE);
		} else {
			tv_Shopping_Number.setVisibility(View.VISIBLE);
			tv_Shopping_Number.setText(num);
		}
	}

	public void showToolBar() {
		// isShown is also false when an ancestor is hidden; in that case the call still sets
		// VISIBLE, on the inner view only.
		if (!view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideToolBar() {
		if (view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	public void setViewVisibility(int tag, int value) {
		switch (tag) {
		case BUTTON_BACK:
			btnBack.setVisibility(value);
			break;
		case BUTTON_FLAGSHIP:
			btn_FlagShip.setVisibility(value);
			break;
		case BUTTON_ASK:
			btn_Ask.setVisibility(value);
			break;
		case BUTTON_SHOPPING_CART:
			btn_Shopping_Cart.setVisibility(value);
			// The cart case also toggles the surrounding frame, whereas setText and setBackgound
			// change only the button.
			layout_ShoppingCart.setVisibility(value);
			break;
		case BUTTON_SEND_GIFT:
			btn_Send_Gift.setVisibility(value);
			break;
		case TEXTVIEW_SHOPPING_NUMBER:
			tv_Shopping_Number.setVisibility(value);
			break;
		}
	}

	public void setText(int tag, String value) {
		switch (tag) {
		case BUTTON_BACK:
			btnBack.setText(value);
			break;
		case BUTTON_FLAGSHIP:
			btn_FlagShip.setText(value);
			break;
		case BUTTON_ASK:
			btn_Ask.setText(value);
			break;
		case BUTTON_SHOPPING_CART:
			btn_Shopping_Cart.setText(value);
			break;
		case BUTTON_SEND_GIFT:
			btn_Send_Gift.setText(value);
			break;
		case TEXTVIEW_SHOPPING_NUMBER:
			tv_Shopping_Number.setText(value);
			break;
		}
	}

	/**
	 * The value is a drawable resource id, applied with setBackgroundResource to the tagged view.
	 */
	public void setBackgound(int tag, int value) {
		switch (tag) {
		case BUTTON_BACK:
			btnBack.setBackgroundResource(value);
			break;
		case BUTTON_FLAGSHIP:
			btn_FlagShip.setBackgroundResource(value);
			break;
		case BUTTON_ASK:
			btn_Ask.setBackgroundResource(value);
			break;
		case BUTTON_SHOPPING_CART:
			btn_Shopping_Cart.setBackgroundResource(value);
			break;
		case BUTTON_SEND_GIFT:
			btn_Send_Gift.setBackgroundResource(value);
			break;
		case TEXTVIEW_SHOPPING_NUMBER:
			tv_Shopping_Number.setBackgroundResource(value);
			break;
		}
	}
}
