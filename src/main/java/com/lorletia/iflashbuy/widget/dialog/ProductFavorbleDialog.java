/*
 * Dialog that lists a product's promotions as colored tags. onCreate inflates the layout, wires
 * the close button and passes the item's fee list to getEventsViews, which builds one TextView per
 * fee inside the flow layout. setColor picks each tag's background from the fee's type code, and
 * the close button dismisses the dialog.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.product.ProductFee;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.widget.FlowLayout;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 商品优惠 Dialog
 */
public class ProductFavorbleDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private LinearLayout llytAttention, llytDesc;
	private FlowLayout llytEvents;
	private ImageButton imgClose;
	/**
	 * Must be non-null before onCreate, which reads its fee list.
	 */
	protected ProductItem item;

	public ProductFavorbleDialog(Context context, ProductItem item) {
		super(context, R.style.Scanner_Dialog);
		mContext = context;
		this.item = item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);
		llytEvents = (FlowLayout) findViewById(R.id.llyt_events);
		imgClose = (ImageButton) findViewById(R.id.imgb_close);
		imgClose.setOnClickListener(this);
		getEventsViews(item.getFee());
	}

	/**
	 * Rebuilds the tags from scratch: existing children are removed first, so calling it again
	 * replaces the tags instead of appending. A null or empty list hides the container with GONE.
	 * Each tag gets a dim5 margin on every side, 5 px padding and 15 sp white centered text with
	 * the fee's description.
	 */
	public void getEventsViews(List<ProductFee> list) {
		if (null != list && list.size() > 0) {
			llytEvents.setVisibility(View.VISIBLE);
			llytEvents.removeAllViews();
			int margin = mContext.getResources().getDimensionPixelSize(
					R.dimen.dim5);
			for (int index = 0; index < list.size(); index++) {
				ProductFee fee = list.get(index);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(margin, margin, margin, margin);

				TextView textView = new TextView(mContext);
				textView.setPadding(5, 5, 5, 5);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				textView.setTextColor(Color.WHITE);
				textView.setLayoutParams(llp);
				textView.setText(fee.getDesc());
				// The background is chosen per fee. A fee whose type matches none of the four
				// codes keeps the TextView's default background.
				setColor(textView, fee);
				llytEvents.addView(textView);
			}
		} else {
			llytEvents.removeAllViews();
			llytEvents.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置颜色背景
	 * 
	 * @param textView
	 * @param fee
	 */
	private void setColor(TextView textView, ProductFee fee) {
		/**
		 * 1面减 2 包邮 3 折 4 会员
		 * 
		 */
		if ("1".equals(fee.getType())) {
			// The type is compared as a string with the literal first, so a null type matches no
			// branch instead of throwing.
			textView.setBackgroundResource(R.drawable.unit_rectangle_mianjian);
		} else if ("2".equals(fee.getType())) {
			textView.setBackgroundResource(R.drawable.unit_rectangle_baoyou);
		} else if ("3".equals(fee.getType())) {
			textView.setBackgroundResource(R.drawable.unit_rectangle_zhe);
		} else if ("4".equals(fee.getType())) {
			textView.setBackgroundResource(R.drawable.unit_rectangle_huiyuan);
		}
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener; any other id does nothing.
		switch (v.getId()) {
		case R.id.imgb_close:
			dismiss();
			break;

		default:
			break;
		}

	}
}
