/*
 * Shows a list of category or price options with the given position highlighted, and reports a tap
 * back to the caller's Handler instead of acting on it. The message carries the flag, the position
 * and the chosen Item, so the caller can tell which list the choice came from.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorletia.iflashbuy.adapter.product.PopularizeCategoryAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 宣传区的分类/价格选择弹框：当前选中项高亮，选中后以R.id.handler_type_sort发给handler，
 * arg1为flag(1:分类；2:价格)，arg2为选中位置，obj为选中项
 */
public class PopularizePopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Handler handler;
	private int flag;
	private List<Item> list;

	public PopularizePopupwindow(Activity activity, Handler handler, int flag, List<Item> list, int position) {
		super(activity);
		this.handler = handler;
		this.flag = flag;
		this.list = list;
		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_popularize, null);
		ListView lvwPopularize = (ListView) layout.findViewById(R.id.lvw_popularize);
		PopularizeCategoryAdapter adapter = new PopularizeCategoryAdapter(activity);
		adapter.bindData(list);
		adapter.setSelectedPosition(position);
		lvwPopularize.setAdapter(adapter);
		lvwPopularize.setOnItemClickListener(this);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message is queued, not handled inline, so the popup is already dismissed when the
		// caller handles it. Example: flag 2 and position 3 arrive as arg1 = 2 and arg2 = 3, with
		// obj = list.get(3).
		handler.obtainMessage(R.id.handler_type_sort, flag, position, list.get(position)).sendToTarget();
		dismiss();
	}
}
