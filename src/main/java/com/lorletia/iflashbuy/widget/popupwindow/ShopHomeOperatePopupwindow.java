/*
 * Offers three shop actions in a small popup: toggle the shop as a favourite, share it, or go
 * home. Favourite state comes from the item's isFav flag. It is drawn on the star icon when the
 * popup is built, then passed with that icon to FavoriteHelper, which reports the result through
 * the Handler given to setHandler. setHandler should therefore be called before a favourite tap,
 * or a null handler is passed on. Every tap dismisses the popup.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorletia.iflashbuy.component.FavoriteHelper;
import com.lorletia.iflashbuy.component.share.ShareUtil;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 店铺首页右上角的操作弹框：收藏/取消收藏店铺、分享店铺、回到首页。
 * 收藏结果经FavoriteHelper以R.id.handler_type_change发给setHandler设置的handler
 */
public class ShopHomeOperatePopupwindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private Item item;
	private String shopId;
	private Handler handler;
	private ImageView imgvFav;

	public ShopHomeOperatePopupwindow(Activity activity, Item item, String shopId) {
		super(activity);
		this.activity = activity;
		this.item = item;
		this.shopId = shopId;
		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_shophome_operate, null);
		LinearLayout llytFav = (LinearLayout) layout.findViewById(R.id.llyt_operate_fav);
		LinearLayout llytShare = (LinearLayout) layout.findViewById(R.id.llyt_operate_share);
		LinearLayout llytHome = (LinearLayout) layout.findViewById(R.id.llyt_operate_home);
		imgvFav = (ImageView) layout.findViewById(R.id.imgv_operate_fav);
		imgvFav.setImageResource(isFav() ? R.drawable.ic_fav_hover : R.drawable.ic_fav);
		llytFav.setOnClickListener(this);
		llytShare.setOnClickListener(this);
		llytHome.setOnClickListener(this);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private boolean isFav() {
		// Only the exact string "1" counts as favourited. A null item or any other value means not
		// favourited.
		return item != null && "1".equals(item.getIsFav());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_operate_fav:
			if (isFav()) {
				// The icon and its new drawable go to FavoriteHelper, so the star is updated there
				// rather than here. The popup closes right after the call either way.
				FavoriteHelper.removeFavorite(activity, handler, imgvFav, R.drawable.ic_fav,
						AppConstant.STORE, shopId, true);
			} else {
				FavoriteHelper.addFavorite(activity, handler, imgvFav, R.drawable.ic_fav_hover,
						AppConstant.STORE, shopId, true);
			}
			break;
		case R.id.llyt_operate_share:
			// A null item skips sharing, but the popup still closes.
			if (item != null) {
				IntentUtils.go2Share(activity, ShareUtil.shareShop(activity, item));
			}
			break;
		case R.id.llyt_operate_home:
			IntentUtils.go2Home(activity);
			break;
		}
		dismiss();
	}
}
