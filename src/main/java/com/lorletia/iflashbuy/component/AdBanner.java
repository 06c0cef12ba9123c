/*
 * Wires a ViewPager and a row of dots, both found in the given activity's layout, to a private
 * list of Item. setData copies the list and rebuilds pages and dots, the page listener moves the
 * highlighted dot, and a timer task posts messages to handleMessage, which steps the pager.
 * running records whether start is in effect, so a touch that pauses the timer restarts it only
 * when the banner has not been stopped.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.utils.UpdateTimerTask;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告栏：ViewPager 轮播广告图片，下方导航点标出当前页。
 * start 后每 4 秒自动翻到下一张（最后一张之后回到第一张），手指拖动时暂停；stop 停止轮播，release 释放。
 * 点击广告图片按其 Item 打开对应页面。
 */
public class AdBanner implements Handler.Callback {
	/** 自动轮播间隔(秒) */
	private static final int INTERVAL = 4;

	private Activity context;
	private ViewPager viewPager;
	private LinearLayout linearGuide;
	private int height;
	/**
	 * Index of the dot currently drawn as selected; reset to 0 whenever the dots are rebuilt.
	 */
	private int lastIndex;
	private boolean running = false;
	/**
	 * Null whenever no timer runs. startTimer checks it, so repeated start calls never create a
	 * second task.
	 */
	private UpdateTimerTask task = null;
	private Handler handler;
	private List<Item> items = new ArrayList<Item>();
	private AdPagerAdapter adapter = new AdPagerAdapter();

	public AdBanner(Activity context, int height) {
		this.context = context;
		this.height = height;
		handler = new Handler(this);

		// Both views are looked up in the activity, so its layout must already contain viewpager
		// and llyt_guide when this runs.
		viewPager = (ViewPager) context.findViewById(R.id.viewpager);
		linearGuide = (LinearLayout) context.findViewById(R.id.llyt_guide);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		if (params != null) {
			params.height = height;
			viewPager.setLayoutParams(params);
		}
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置广告列表；为空时隐藏广告栏。
	 */
	public void setData(List<Item> list) {
		// The caller's list is copied into items, so later changes to it do not reach the pager
		// until setData is called again.
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
		if (items.size() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			initGuideView();
			viewPager.setCurrentItem(0, false);
		} else {
			viewPager.setVisibility(View.GONE);
			linearGuide.removeAllViews();
			linearGuide.setVisibility(View.GONE);
		}
	}

	/** 开始自动轮播 */
	public void start() {
		running = true;
		startTimer();
	}

	/** 停止自动轮播 */
	public void stop() {
		running = false;
		stopTimer();
	}

	/** 停止轮播并清空广告 */
	public void release() {
		stop();
		// Drops ticks that are already queued, so none can move the pager after release.
		handler.removeCallbacksAndMessages(null);
		items.clear();
		adapter.notifyDataSetChanged();
	}

	private void startTimer() {
		if (task == null) {
			task = new UpdateTimerTask(handler, INTERVAL);
		}
	}

	private void stopTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 初始化导航点：多于一张时才显示。
	 */
	private void initGuideView() {
		lastIndex = 0;
		linearGuide.removeAllViews();
		int size = items.size();
		if (size > 1) {
			linearGuide.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dotParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dim6);
			for (int i = 0; i < size; i++) {
				ImageView image = new ImageView(context);
				image.setBackgroundResource(R.drawable.ic_banner_unselect);
				image.setLayoutParams(dotParams);
				linearGuide.addView(image);
			}
			// The first dot starts selected, to match setCurrentItem(0) in setData.
			linearGuide.getChildAt(lastIndex).setBackgroundResource(R.drawable.ic_banner_select);
		} else {
			linearGuide.setVisibility(View.GONE);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// With one item no dots exist, so this check skips the dot update while lastIndex
			// still follows the page.
			if (linearGuide.getChildCount() > position && linearGuide.getChildCount() > lastIndex) {
				linearGuide.getChildAt(lastIndex).setBackgroundResource(R.drawable.ic_banner_unselect);
				linearGuide.getChildAt(position).setBackgroundResource(R.drawable.ic_banner_select);
			}
			lastIndex = position;
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 拖动时暂停自动轮播，抬起后（仍在运行状态时）重新开始计时
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				stopTimer();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (running) {
					startTimer();
				}
			}
			// Returning false lets the ViewPager still handle the touch and the swipe.
			return false;
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// With one item or none there is nothing to rotate, so ticks are ignored.
		if (msg.what == R.id.update_time && items.size() > 1) {
			int next = viewPager.getCurrentItem() + 1;
			// Wraps after the last page: with three items, current 2 gives next 3, which is at
			// least 3, so the pager goes to 0.
			viewPager.setCurrentItem(next >= items.size() ? 0 : next);
		}
		return false;
	}

	/** 广告页适配器 */
	private class AdPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Item item = items.get(position);
			// A new image view is built each time a page is created; nothing is cached between
			// pages.
			SGImageView imageView = new SGImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.LoadImage(item.getImage());
			imageView.setOnClickListener(new ItemOnClickListener(context, item));
			// Each page gets the banner height from the constructor and opens its own Item on
			// click.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, height);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据更换后重建所有页
			return POSITION_NONE;
		}
	}
}
