/*
 * Shows an exhibition grid whose adapter stays bound to one list. initView swaps that list's
 * contents and notifies the adapter, or hides the grid and its header when there are no items.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.adapter.home.Exhibition4Adapter;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.home.ExhibitionData;
import com.lorletia.iflashbuy.entity.home.ExhibitionItem;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class HomeLanmuComponent {
	private Activity context;
	private SGGridView gridView;
	private List<ExhibitionItem> list = new ArrayList<ExhibitionItem>();
	private LinearLayout llSpecialSort;
	private Exhibition4Adapter adapter;

	public HomeLanmuComponent(Activity context) {
		this.context = context;
		gridView = (SGGridView) context.findViewById(R.id.gvw_lm);
		LayoutParams lParams = (LayoutParams) gridView.getLayoutParams();
		// Height is width × 9/16, e.g. about 607 px for a 1080 px screen.
		lParams.height = (int) (SGApplication.screenWidth / 1.7777777777777777);
		gridView.setLayoutParams(lParams);

		llSpecialSort = (LinearLayout) context.findViewById(R.id.ll_special_sort);
		adapter = new Exhibition4Adapter(context);
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	public void initView(ExhibitionData data) {
		if (data == null || data.getItems() == null
				|| data.getItems().size() <= 0) {
			// Both the header and the grid are hidden, so no empty section shows.
			llSpecialSort.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		} else {
			llSpecialSort.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			List<ExhibitionItem> items = data.getItems();

			// Refilled in place rather than replaced, so the adapter keeps the same list it was
			// given in the constructor.
			list.clear();
			list.addAll(items);
			adapter.setList(list);
			// 提示适配器数据改变
			adapter.notifyDataSetChanged();
		}
	}

}
