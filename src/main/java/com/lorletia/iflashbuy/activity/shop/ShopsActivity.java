/*
 * Shows shops for the Item under "item.key", with the item's name as title and a search button
 * that opens the search screen. Two tab buttons switch between a "week" and an "all" fragment
 * inside R.id.content by hiding one and showing or adding the other. The fragments are first
 * looked up by tag, so fragments the FragmentManager has restored are reused instead of being
 * added twice.
 */
package com.lorletia.iflashbuy.activity.shop;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

public class ShopsActivity  extends  BaseActivity {
		
	
	private Item item;

	private FragmentTransaction ft;
	private WeekShopsFragment weekShopsFragment;
	private AllShopsFragment allShopsFragment;

	private Button btnWeek,btnAll;
	
	@Override
	public View initContentView() {
		View contentLayout = LayoutInflater.from(this).inflate(R.layout.activity_shops, null,false);
		hasBottomMenu = false;
	    hasSuspendHome = true;
		return contentLayout;
	}
	@Override
	public void handlerCreate() {
		// The intent must carry an Item; initView reads its name for the title.
		item = (Item) getIntent().getExtras().getSerializable("item.key");

		
		initView();
		// This lookup must run before setTabSelection so that hideFragment and the null checks see
		// any restored fragments.
		weekShopsFragment = (WeekShopsFragment) getSupportFragmentManager().findFragmentByTag("week");
		allShopsFragment = (AllShopsFragment) getSupportFragmentManager().findFragmentByTag("all");
		setTabSelection(R.id.btn_week);
	}
	/**
	 * 初始化
	 */
	private void initView() {
		setTitle(item.getName());
		setImageRightImageResource(R.drawable.btn_search_selector);
		setImageRightVisibility(View.VISIBLE);
		
		btnWeek = (Button) findViewById(R.id.btn_week);
		btnAll = (Button) findViewById(R.id.btn_all);
		
		btnWeek.setOnClickListener(this);
		btnAll.setOnClickListener(this);
	}
	
	
	/**
	 * Resets both buttons, hides every existing fragment, then styles the chosen tab and adds its
	 * fragment on first use or shows it later. Starting on week adds "week"; tapping All hides
	 * week and adds "all"; tapping Week again hides both and shows week.
	 */
	private void setTabSelection(int tabId) {
		clearSelection();
		ft = getSupportFragmentManager().beginTransaction();
		hideFragment(ft);
		switch (tabId) {
		case R.id.btn_week:
			btnWeek.setBackgroundResource(R.drawable.bg_tabhost_red);
			btnWeek.setTextColor(getResources().getColor(R.color.app_red));
			if (weekShopsFragment == null) {
				weekShopsFragment = new WeekShopsFragment();
				ft.add(R.id.content, weekShopsFragment, "week");
			} else {
				ft.show(weekShopsFragment);
			}
			break;
		case R.id.btn_all:
			btnAll.setBackgroundResource(R.drawable.bg_tabhost_red);
			btnAll.setTextColor(getResources().getColor(R.color.app_red));
			if (allShopsFragment == null) {
				allShopsFragment = new AllShopsFragment();
				ft.add(R.id.content, allShopsFragment, "all");
			} else {
				ft.show(allShopsFragment);
			}
			break;
		}
		// Each tab switch commits its own new transaction; ft holds only the latest one.
		ft.commit();
	}

	// 将所有的Fragment都置为隐藏状态
	private void hideFragment(FragmentTransaction ft) {
		if (weekShopsFragment != null) {
			ft.hide(weekShopsFragment);
		}
		if (allShopsFragment != null) {
			ft.hide(allShopsFragment);
		}
	}
	private void clearSelection() {
		btnAll.setBackgroundResource(R.drawable.bg_tabhost_white);
		btnAll.setTextColor(getResources().getColor(R.color.TextColor_Gray));
		btnWeek.setBackgroundResource(R.drawable.bg_tabhost_white);
		btnWeek.setTextColor(getResources().getColor(R.color.TextColor_Gray));
	}
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_week:
		case R.id.btn_all:
			setTabSelection(v.getId());
			break;
		default:
			break;
		}
	}
	@Override
	protected void onClickTitleRightImage(View v) {
		IntentUtils.go2Search(this);
	}

}
