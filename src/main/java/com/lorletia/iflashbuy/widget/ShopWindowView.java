/*
 * LinearLayout that carries the Item it displays, so code holding the view can recover that
 * product. The item is null until setItem is called.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.pojo.Item;

public class ShopWindowView extends LinearLayout{

	private  Item item;//对应的商品实体
	
	public ShopWindowView(Context context) {
		super(context);
	}
	
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}
}
