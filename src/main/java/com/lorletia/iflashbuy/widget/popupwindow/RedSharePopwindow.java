/*
 * Shows a red packet won from a box: its image, name, amount and message, plus a share button and
 * a close button. Both buttons end by dismissing the popup. Sharing builds a Share from the
 * OpenBoxItem and hands it to IntentUtils.go2Share. When the item has no share URL, the app
 * download link from resources is used instead.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.entity.redpack.OpenBoxItem;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

/**
 * 开宝箱得到红包后的弹框：显示红包，可分享红包链接
 */
public class RedSharePopwindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private OpenBoxItem item;

	public RedSharePopwindow(Activity activity, OpenBoxItem item) {
		super(activity);
		this.activity = activity;
		this.item = item;
		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
		SGImageView imgvRed = (SGImageView) layout.findViewById(R.id.imgv_red_image);
		TextView txtName = (TextView) layout.findViewById(R.id.txt_red_name);
		TextView txtAmount = (TextView) layout.findViewById(R.id.txt_red_amount);
		TextView txtMessage = (TextView) layout.findViewById(R.id.txt_red_message);
		Button btnShare = (Button) layout.findViewById(R.id.btn_red_share);
		ImageButton btnClose = (ImageButton) layout.findViewById(R.id.imgbtn_red_close);
		// A null or empty image path skips loading and leaves the image view as it is.
		if (!TextUtils.isEmpty(item.getImage())) {
			imgvRed.LoadImage(item.getImage());
		}
		txtName.setText(item.getName());
		txtAmount.setText(item.getAmount());
		txtMessage.setText(item.getMessage());
		btnShare.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_red_share) {
			Share share = new Share();
			share.setId(item.getId());
			share.setName(item.getName());
			// 分享页以 "redMoney_金额" 的标签显示红包提示
			share.setTag("redMoney_" + item.getAmount());
			// The chosen URL is read back below for the message text and the url field, so this
			// fallback must be set before them.
			if (TextUtils.isEmpty(item.getShareUrl())) {
				share.setShareUrl(activity.getString(R.string.dowm_app_url));
			} else {
				share.setShareUrl(item.getShareUrl());
			}
			share.setMessage(item.getMessage());
			// Message and link are joined with no separator. Example: message "Got one" and url U
			// give "Got oneU".
			share.setMessageToUrl(item.getMessage() + share.getShareUrl());
			share.setImage(item.getImage());
			share.setUrl(share.getShareUrl());
			IntentUtils.go2Share(activity, share);
		}
		// This runs for both buttons. Close only dismisses; share dismisses after the share screen
		// has been started.
		dismiss();
	}
}
