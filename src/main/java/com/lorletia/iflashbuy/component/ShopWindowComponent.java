/*
 * Wires the four shop buttons in a shop window panel so that each tap is posted to the caller's
 * handler, which performs the action. The buttons are share, new arrivals, in-shop search and shop
 * collection. The component itself only shows or hides the panel and swaps the collection button's
 * icon.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.widget.SGImageButton;
import com.lorletia.module.flashbuy.R;

public class ShopWindowComponent implements OnClickListener {

	private Activity context = null;
	private Handler handler = null;
	private SGImageButton btnKjfs = null;
	private SGImageButton btnZxsj = null;
	private SGImageButton btnDnss = null;
	private SGImageButton btnDpsc = null;
	private LinearLayout llytShopWindow = null;

	public ShopWindowComponent(Activity activity, Handler handler) {
		super();
		context = activity;
		this.handler = handler;
		// 筐 （快捷分享 最新上架 店内搜索 店铺收藏）
		btnKjfs = (SGImageButton) context.findViewById(R.id.btn_kjfs);
		btnZxsj = (SGImageButton) context.findViewById(R.id.btn_zxsj);
		btnDnss = (SGImageButton) context.findViewById(R.id.btn_dnss);
		btnDpsc = (SGImageButton) context.findViewById(R.id.btn_dpsc);
		btnDnss.setOnClickListener(this);
		btnDpsc.setOnClickListener(this);
		btnKjfs.setOnClickListener(this);
		btnZxsj.setOnClickListener(this);
		llytShopWindow = (LinearLayout) context
				.findViewById(R.id.llyt_shopwindow_dialog);
	}

	public void setVisibility(int visible) {
		llytShopWindow.setVisibility(visible);
	}
	
	/**
	 * Only the collection button's icon can be changed from outside; the other three keep their
	 * layout images.
	 */
	public void setSCImageResource(int resId){
		btnDpsc.setImageResource(resId);
	}
	
	@Override
	public void onClick(View v) {
		// Each message's what is the clicked button's view id and carries no data, so the handler
		// must switch on these same four ids.
		switch (v.getId()) {
		case R.id.btn_dpsc:
			// 店铺收藏/已收藏
			handler.obtainMessage(R.id.btn_dpsc).sendToTarget();
			break;
		case R.id.btn_dnss:
			// 店内搜索
			handler.obtainMessage(R.id.btn_dnss).sendToTarget();
			break;
		case R.id.btn_kjfs:
			// 快捷分享
			handler.obtainMessage(R.id.btn_kjfs).sendToTarget();
			break;
		case R.id.btn_zxsj:
			// 最新上架
			handler.obtainMessage(R.id.btn_zxsj).sendToTarget();
			break;
		}
	}

}
