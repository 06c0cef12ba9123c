/*
 * Lets the user pick goods or store as the search type from a small dropdown shown under a given
 * view. initPopuptWindow must run before any tap, because onClick dismisses the window that method
 * creates. A tap updates the title button's text and posts the type, as a string, to the caller's
 * Handler.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.module.flashbuy.R;

/**
 * 搜索类型（商品/店铺）选择弹框：选中后改标题按钮的文字，
 * 并把类型(AppConstant.GOODS/STORE的文字)以R.id.search_title_select发给handler
 */
public class SearchPopupwindow implements View.OnClickListener {
	private Activity activity;
	private Handler handler;
	private Button btnTitle;
	private PopupWindow popupWindow;

	public SearchPopupwindow(Activity activity, Handler handler, Button btnTitle) {
		this.activity = activity;
		this.handler = handler;
		this.btnTitle = btnTitle;
	}

	/**
	 * 在view下方显示
	 */
	public void initPopuptWindow(View view) {
		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_search, null);
		TextView txtGoods = (TextView) layout.findViewById(R.id.txt_search_goods);
		TextView txtStore = (TextView) layout.findViewById(R.id.txt_search_store);
		txtGoods.setText(R.string.goods);
		txtStore.setText(R.string.store);
		txtGoods.setOnClickListener(this);
		txtStore.setOnClickListener(this);
		// The true argument makes the window focusable. Each call builds and shows a new window
		// and replaces the field that onClick dismisses.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the store entry counts as goods.
		int type = v.getId() == R.id.txt_search_store ? AppConstant.STORE : AppConstant.GOODS;
		btnTitle.setText(type == AppConstant.STORE ? R.string.store : R.string.goods);
		handler.obtainMessage(R.id.search_title_select, String.valueOf(type)).sendToTarget();
		popupWindow.dismiss();
	}
}
