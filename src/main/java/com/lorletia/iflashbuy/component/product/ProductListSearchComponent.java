/*
 * Drives the keyword box in the product list title bar and the icon beside it. While the box is
 * empty, the icon shows the filter image and opens the product filter screen for the current
 * item's id. Once text is typed, the icon switches to a search image. Clicking it then posts the
 * keyword as a small JSON string to the supplied Handler and hides the soft keyboard. The clear
 * button empties the box, and the text watcher then restores the filter behaviour.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

import org.json.JSONObject;

/**
 * 过滤搜索功能
 *
 */
public class ProductListSearchComponent {
	
	private EditText extKey;			//关键字
	private ImageButton btnClear;		//全局控件的删除按钮
	private ImageView imgvFilter;

	private Activity activity;
	private Handler handler;
	/**
	 * Taken from the item in the constructor and passed to the filter screen when the empty-box
	 * icon is clicked.
	 */
	private String id = "";
	
	public ProductListSearchComponent(Activity activity, Handler handler, Item item) {
		this.activity = activity;
		this.handler = handler;
		this.id = item.getId();

		extKey = (EditText) activity.findViewById(R.id.ext_key);
		imgvFilter = (ImageView) activity.findViewById(R.id.imgv_title_right);
		btnClear = (ImageButton) activity.findViewById(R.id.btn_clear);
		
		// The keyword box and clear button may be absent from the layout, so both are
		// null-checked; the filter icon is used without a check and must exist.
		if(extKey != null){
			extKey.addTextChangedListener(watcher);
			if("31-0".equals(item.getId())){
				extKey.setHint("");
			}
		}
		if(btnClear != null){
			btnClear.setOnClickListener(clearOnClickListener);
		}
		imgvFilter.setOnClickListener(onShowRightClickListener);
	}
	
	/**
	 * 删除按钮
	 */
	private OnClickListener clearOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Setting empty text fires the watcher, which hides this button and restores the
			// filter icon.
			clearEditText();
		}
	};
	
	/**
	 * 清除文本框里面的内容
	 */
	public void clearEditText(){
		if(extKey != null){
			extKey.setText("");
		}
	}
	
	/**
	 * 监听文本框中文本变化
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		public void afterTextChanged(Editable s) {
			// Each non-empty change installs a fresh click listener on the icon, replacing the
			// filter one.
			if (s.toString() == null || "".equals(s.toString())) {
				if (btnClear != null) btnClear.setVisibility(View.GONE);
				imgvFilter.setImageResource(R.drawable.btn_filter_selector);
				imgvFilter.setOnClickListener(onShowRightClickListener);
			} else {
				if (btnClear != null) btnClear.setVisibility(View.VISIBLE);
				imgvFilter.setImageResource(R.drawable.ic_search_gray);
				imgvFilter.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(extKey.getText())) {
							// JSONObject.quote escapes the text, so typing a"b gives
							// {"keyword":"a\"b"}.
							String param = "{\"keyword\":" + JSONObject.quote(extKey.getText().toString()) + "}";
							handler.obtainMessage(R.id.handler_type_filter, param).sendToTarget();
							hideSoftInput();
						}
					}
				});
			}
		}
	};

	/**
	 * 显示筛选布局
	 */
	private OnClickListener onShowRightClickListener = new OnClickListener() {
		public void onClick(View v) {
			IntentUtils.go2ProductFilter(activity, id, "", false);
		}
	};
	
	/**
	 * 没有需要隐藏的输入布局
	 */
	public void hideInput() {
	};

	/**
	 * 隐藏软键盘
	 */

	private void hideSoftInput(){
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(extKey.getWindowToken(), 0);
	}
	
	/**
	 * 更新过滤按钮
	 */
	public void updateFilterBtn(){
		// Resets the clear button and icon to the empty-box state without clearing the text
		// itself.
		btnClear.setVisibility(View.GONE);
		imgvFilter.setImageResource(R.drawable.btn_filter_selector);
		imgvFilter.setOnClickListener(onShowRightClickListener);
	}
}
