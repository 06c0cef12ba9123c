/*
 * Fills the home page's recommend row with one image per MenuData item. Every image has the same
 * fixed size, computed once in the constructor from the screen width so that two fit across.
 * setData clears the row first, and null or empty data hides the row.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class RecommendRow {
	private LinearLayout llytMenu;
	private Activity context;
	private int imageWidth;
	private int imageHeight;

	public RecommendRow(Activity context) {
		this.context = context;
		llytMenu = (LinearLayout) context.findViewById(R.id.llyt_home_mune1);

		// The width is half of the display width after subtracting two R.dimen.dim10 margins. With
		// dim10 at 30 px on a 1080 px screen, (1080 - 60) / 2 = 510.
		imageWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - context
				.getResources().getDimensionPixelSize(R.dimen.dim10) * 2) / 2.0);
		// Integer maths gives a 14:9 box: 510 * 9 / 14 = 327.
		imageHeight=imageWidth*9/14;
	}

	public void setData(MenuData data) {
		llytMenu.removeAllViews();
		if (data == null || data.getItems() == null
				|| data.getItems().size() <= 0) {
			llytMenu.setVisibility(View.GONE);
		} else {
			llytMenu.setVisibility(View.VISIBLE);
			int padding=context.getResources().getDimensionPixelSize(R.dimen.dim5 );
			for (Item item : data.getItems()) {
				SGImageView sGImageView = new SGImageView(context);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.width=imageWidth;
				params.height=imageHeight;
				// FIT_XY stretches each picture to fill the fixed box inside its dim5 padding,
				// ignoring the picture's own ratio.
				sGImageView.setScaleType(ScaleType.FIT_XY);
				sGImageView.setLayoutParams(params);
				sGImageView.setPadding(padding, padding, padding, padding);
				sGImageView.LoadImage(item.getImage());
				sGImageView.setOnClickListener(new ItemOnClickListener(context,item));

				llytMenu.addView(sGImageView);
			}

		}
	}

}
