/*
 * Collects a price range and a discount flag from the filter screen and returns them to the caller
 * as one JSON string. Tapping the range row opens or closes the two price fields, and closing it
 * copies their contents into the summary labels and fields through getPrice. The confirm button
 * checks the range, runs getPrice again, builds the JSON from minPrice, maxPrice and discount, and
 * finishes with RESULT_OK.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.module.flashbuy.R;

/**
 * 筛选.
 *
 */
public class FilterActivity extends BaseActivity {

	private Button btnConfirm; // 完成按钮
	private CheckBox chkDiscount; // 打折按钮.
	private EditText extMaxPrice; // 最大价格.
	private EditText extMinPrice; // 最小价格.
	private LinearLayout llytAll; // 按钮布局.
	private LinearLayout llytInput; // 输入布局.
	private TextView txtAll; // 全部.
	private TextView txtMinPrice; // 最小价格.
	private TextView txtMaxPrice; // 最大价格.

	private String jsonStr = ""; // JSON导航字符串.

	/**
	 * Set only by the checkbox listener: 1 while checked, 0 otherwise. It is sent as a quoted
	 * string, for example "1".
	 */
	private int discount = 0; // 折扣.

	/**
	 * Reset to "0" whenever the minimum field is empty, so the JSON always carries a minimum. An
	 * empty maxPrice is sent as an empty string.
	 */
	private String minPrice = "0"; // 最低价格
	private String maxPrice = ""; // 最高价格

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				discount = 1;
			} else {
				discount = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

		initTitleView();
		initView();
	}

	@Override
	protected void recycleBitmap() {
	}

	private void initView() {

		txtTitle.setText(R.string.txt_filter);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		chkDiscount = (CheckBox) findViewById(R.id.chk_discount);
		btnConfirm.setOnClickListener(this);
		chkDiscount.setOnCheckedChangeListener(onCheckedChangeListener);

		txtAll = (TextView) findViewById(R.id.txt_all);
		llytAll = (LinearLayout) findViewById(R.id.llyt_all);
		llytInput = (LinearLayout) findViewById(R.id.llyt_input);
		llytAll.setOnClickListener(this);

		txtMinPrice = (TextView) findViewById(R.id.txt_minPrice);
		txtMaxPrice = (TextView) findViewById(R.id.txt_maxPrice);
		extMaxPrice = (EditText) findViewById(R.id.ext_maxPrice);
		extMinPrice = (EditText) findViewById(R.id.ext_minPrice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// The first tap shows the input fields. The next tap hides them and refreshes the labels
		// and stored prices from what was typed.
		case R.id.llyt_all:
			if (llytInput.getVisibility() != View.VISIBLE) {
				llytInput.setVisibility(View.VISIBLE);
			} else {
				llytInput.setVisibility(View.GONE);
				getPrice();
			}
			break;
		case R.id.btn_confirm:
			// The order check runs only when both fields are filled. For example, max 50 and min
			// 100 shows the error toast, and break leaves the screen open with no result set.
			if (!TextUtils.isEmpty(extMaxPrice.getText())
					&& !TextUtils.isEmpty(extMinPrice.getText())) {
				if (Integer.parseInt(extMaxPrice.getText().toString()) < Integer
						.parseInt(extMinPrice.getText().toString())) {
					Toast.makeText(this, R.string.txt_input_filter_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Reads the fields again here, so values typed without closing the input panel are
			// still used.
			getPrice();

			// For example, an empty minimum, a maximum of 200 and a checked discount give
			// {"minPrice":"0","maxPrice":"200","discount":"1"}.
			jsonStr = "{\"minPrice\":\"" + minPrice + "\",\"maxPrice\":\""
					+ maxPrice + "\",\"discount\":\"" + discount + "\"}";
			Intent intent = new Intent();
			// The caller reads the result from the "JSON" extra.
			intent.putExtra("JSON", jsonStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取价格区间
	 */
	private void getPrice() {
		// When both fields are empty, the label shows all prices. minPrice and maxPrice return
		// to their defaults.
		if (TextUtils.isEmpty(extMaxPrice.getText())
				&& TextUtils.isEmpty(extMinPrice.getText())) {
			txtAll.setText("全部");
			minPrice = "0";
			maxPrice = "";
		} else {
			// With at least one field filled, the label shows "-". Each side then shows its own
			// value or falls back to "最大" or "0".
			txtAll.setText("-");
			if (TextUtils.isEmpty(extMaxPrice.getText())) {
				txtMaxPrice.setText("最大");
				maxPrice = "";
			} else {
				txtMaxPrice.setText(extMaxPrice.getText());
				maxPrice = extMaxPrice.getText().toString();
			}

			if (TextUtils.isEmpty(extMinPrice.getText())) {
				txtMinPrice.setText("0");
				minPrice = "0";
			} else {
				txtMinPrice.setText(extMinPrice.getText());
				minPrice = extMinPrice.getText().toString();
			}
		}
	}
}
