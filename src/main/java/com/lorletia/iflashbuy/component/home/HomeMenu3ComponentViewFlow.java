/*
 * Shows menu items in a swipeable ViewFlow with a circle indicator. The constructor computes the
 * item size, sets the container height and links the indicator. initView hides the block on
 * missing or empty data; otherwise it fills the adapter, creating it on the first call and reusing
 * it on later ones.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.home.Menu3Adapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.module.flashbuy.R;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页移动
 */

public class HomeMenu3ComponentViewFlow {

	private Activity context;

	private ViewFlow viewFlow;

	private LinearLayout llytMenu;

	private Menu3Adapter adapter;

	private int width = 0;

	private int height = 0;

	public HomeMenu3ComponentViewFlow(Activity context){
		this.context = context;

		// Item width is the screen width minus a dim10 margin on each side, and item height is two
		// fifths of that width, truncated.
		int padding = 2*context.getResources().getDimensionPixelSize(R.dimen.dim10);

		width = context.getResources().getDisplayMetrics().widthPixels - padding;
		height = width*2/5;

		llytMenu = (LinearLayout)context.findViewById(R.id.llyt_home_menu3);
		viewFlow = (ViewFlow) context.findViewById(R.id.viewflow_home_menu3);

		// This local height is separate from the height field: it sets the container to 5/8 of the
		// screen width (a 1080px screen gives 675px), while the field still sizes the adapter's
		// items.
		int height = context.getResources().getDisplayMetrics().widthPixels*5/8;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llytMenu.getLayoutParams();
		params.height = height;

		CircleFlowIndicator flowIndic = (CircleFlowIndicator) context.findViewById(R.id.viewflowindic_home_menu3);
		viewFlow.setFlowIndicator(flowIndic);
	}

	public void initView(MenuData menuData){
        // Missing or empty items hide the block and clear the adapter, so a later call builds a
        // new one.
        if(menuData == null || menuData.getItems() == null || menuData.getItems().size() <= 0) {
            llytMenu.setVisibility(View.GONE);
            if(adapter != null)
                adapter = null;
        } else {
            List<Item> itemList = menuData.getItems();

            // Passes the item count to the ViewFlow before the adapter is set or refreshed.
            viewFlow.setmSideBuffer(itemList.size());

            llytMenu.setVisibility(View.VISIBLE);
            if(adapter == null){
                adapter = new Menu3Adapter(context, width, height);
                adapter.setList(itemList);
                viewFlow.setAdapter(adapter);
            } else {
                adapter.setList(itemList);
                adapter.notifyDataSetChanged();
            }
        }
	}

}
