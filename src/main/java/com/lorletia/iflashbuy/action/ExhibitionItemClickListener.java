/*
 * Click listener that keeps a context and an exhibition item and, on any click, passes both to
 * ListTypeListener.gotoList, ignoring the clicked view.
 */
package com.lorletia.iflashbuy.action;

import android.content.Context;
import android.view.View;

import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.listener.ListTypeListener;

/**
 * 展会项的点击：按项的框策略(clientOp/type)跳转
 */
public class ExhibitionItemClickListener implements View.OnClickListener {

	private Context context;
	private ExhibitionItem item;

	public ExhibitionItemClickListener(Context context, ExhibitionItem item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ListTypeListener.gotoList(context, item);
	}
}
