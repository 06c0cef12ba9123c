/*
 * Controls the search bar and the filter or category button above a product list, and reports
 * choices back through the given handler. After construction, initData configures the button from
 * a filter Item: a URL opens a browser page for a result, and a sub-list turns the button into a
 * toggle for the category grid. getButtonFilter sets up the keyword mode instead. In that mode a
 * text watcher switches the button between search and filter according to whether the key field
 * holds text. Picked categories and search keywords are posted as messages on the handler.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.FilterActivity;
import com.lorletia.iflashbuy.adapter.CategoryAdapter;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterComponent {
	private Button btnFilter;
	private GridView gridView;
	private Activity context;
	/**
	 * The list the grid adapter shows and that category clicks index into. initData replaces it
	 * with the filter's own list.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	private Handler handler = null;
	private CategoryAdapter adapter = null;
	
	//搜索按钮
	private EditText extKey;
	private ImageButton btnClear;
	
	public FilterComponent(Activity activity,Handler handler) {
		context = activity;
		this.handler = handler;
		extKey = (EditText) context.findViewById(R.id.ext_key);
		btnFilter = (Button) context.findViewById(R.id.btn_user_defined);
		gridView = (GridView) context.findViewById(R.id.gvw_category);
		 // The grid is optional in the layout, and the adapter only exists when it is present.
		 // initData's category branch relies on that adapter, so it needs the grid. Its layout
		 // params must be RelativeLayout ones for the cast to succeed.
		 if (gridView != null) {
			// Limits the grid to two thirds of the screen width, for example 720 px on a 1080 px
			// wide display.
			int width = activity.getResources().getDisplayMetrics().widthPixels*2/3;
			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)gridView.getLayoutParams(); //取控件gridView当前的布局参数 
			param.width=width;
			gridView.setLayoutParams(param);
			gridView.setOnItemClickListener(listener);
			adapter = new CategoryAdapter(context);
			adapter.setList(list);
			gridView.setAdapter(adapter);
		}
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(extKey.getWindowToken(), 0);
	}
	
	/**
	 * Both branches can apply to one filter. The category branch runs second, so its background
	 * and toggle listener replace the URL button's.
	 */
	public void initData( final Item filter){
		if (filter.getUrl()!=null&&!"".equals(filter.getUrl())) {
			btnFilter.setVisibility(View.VISIBLE);
			if(filter.getLabel()!=null&&!"".equals(filter.getLabel())){
				btnFilter.setBackgroundResource(R.drawable.btn_red_element);
				btnFilter.setText(filter.getLabel());
			}else {
				btnFilter.setText("");
				btnFilter.setBackgroundResource(R.drawable.ic_filter);
			}
			btnFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context , BrowserActivity.class);
					intent.putExtra("url",filter.getUrl());
					// Uses the same request code as filterOnClickListener.
					context.startActivityForResult(intent,Constant.RESULT_TYPE_FILTER);
				}
			});
		}
		
		if (filter.getList()!=null&&filter.getList().size()>0) {
			btnFilter.setVisibility(View.VISIBLE);
			list = filter.getList();
			
			btnFilter.setBackgroundResource(R.drawable.ic_category);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			btnFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(gridView.getVisibility()!=View.VISIBLE){
						gridView.setVisibility(View.VISIBLE);
					}else{
						gridView.setVisibility(View.GONE);
					}
				}
			});
		} 
		
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			gridView.setVisibility(View.GONE);
			// Posts the chosen Item itself under R.id.gvw_category after closing the grid, so the
			// handler gets the full filter object.
			Item filter = list.get(position);
			handler.obtainMessage(R.id.gvw_category, filter).sendToTarget();
		}
	};

	View.OnClickListener filterOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, FilterActivity.class);
			context.startActivityForResult(intent, Constant.RESULT_TYPE_FILTER);
		}
	};
	
	
	/**
	 * 筛选按钮初始化
	 */
	public void getButtonFilter(){
		// The clear button is looked up here, not in the constructor, so layouts without it only
		// need it when this mode is used.
		btnClear = (ImageButton) context.findViewById(R.id.btn_clear);
		btnFilter.setVisibility(View.VISIBLE);
		btnFilter.setOnClickListener(filterOnClickListener);
		
		//按钮清除触发事件,清除搜索栏中内容
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    extKey.setText("");
			}
		});
		//根据内容多少变更按钮外貌
		extKey.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every edit. While text is present, each edit installs a new search
				// click listener. When the field becomes empty, the button goes back to the shared
				// filter listener.
				if (s.toString() != null && !"".equals(s.toString())) {
					btnClear.setVisibility(View.VISIBLE);
					btnFilter.setText(R.string.button_search);
					btnFilter.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							if (!TextUtils.isEmpty(extKey.getText())) {
								// JSONObject.quote escapes quotes and backslashes, so typing shoe
								// "x" still gives valid JSON: {"keyword":"shoe \"x\""}.
								String key = "{\"keyword\":" + JSONObject.quote(extKey.getText().toString()) + "}";
								handler.obtainMessage(R.id.ext_key,key).sendToTarget();
								hideSoftInput();
							}
						}
					});
				} else {
					btnClear.setVisibility(View.GONE);
					btnFilter.setText(R.string.txt_filter);
					btnFilter.setOnClickListener(filterOnClickListener);
				}
			}
		});

	}
	
	/**
	 * 设置搜索内容提示语句
	 */
	public void setEditTextHint(String name) {
		// The hint is built only for a non-empty name, so a missing category name keeps the
		// layout's hint.
		if (extKey != null && !TextUtils.isEmpty(name)) {
			extKey.setHint("在\"" + name + "\"下搜索");
		}
	}

	/**
	 * 清除搜索的文字
	 */
	public void clearEditText() {
		if (extKey != null) {
			extKey.setText("");
		}
	}
}
