/*
 * Fills a horizontal strip with two side-by-side banner images chosen by login state. A logged-in
 * user sees a workbench banner and anyone else sees a registration banner, and both see the
 * one-yuan banner. Each image's view id is its drawable resource id, so onClick switches on those
 * ids. A click opens the workbench with the user's id and number, opens the registration
 * introduction page in a browser, or goes to the list for the stored item.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class ShanlaobanComponent implements OnClickListener {
	private Activity context = null;
	private LinearLayout llytShanlaoban = null;
	/**
	 * Half of the gap between the two images; each image gets this margin on its inner side, so
	 * the gap is twice this value.
	 */
	private int offset = 0;
	private LinearLayout.LayoutParams params2_1 = null;
	private LinearLayout.LayoutParams params2_2 = null;
	private Item item = null;
	
	public ShanlaobanComponent(Activity activity) {
		context = activity;
		llytShanlaoban = (LinearLayout) context.findViewById(R.id.llyt_shanlaoban);
		
		offset = context.getResources().getDimensionPixelSize(R.dimen.dimen_2);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_4);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int width1 = width - padding * 2;
		// 两张图并排，各占剩余宽度的一半
		int width2 = (int) ((width - padding * 3) / 2.0);
		// Height follows the full row width at a fixed 6.85 ratio. With width 1080 and padding 8,
		// width1 is 1064 and height1 is 155, and each image is (1080 - 24) / 2 = 528 wide.
		int height1 = (int) (width1 / 6.85);
		
		params2_1 = new LinearLayout.LayoutParams(width2, height1);
		params2_2 = new LinearLayout.LayoutParams(width2, height1);
	}
	
	public void initView(Item item){
		this.item = item;
		// Clearing first lets initView be called again without stacking duplicate banners.
		llytShanlaoban.removeAllViews();
		llytShanlaoban.setVisibility(View.VISIBLE);
		/**
		 * 用户登录，显示个性化
		 */
		if (LoginUtil.getUserTag(context)) {
			// 我神马专柜
			params2_1.setMargins(0, 0, offset, 0);
			SGImageView shenmaView = getImageView(params2_1,
					R.drawable.ic_workben);
			llytShanlaoban.addView(shenmaView);
			params2_2.setMargins(offset, 0, 0, 0);
			// 我要一元购
			SGImageView workView = getImageView(params2_2,
					R.drawable.ic_yiyuan);
			llytShanlaoban.addView(workView);
		} else {
			// 我要注册善老板
			params2_1.setMargins(0, 0, offset, 0);
			SGImageView shenmaView = getImageView(params2_1,
					R.drawable.ic_reg_shanlb);
			llytShanlaoban.addView(shenmaView);
			params2_2.setMargins(offset, 0, 0, 0);
			// 我要一元购
			SGImageView workView = getImageView(params2_2,
					R.drawable.ic_yiyuan);
			llytShanlaoban.addView(workView);
		}
	}


	private SGImageView getImageView(LayoutParams llParams, int drawable) {
		SGImageView imgv = new SGImageView(context);
		// The drawable id doubles as the view id, and the onClick cases match on it.
		imgv.setId(drawable);
		imgv.setScaleType(ScaleType.FIT_XY);
		imgv.setLayoutParams(llParams);
		imgv.setImageResource(drawable);
		imgv.setOnClickListener(this);
		return imgv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.drawable.ic_workben:
			StringBuffer buf = new StringBuffer(Constant.getIP());
			buf.append("/iflashbuy/rest/counter/myCounter");
			buf.append("?leaguerId=");
			buf.append(LoginUtil.getUserId(context));
			buf.append("&magicalNum=");
			buf.append(LoginUtil.getUserNumber(context));
			IntentUtils.go2Workbench(context, buf.toString());
			break;
		case R.drawable.ic_reg_shanlb:
			// 显示善老板个性介绍
			IntentUtils.go2Browser(context,
					new StringBuilder(String.valueOf(Constant.getIP())).append("/iflashbuy/rest/leaguer/szg").toString());
			break;
		case R.drawable.ic_yiyuan:
			// If initView was given no item, the one-yuan banner does nothing when tapped.
			if (item != null) {
				ListTypeListener.gotoList(context, item, -1);
			}
			break;
		}
	}

}
