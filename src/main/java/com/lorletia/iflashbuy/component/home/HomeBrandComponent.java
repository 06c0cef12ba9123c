/*
 * Builds the home brand block: the first item becomes a full-width banner, and each further item
 * becomes a fixed-size tile in a horizontal row. Every tile is preceded by a thin divider line.
 * Each initView call clears the row first, so it can be called again with fresh data; with no
 * items the whole block is hidden.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class HomeBrandComponent {
	private LinearLayout llytBrand,llytHorscvwBrand;
	private SGImageView imgvLogo;
	private Activity context;

	public HomeBrandComponent(Activity context) {
		this.context=context;
		llytBrand = (LinearLayout) context.findViewById(R.id.llyt_brand);
		imgvLogo = (SGImageView) context.findViewById(R.id.imgv_brand);
		llytHorscvwBrand = (LinearLayout)context.findViewById(R.id.llyt_horscvw_brand);
	}

	public void initView(MenuData data) {
		// Cleared before the empty check, so old tiles are removed even when the block is hidden.
		llytHorscvwBrand.removeAllViews();
		if (data == null || data.getItems() == null
				|| data.getItems().size() <= 0) {
			llytBrand.setVisibility(View.GONE);

		} else {
			Item item;
			// width of the divider line between images
			int chazhi=context.getResources().getDimensionPixelSize(R.dimen.dim0_5);
			// Four tiles fit across the screen; e.g. 1080 px wide with a 1 px divider gives
			// scrollW = 270 − 1 = 269 and scrollH = (int)(269 / 1.6) = 168.
			int scrollW = (context.getResources().getDisplayMetrics().widthPixels / 4) - chazhi;
			int scrollH = (int) (scrollW / 1.6); 
			
			
			llytBrand.setVisibility(View.VISIBLE);

			// Banner height is width / 3.2, e.g. 337 px on a 1080 px screen.
			int logoH = (int) (context.getResources().getDisplayMetrics().widthPixels / 3.2);
			LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llParams.width = context.getResources().getDisplayMetrics().widthPixels;
			llParams.height = logoH;
			imgvLogo.setLayoutParams(llParams);
			imgvLogo.LoadImage(data.getItems().get(0).getImage());
			imgvLogo.setOnClickListener(new ItemOnClickListener(context,data.getItems().get(0)));
			
			// Starts at 1 because item 0 is the banner; a single item leaves the row empty.
			for (int i = 1; i < data.getItems().size(); i++) {
				item = data.getItems().get(i);
				SGImageView sgImageView = new SGImageView(context);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.width =scrollW;
				params.height =scrollH;
				sgImageView.setLayoutParams(params);
				sgImageView.LoadImage(item.getImage(),scrollW,scrollH);
				sgImageView.setOnClickListener(new ItemOnClickListener(context,item));
				
				// 线
				View view = new View(context);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
				view.setBackgroundColor(context.getResources().getColor(R.color.line_color));
				lp.height=scrollH;
				lp.width = chazhi;
				view.setLayoutParams(lp);
				// i is at least 1 here, so a divider goes before every tile, the first one
				// included.
				if(i!=0){
					//添加线
					llytHorscvwBrand.addView(view);
				}
				//添加图片
				llytHorscvwBrand.addView(sgImageView);
			}
		}

	}

}
