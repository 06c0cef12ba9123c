/*
 * Shows a count in a TextView: hidden when zero or below, capped as "99999+" above 99999 (100000
 * shows "99999+"); a null view is ignored.
 */
package com.lorletia.iflashbuy.component.product;

import android.view.View;
import android.widget.TextView;

/**
 * 商品组件（商品列表。购物车）
 */
public class ProductComponent {

	public static void setSupportNum(final int num, TextView txtNumber) {
		if (txtNumber != null) {
			if (num > 0) {
				if (num > 99999) {
					txtNumber.setText("99999+");
				} else {
					txtNumber.setText(num + "");
				}
				txtNumber.setVisibility(View.VISIBLE);
			} else {
				txtNumber.setVisibility(View.GONE);
			}
		}
	}

}
