/*
 * Runs a full-screen, swipeable guide of three images with a start button that leaves for the home
 * page. onCreate builds one ImageView per entry of GUIDE_IMAGES and hands them to
 * GuidePagerAdapter. It also stores "isDeclare" as true in the "UserInfo" preferences as soon as
 * the guide opens. Page changes drive the button, which updateStartButton shows only on the last
 * page. Leaving happens through startbutton or through a move gesture over the button; either one
 * opens home and finishes this activity.
 */
package com.lorletia.iflashbuy.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.Prefs;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class StartGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final int[] GUIDE_IMAGES = new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private ViewPager viewPager;
	private GuidePagerAdapter guideAdapter;
	private List<View> pages;
	private Button startButton;
	protected Prefs prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_start_guide);
		
		startButton = (Button)this.findViewById(R.id.btn_srart);
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels; 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)startButton.getLayoutParams();
		// The button is half the screen width, e.g. 540 px on a 1080 px-wide screen.
		layoutParams.width = screenWidth / 2;
		startButton.setLayoutParams(layoutParams);
		// The button also reacts to a move event over it; a tap reaches startbutton through the
		// layout's onClick.
		startButton.setOnTouchListener(skipOnTouchListener);
		
		pages = new ArrayList<View>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(lp);
			imageView.setImageResource(GUIDE_IMAGES[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pages.add(imageView);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		guideAdapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(this);
        prefs = new Prefs(this, "UserInfo");
        prefs.putBoolean("isDeclare", true);
	}

	/**
	 * Any ACTION_MOVE inside the button, such as a drag starting on it, leaves the guide at once.
	 * Returning false does not consume the event, so normal click handling still sees it.
	 */
	private View.OnTouchListener skipOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				Navigator.startHome(StartGuideActivity.this);
				finish();
			}

			return false;
		}
	};

	/**
	 * Pages are built once in onCreate and reused; the adapter only attaches and detaches them.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		private List<View> pageViews;

		public GuidePagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {

			if (pageViews != null) {
				return pageViews.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	@Override
	public void onClick(View v) {
	}

	private void updateStartButton(int position) {
		// Indexes outside the image array are ignored, leaving the button as it is.
		if (position < 0 || position > GUIDE_IMAGES.length - 1) {
			return;
		}
		// 最后一页,显示开始按钮
		if (position == GUIDE_IMAGES.length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else { // 其它页面,隐藏准备开始按钮
			startButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		updateStartButton(index);
	}

	public void startbutton(View v) {
		Navigator.startHome(this);
		finish();
	}
}
