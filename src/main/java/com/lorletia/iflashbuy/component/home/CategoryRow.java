/*
 * Rebuilds the home page's category menu row from MenuData. Each item becomes an inflated cell
 * holding a square icon and a name, and the cells share equal widths. A thin vertical divider goes
 * before every cell except the first. The constructor prepares the layout params that all cells
 * reuse, and each setData call clears the row and builds it again.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 首页移动
 */

public class CategoryRow {

	private Activity context;

	private LinearLayout llytMenuCategory;

	private int padding = 0;

	private LinearLayout.LayoutParams params;

	private LinearLayout.LayoutParams imageParams;

	public CategoryRow(Activity context){
		this.context = context;

		llytMenuCategory = (LinearLayout)context.findViewById(R.id.llyt_home_menu_category);
		padding = context.getResources().getDimensionPixelSize(R.dimen.dim10);

		// A zero width with weight 1 makes the cells split the row's width equally.
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		// The icon is a square one ninth of the display width: 1080 / 9 = 120 px per side.
		int imgWidth = context.getResources().getDisplayMetrics().widthPixels/9;

		imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.width = imgWidth;
		imageParams.height = imgWidth;

	}

	public void setData(MenuData menuData){
		llytMenuCategory.removeAllViews();

		if(menuData == null || menuData.getItems() == null || menuData.getItems().size() <= 0) {
			llytMenuCategory.setVisibility(View.GONE);
		} else {
			List<Item> itemList = menuData.getItems();

			llytMenuCategory.setVisibility(View.VISIBLE);

			int length = itemList.size();
			// Each divider is as wide as R.dimen.dim1 in pixels and as tall as the row.
			int lineLength = context.getResources().getDimensionPixelSize(R.dimen.dim1);

			for (int i = 0; i < length; i++) {
				final LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_home_category,
						null);
				item.setLayoutParams(params);
				SGImageView imgvLogo = (SGImageView) item.findViewById(R.id.imgv_logo);
				TextView txtName = (TextView) item.findViewById(R.id.txt_name);

				Item imgTypeItem =  itemList.get(i);

				txtName.setText(imgTypeItem.getName());

				imgvLogo.setLayoutParams(imageParams);
				imgvLogo.LoadImage(imgTypeItem.getImage());

				View line = new View(context);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				line.setBackgroundColor(context.getResources().getColor(R.color.line_color));
				lineParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lineParams.width = lineLength;
				line.setLayoutParams(lineParams);

				item.setOnClickListener(new ItemOnClickListener(context, imgTypeItem));

				// Dividers go only between cells. Five items give four lines, so the row holds
				// nine children.
				if(i != 0)
					llytMenuCategory.addView(line);

				llytMenuCategory.addView(item);
			}
		}
	}

	/**
	 * Opens the category screen through IntentUtils.go2Category using the row's activity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IntentUtils.go2Category(context);
		}
	};

}
