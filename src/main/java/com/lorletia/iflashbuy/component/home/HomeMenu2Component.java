/*
 * Lays out a three-image menu sized from the screen width in the constructor: one square image on
 * the left and a right-hand panel holding two more. initView shows it only with at least three
 * items and binds items 0 to 2 to the images and their click targets; later items are ignored.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class HomeMenu2Component {
	
	
	private RelativeLayout rlytMenu;
	private SGImageView imgvLogo1,imgvLogo2,imgvLogo3;
	private LinearLayout llytViewRight;
	private Activity context;
	public HomeMenu2Component( Activity context) {
		this.context=context;
		int screenW=context.getResources().getDisplayMetrics().widthPixels;
		// The left image side is 15/32 of the width, e.g. (int)(1080 × 0.46875) = 506 px; 15/32f
		// is a float, so the division is not integer.
		int imgH=(int) (screenW*(15/32f));
		// Container height is the image side plus the dim10 margin.
		int llytRW=imgH+context.getResources().getDimensionPixelSize(R.dimen.dim10);
		rlytMenu = (RelativeLayout) context.findViewById(R.id.rlyt_home_menu2);
		LinearLayout.LayoutParams lParamsR = (LinearLayout.LayoutParams) rlytMenu.getLayoutParams();
		lParamsR.height=llytRW;
		rlytMenu.setLayoutParams(lParamsR);
		imgvLogo1 = (SGImageView) context.findViewById(R.id.imgv_logo1);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) imgvLogo1.getLayoutParams();
		lParams.width=imgH;
		lParams.height=imgH;
		imgvLogo1.setLayoutParams(lParams);
		
		llytViewRight = (LinearLayout) context.findViewById(R.id.llyt_viewright);
		RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) llytViewRight.getLayoutParams();
		// The right panel takes the remaining width, 1080 − 506 = 574 px in the same example.
		vParams.width=screenW-imgH;
		vParams.height=imgH;
		llytViewRight.setLayoutParams(vParams);
		
		imgvLogo2 = (SGImageView) context.findViewById(R.id.imgv_logo2);
		imgvLogo3 = (SGImageView) context.findViewById(R.id.imgv_logo3);
	}
	public void initView(MenuData data) {
		// Two or fewer items hide the menu, so the get(2) calls below always find an item.
		if(data==null||data.getItems()==null||data.getItems().size()<=2){
			rlytMenu.setVisibility(View.GONE);
		}else{
			rlytMenu.setVisibility(View.VISIBLE);
			List<Item> items = data.getItems();
			imgvLogo1.LoadImage(items.get(0).getImage());
			imgvLogo2.LoadImage(items.get(1).getImage());
			imgvLogo3.LoadImage(items.get(2).getImage());
			
			imgvLogo1.setOnClickListener(new ItemOnClickListener(context, items.get(0)));
			imgvLogo2.setOnClickListener(new ItemOnClickListener(context, items.get(1)));
			imgvLogo3.setOnClickListener(new ItemOnClickListener(context, items.get(2)));
		
		}
	}
	

}
