/*
 * Shows menu items in a horizontally scrolling gallery, with a row of dot indicators below it, one
 * dot per item. The constructor sizes the items from the screen width and wires a selection
 * listener. initView then either hides the whole block when there are no items, or builds the
 * dots, attaches a click handler and fills or refreshes the adapter. The selection listener and
 * initGuideView share lastIndex, so the highlighted dot follows the selected gallery position.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.home.Menu3Adapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.widget.SGGallery;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 首页移动
 */

public class HomeMenu3Component {

	private Activity context;

	private SGGallery gallery;

	private LinearLayout llytMenu;

	private LinearLayout linearGuide;

	private int width = 0;

	private int height = 0;

	private Menu3Adapter adapter;

	/**
	 * Position of the currently highlighted dot; reset to 0 whenever the dots are rebuilt.
	 */
	private int lastIndex;

	private AdapterView.OnItemSelectedListener indexSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The previous dot is un-highlighted before the highlight moves, so only one dot is
			// selected; the position must be below the dot count built by initGuideView.
			linearGuide.getChildAt(lastIndex).setBackgroundResource(R.drawable.ic_guide_unselect);
			lastIndex = position;
			linearGuide.getChildAt(lastIndex).setBackgroundResource(R.drawable.ic_guide_select);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public HomeMenu3Component(Activity context){
		this.context = context;

		// Items span the screen minus a dim7 margin on each side, at a 5:2 width-to-height ratio;
		// for example a 1080px screen with 20px padding gives width 1060 and height 2120/5 = 424,
		// using integer division.
		int padding = 2*context.getResources().getDimensionPixelSize(R.dimen.dim7);

		width = context.getResources().getDisplayMetrics().widthPixels - padding;
		height = width*2/5;

		llytMenu = (LinearLayout)context.findViewById(R.id.llyt_home_menu3);
		linearGuide = (LinearLayout)context.findViewById(R.id.llyt_home_menu3_guide);
		gallery = (SGGallery)context.findViewById(R.id.gallery_home_menu3);

		gallery.setOnItemSelectedListener(indexSelectedListener);
	}

	public void initView(MenuData menuData){
		// Null menu data, a null item list or an empty list all hide the block and drop the
		// adapter, so the next non-empty call creates a fresh one.
		if(menuData == null || menuData.getItems() == null || menuData.getItems().size() <= 0) {
			llytMenu.setVisibility(View.GONE);
			if(adapter != null)
				adapter = null;
		} else {
			List<Item> itemList = menuData.getItems();

			llytMenu.setVisibility(View.VISIBLE);

			// A new click listener is set on every call so that clicks map to the current item
			// list.
			gallery.setOnItemClickListener(new ListViewOnItemClickListener(context, itemList));

			initGuideView(itemList.size());

			// The first data set creates the adapter with the computed item size; later calls
			// reuse it and only swap the list.
			if(adapter == null) {
				adapter = new Menu3Adapter(context, width, height);
				adapter.setList(itemList);
				gallery.setAdapter(adapter);
			} else {
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			}
		}


	}

	private void initGuideView(int count){
		// Rebuilds the dots from scratch and selects the first; count must be at least one, which
		// initView ensures, because child 0 is highlighted at the end.
		lastIndex = 0;
		linearGuide.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.dim6);
		params.rightMargin = margin;

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.ic_guide_unselect);
			imageView.setLayoutParams(params);
			linearGuide.addView(imageView);
		}

		linearGuide.getChildAt(lastIndex).setBackgroundResource(R.drawable.ic_guide_select);
	}

}
