/*
 * Service description dialog that shows three guarantees for a product: genuine goods, seven-day
 * returns and scan-to-buy. onCreate looks up the views, then for each row sets the checked or
 * unchecked icon and fixed Chinese text based on one field of item. Both the close icon and the
 * confirm button dismiss the dialog.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.module.flashbuy.R;

/**
 * 服务说明 Dialog
 */
public class ProductRuleDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView ivAuthentic, ivCodePurchase, ivAlteration, ivScannerClose;
	private TextView tvAuthenticState, tvCodeState, tvCodePurchase, tvAlterationState, tvAlteration;
	private Button btnDetrmine;
	/**
	 * Read in onCreate, so it must be non-null when the dialog is first shown.
	 */
	private ProductItem item;

	public ProductRuleDialog(Context context, ProductItem item) {
		super(context, R.style.Scanner_Dialog);
		mContext = context;
		this.item = item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_service_description);
		ivAuthentic = (ImageView) findViewById(R.id.iv_authentic);
		tvAuthenticState = (TextView) findViewById(R.id.tv_authentic_state);
		ivCodePurchase = (ImageView) findViewById(R.id.iv_code_purchase);
		tvCodeState = (TextView) findViewById(R.id.tv_code_state);
		tvCodePurchase = (TextView) findViewById(R.id.tv_code_purchase);
		ivAlteration = (ImageView) findViewById(R.id.iv_alteration);
		tvAlterationState = (TextView) findViewById(R.id.tv_alteration_state);
		tvAlteration = (TextView) findViewById(R.id.tv_alteration);
		ivScannerClose = (ImageView) findViewById(R.id.iv_scanner_close);
		btnDetrmine = (Button) findViewById(R.id.btn_detrmine);
		ivScannerClose.setOnClickListener(this);
		btnDetrmine.setOnClickListener(this);
		// Authenticity is judged only by whether a genuine URL is present; any non-empty value
		// turns the row on.
		if (!TextUtils.isEmpty(item.getGenuineUrl())) {
			ivAuthentic.setImageResource(R.drawable.ic_xuanzhong);
			tvAuthenticState.setText("商家承诺该商品为正品");
		} else {
			ivAuthentic.setImageResource(R.drawable.ic_weixuanzhong);
			tvAuthenticState.setText("该商品由闪购平台及商家共同承诺保证商品质量");
		}
		// Returns follow the same rule: a non-empty return URL turns the row on, and null or empty
		// turns it off.
		if (!TextUtils.isEmpty(item.getSupport_returns_url())) {
			tvAlteration.setText("七天退换");
			ivAlteration.setImageResource(R.drawable.ic_xuanzhong);
			tvAlterationState.setText("消费者满足7天无理由退换货申请条件下的前提下，可提出“7天无理由退换货”的申请");
		} else {
			tvAlteration.setText("不可七天退换");
			ivAlteration.setImageResource(R.drawable.ic_weixuanzhong);
			tvAlterationState.setText("该商品不支持7天无理由退换货");
		}
		// Scan-to-buy needs the flag to equal "1" exactly; "0", null or any other value selects
		// the negative text.
		if ("1".equals(item.getIsSMJG())) {
			tvCodePurchase.setText("扫码即购");
			ivCodePurchase.setImageResource(R.drawable.ic_xuanzhong);
			tvCodeState.setText("该商品赋有直知码，可直接扫码购买");
		} else {
			tvCodePurchase.setText("不可扫码即购");
			ivCodePurchase.setImageResource(R.drawable.ic_weixuanzhong);
			tvCodeState.setText("该商品没有赋有真知码，不可直接扫码购买");
		}
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View v) {
		// Only the two registered views reach this listener, and both simply close the dialog.
		if (v.getId() == R.id.iv_scanner_close || v.getId() == R.id.btn_detrmine) {
			dismiss();
		}
	}
}
