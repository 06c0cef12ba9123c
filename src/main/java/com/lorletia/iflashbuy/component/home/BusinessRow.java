/*
 * Builds the home page's business strip. For each MenuData item, setData inflates a category cell
 * with the item's name and image and a click listener built from the item. It clears the strip
 * first, so a repeat call replaces the cells instead of appending to them. Null or empty data
 * hides the strip.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class BusinessRow {
	private Activity context;
	private LinearLayout llytBusi;
	private LayoutParams params;

	public BusinessRow(Activity context) {
		this.context = context;
		llytBusi = (LinearLayout) context.findViewById(R.id.llyt_home_busi);

		 // Every cell shares this one LayoutParams instance, so any change to it affects all
		 // cells. It starts at weight 1 and centred, then its width is set to a quarter of the
		 // display: 1080 / 4 = 270.
		 params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1f;
		params.gravity = Gravity.CENTER;

		int chazhi = 0;
		int scrollW = (context.getResources().getDisplayMetrics().widthPixels / 4)
				- chazhi;
		int scrollH = (int) (scrollW / 1.6);
		params.width = scrollW;

	}

	public void setData(MenuData data) {
		llytBusi.removeAllViews();

		if (data == null || data.getItems() == null
				|| data.getItems().size() <= 0) {
			llytBusi.setVisibility(View.GONE);

		} else {
			List<Item> items = data.getItems();
			llytBusi.setVisibility(View.VISIBLE);
			final int itemSize = items.size();

			for (int i = 0; i < itemSize; i++) {
				// The cell is inflated without a parent, so the shared params set on the next line
				// decide its size.
				View view = LayoutInflater.from(context).inflate(
						R.layout.include_home_category, null);
				view.setLayoutParams(params);
				SGImageView siv_logo = (SGImageView) view
						.findViewById(R.id.imgv_logo);
				TextView txt_name = (TextView) view
						.findViewById(R.id.txt_name);
				Item item = items.get(i);
				txt_name.setText(item.getName());
				siv_logo.LoadImage(item.getImage());

				view.setOnClickListener(new ItemOnClickListener(context, item));
				llytBusi.addView(view);
			}
		}

	}
}
