/*
 * Builds a row of sort options from two parallel arrays of labels and values, and highlights the
 * selected option in red-orange. The first value is the selection at start, and nothing is posted
 * for it. Tapping a different option moves the highlight and posts R.id.thread_type_order with the
 * new value on the given handler.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 导航的排序控件
 */
public class OrderComponent {
	private Activity context;
	private Handler handler = null;
	private LinearLayout llytOrder;
	
	private String currentOrderVaule = "";

	public OrderComponent(Activity activity, Handler handler) {
		context = activity;
		this.handler = handler;
		llytOrder = (LinearLayout) context.findViewById(R.id.llyt_order);
	}
	
	public void initView(String[] orderTexts,String[] orderValues) {
		llytOrder.setVisibility(View.VISIBLE);
		llytOrder.removeAllViews();
		// orderValues must have at least one entry, and at least as many as orderTexts, because
		// index 0 and every label index are read from it.
		currentOrderVaule = orderValues[0];
		for (int i = 0; i < orderTexts.length; i++) {

			final String name = orderTexts[i];
			final String value = orderValues[i];
			final TextView txt = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			txt.setGravity(Gravity.CENTER);
			txt.setSingleLine(true);
			txt.setTextSize(15);
			txt.setText(name);
			txt.setLayoutParams(params);
			// The tag holds the sort value, so the click handler can find the previously
			// highlighted view with findViewWithTag. Duplicate values would make that lookup
			// return only the first match.
			txt.setTag(value);
			if (value.equals(currentOrderVaule)) {
				txt.setTextColor(context.getResources().getColor(R.color.redorange));
			} else {
				txt.setTextColor(Color.BLACK);
			}
			llytOrder.addView(txt);

			txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the option that is already selected does nothing, so a repeat sort
					// request is never posted.
					if (!currentOrderVaule.equals(value)) {
						((TextView)llytOrder.findViewWithTag(currentOrderVaule)).setTextColor(Color.BLACK);
						currentOrderVaule = value;
						txt.setTextColor(context.getResources().getColor(R.color.redorange));

						handler.obtainMessage(R.id.thread_type_order,currentOrderVaule).sendToTarget();
					}
				}
			});
		}
	}
}
