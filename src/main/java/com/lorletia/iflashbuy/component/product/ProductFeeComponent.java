/*
 * Fills a row with one icon per fee code from a "|"-separated string, e.g. "1|3" gives two icons;
 * an empty or null string clears and hides the row. Codes 1, 2 and 3 set background drawables,
 * while any other code, including the blank middle of "1||2", shows the VIP icon as the image
 * instead.
 */
package com.lorletia.iflashbuy.component.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.module.flashbuy.R;

/**
 * 商品费用组件
 */
public class ProductFeeComponent {

	public static void getFeeViews(Context context, LinearLayout linearFee,
			String feeStyle) {

		if (!TextUtils.isEmpty(feeStyle)) {
			linearFee.setVisibility(View.VISIBLE);
			linearFee.removeAllViews();

			// 多个费用标识以"|"分隔
			String styles[] = feeStyle.split("\\|");

			int len = styles.length;
			// A single LayoutParams with a right margin is shared by every icon in the row.
			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dim3), 0);
			for (int i = 0; i < len; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(p);

				if (styles[i].equals("1")) {
					imageView.setBackgroundResource(R.drawable.ic_fee_jm_v3);
				} else if (styles[i].equals("2")) {
					imageView.setBackgroundResource(R.drawable.ic_fee_dz_v3);
				} else if (styles[i].equals("3")) {
					imageView.setBackgroundResource(R.drawable.ic_fee_by_v3);
				} else {
					imageView.setImageResource(R.drawable.ic_fee_vip_v3);
				}

				linearFee.addView(imageView);
			}

		} else { // 无费用标识时隐藏
			linearFee.removeAllViews();
			linearFee.setVisibility(View.GONE);
		}
	}

}
