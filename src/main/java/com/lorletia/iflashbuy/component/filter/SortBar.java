/*
 * Drives a sort header for a product or search list and reports each choice to a Handler. A click
 * updates sortType. triggerSort then clears every tab's highlight, highlights the tab that matches
 * sortType, and posts handler_type_sort with the code string. Repeated price clicks flip between
 * descending and ascending. The layout button toggles isListMode and posts handler_type_change.
 * Price and layout clicks are both rate-limited to one per 500 ms and are ignored while
 * setClickLocked(true) is in effect. Nothing is bound when the llyt_sort view is absent.
 */
package com.lorletia.iflashbuy.component.filter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

public class SortBar implements View.OnClickListener {

	/**
	 * These codes travel as the message object, and onClick compares them with equals, so they
	 * match by value.
	 */
	public static String SORT_COMPREHENSIVE = "0";
	public static String SORT_SALES = "1";
	public static String SORT_PRICE_DESC = "2";
	public static String SORT_PRICE_ASC = "3";
	public static String SORT_TIME = "4";

	/**
	 * 列表所处位置
	 */
	public enum ListType {
		/**
		 * For PRODUCT_LIST, applyListType makes the divider, the layout button and the
		 * comprehensive tab visible. For SEARCH_LIST it makes the link tab visible instead.
		 */
		PRODUCT_LIST, SEARCH_LIST
	}

	// 综合排序
	private LinearLayout comprehensiveLayout;
	private TextView comprehensiveText;

	// 销量排序
	private TextView salesText;

	// 价格排序
	private LinearLayout priceLayout;
	private TextView priceText;

	// 上市时间排序
	private LinearLayout timeLayout;
	private TextView timeText;

	private ImageButton changeButton;

	// 链接
	private LinearLayout linkLayout;
	private TextView linkText;

	private View sortLine;

	private LinearLayout sortLayout;
	/**
	 * Defaults to comprehensive, and the four-argument constructor may replace it.
	 */
	private String sortType = SortBar.SORT_COMPREHENSIVE;
	private Activity activity;
	private Handler handler = null;
	/**
	 * True means list layout. It flips on each accepted layout-button click.
	 */
	private boolean isListMode = true;
	/**
	 * Price and layout clicks share this timestamp, so a price click also blocks a layout click
	 * made within 500 ms.
	 */
	private long lastClickTime = 0;
	private boolean clickLocked = false;
	private ListType listType = ListType.PRODUCT_LIST;

	public SortBar(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		initViews();
	}

	public SortBar(Activity activity, Handler handler, String sortType, ListType listType) {
		this.activity = activity;
		this.handler = handler;
		this.sortType = sortType;
		this.listType = listType;
		initViews();
	}

	/**
	 * Binding, visibility and the initial highlight all run only when llyt_sort is found.
	 */
	private void initViews() {
		sortLayout = (LinearLayout) activity.findViewById(R.id.llyt_sort);
		if (sortLayout != null) {
			sortLayout.setFocusable(true);
			bindViews();
			applyListType();
			updateSortHighlight();
		}
	}

	private void bindViews() {
		priceLayout = (LinearLayout) activity.findViewById(R.id.llyt_price);
		priceText = (TextView) activity.findViewById(R.id.txt_price);
		salesText = (TextView) activity.findViewById(R.id.txt_sales);
		timeText = (TextView) activity.findViewById(R.id.txt_time);
		linkText = (TextView) activity.findViewById(R.id.txt_link);
		comprehensiveText = (TextView) activity.findViewById(R.id.txt_zongh);
		timeLayout = (LinearLayout) activity.findViewById(R.id.llyt_time);
		linkLayout = (LinearLayout) activity.findViewById(R.id.llyt_link);
		comprehensiveLayout = (LinearLayout) activity.findViewById(R.id.llyt_zongh);
		changeButton = (ImageButton) activity.findViewById(R.id.btn_change);
		sortLine = activity.findViewById(R.id.view_sort_line);

		if (priceLayout != null) {
			priceLayout.setOnClickListener(this);
		}
		if (salesText != null) {
			salesText.setOnClickListener(this);
		}
		if (timeText != null) {
			timeText.setOnClickListener(this);
		}
		if (linkText != null) {
			linkText.setOnClickListener(this);
		}
		if (comprehensiveText != null) {
			comprehensiveText.setOnClickListener(this);
		}
		if (changeButton != null) {
			changeButton.setOnClickListener(this);
		}
	}

	private void applyListType() {
		if (ListType.PRODUCT_LIST == listType) {
			if (sortLine != null) {
				sortLine.setVisibility(View.VISIBLE);
			}
			if (changeButton != null) {
				changeButton.setVisibility(View.VISIBLE);
			}
			if (comprehensiveLayout != null) {
				comprehensiveLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (linkLayout != null) {
				linkLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The reset has to come first, because updateSortHighlight only paints the current tab and
	 * never clears the others.
	 */
	public void triggerSort() {
		resetSortHighlight();
		updateSortHighlight();
		handler.obtainMessage(R.id.handler_type_sort, sortType).sendToTarget();
	}

	/**
	 * 改变头部高亮状态
	 */
	public void updateSortHighlight() {
		// Only one branch applies. Comprehensive paints both the link and the comprehensive text,
		// since either tab may be the one shown.
		if (sortType.equals(SORT_PRICE_DESC)) {
			priceText.setTextColor(activity.getResources().getColor(R.color.app_red));
			Drawable drawable = loadSortIcon(R.drawable.ic_sort_desc);
			priceText.setCompoundDrawables(null, null, drawable, null);
			priceText.setBackgroundResource(R.drawable.bg_tabhost_red);
		} else if (sortType.equals(SORT_PRICE_ASC)) {
			priceText.setTextColor(activity.getResources().getColor(R.color.app_red));
			Drawable drawable = loadSortIcon(R.drawable.ic_sort_asc);
			priceText.setCompoundDrawables(null, null, drawable, null);
			priceText.setBackgroundResource(R.drawable.bg_tabhost_red);
		} else if (sortType.equals(SORT_TIME)) {
			timeText.setTextColor(activity.getResources().getColor(R.color.app_red));
			Drawable drawable = loadSortIcon(R.drawable.arrow_press);
			timeText.setCompoundDrawables(null, null, drawable, null);
			timeText.setBackgroundResource(R.drawable.bg_tabhost_red);
		} else if (sortType.equals(SORT_SALES)) {
			// The sales tab gets only the red background, with no text-colour change.
			salesText.setBackgroundResource(R.drawable.bg_tabhost_red);
		} else if (sortType.equals(SORT_COMPREHENSIVE)) {
			linkText.setTextColor(activity.getResources().getColor(R.color.app_red));
			linkText.setBackgroundResource(R.drawable.bg_tabhost_red);
			comprehensiveText.setTextColor(activity.getResources().getColor(R.color.app_red));
			comprehensiveText.setBackgroundResource(R.drawable.bg_tabhost_red);
		}
	}

	/**
	 * Returns each bound tab to the default colour, no background and, for price and time, the
	 * neutral arrow.
	 */
	private void resetSortHighlight() {
		if (timeText != null) {
			timeText.setTextColor(activity.getResources().getColor(R.color.TextColor_Default));
			Drawable drawable = loadSortIcon(R.drawable.arrow_nor);
			timeText.setCompoundDrawables(null, null, drawable, null);
			timeText.setBackgroundDrawable(null);
		}
		if (priceText != null) {
			priceText.setTextColor(activity.getResources().getColor(R.color.TextColor_Default));
			Drawable drawable = loadSortIcon(R.drawable.ic_sort_nor);
			priceText.setCompoundDrawables(null, null, drawable, null);
			priceText.setBackgroundDrawable(null);
		}
		if (salesText != null) {
			salesText.setTextColor(activity.getResources().getColor(R.color.TextColor_Default));
			salesText.setBackgroundDrawable(null);
		}
		if (linkText != null) {
			linkText.setTextColor(activity.getResources().getColor(R.color.TextColor_Default));
			linkText.setBackgroundDrawable(null);
		}
		if (comprehensiveText != null) {
			comprehensiveText.setTextColor(activity.getResources().getColor(R.color.TextColor_Default));
			comprehensiveText.setBackgroundDrawable(null);
		}
	}

	/**
	 * Load the sort icon with bounds set to its intrinsic size
	 */
	private Drawable loadSortIcon(int resId) {
		// Bounds are set from the intrinsic size because setCompoundDrawables draws with whatever
		// bounds the drawable already has.
		Drawable drawable = activity.getResources().getDrawable(resId);
		int height = activity.getResources().getDrawable(resId).getIntrinsicHeight();
		int width = activity.getResources().getDrawable(resId).getIntrinsicWidth();
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 综合
		case R.id.txt_link:
		// Both tabs map to comprehensive. Clicking the sort that is already active sends nothing.
		case R.id.txt_zongh:
			if (!sortType.equals(SORT_COMPREHENSIVE)) {
				sortType = SORT_COMPREHENSIVE;
				triggerSort();
			}
			break;
		// 销量
		case R.id.txt_sales:
			if (!sortType.equals(SORT_SALES)) {
				sortType = SORT_SALES;
				triggerSort();
			}
			break;
		// 切换售价
		case R.id.llyt_price:
			// Traced through the branches: from sales, the first price click gives DESC, the next
			// gives ASC, and the one after gives DESC again.
			if (!clickLocked && isClickAllowed(lastClickTime)) {
				lastClickTime = System.currentTimeMillis();
				if (sortType.equals(SORT_PRICE_ASC)) {
					sortType = SORT_PRICE_DESC;
				} else if (sortType.equals(SORT_PRICE_DESC)) {
					sortType = SORT_PRICE_ASC;
				} else {
					sortType = SORT_PRICE_DESC;
				}
				triggerSort();
			}
			break;
		// 上新时间
		case R.id.txt_time:
			if (!sortType.equals(SORT_TIME)) {
				sortType = SORT_TIME;
				triggerSort();
			}
			break;
		case R.id.btn_change:
			// 刷新列表样式
			if (!clickLocked && isClickAllowed(lastClickTime)) {
				// The timestamp is updated only when a click is accepted.
				lastClickTime = System.currentTimeMillis();
				if (isListMode) {
					isListMode = false;
					changeButton.setImageResource(R.drawable.ic_chunk);
				} else {
					isListMode = true;
					changeButton.setImageResource(R.drawable.ic_list);
				}
				// The message carries no object, so the receiver reads the new mode through
				// isListMode().
				handler.obtainMessage(R.id.handler_type_change).sendToTarget();
			}
			break;
		}
	}

	public boolean isListMode() {
		return isListMode;
	}

	public void setClickLocked(boolean clickLocked) {
		this.clickLocked = clickLocked;
	}

	/**
	 * The gap must exceed 500 ms: a click 300 ms after the last is refused and one 600 ms after is
	 * accepted. The first click always passes, because lastClickTime starts at 0.
	 */
	private boolean isClickAllowed(long lastClickTime) {
		long current = System.currentTimeMillis();
		long duration = current - lastClickTime;
		if (duration > 500) {
			return true;
		}
		return false;
	}
}
