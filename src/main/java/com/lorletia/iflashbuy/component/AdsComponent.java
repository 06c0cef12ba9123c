/*
 * Shows a rotating strip of ad items in a ViewFlow, with a row of indicator bars underneath that
 * mark the current page. Callers give it the items with setList and then call setAdapter.
 * setAdapter shows or hides the frame, rebuilds the bars, and on its first call with items creates
 * the adapter and an UpdateTimerTask that gets this component's handler. handleMessage moves the
 * flow forward one page on each R.id.update_time message. Touch events stop that timer while the
 * user drags and start a new one when the finger lifts. destroy cancels the timer and recycles the
 * loaded bitmaps.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorletia.iflashbuy.adapter.AdsAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.UpdateTimerTask;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.taptwo.android.widget.ViewFlow;

public class AdsComponent implements Handler.Callback{
	
	private Activity context;
	private FrameLayout frameAds;
	private LinearLayout linearAds;
	private ViewFlow viewFlow;
	/**
	 * Index of the highlighted indicator bar; initGuideView resets it to 0 and onSwitched moves
	 * it.
	 */
	private int lastIndex;
	/**
	 * Null while the user is dragging or after destroy; the touch listener uses null to know that
	 * a new task must be made on ACTION_UP.
	 */
	private UpdateTimerTask task = null;
	private Handler handler;
	private ArrayList<Item> list = null;
	private AdsAdapter adapter;
	
	public AdsComponent(Activity activity,int height){
		context = activity;
		frameAds = (FrameLayout)activity.findViewById(R.id.flyt_ads);
		linearAds = (LinearLayout)activity.findViewById(R.id.llyt_ads);
		viewFlow = (ViewFlow)activity.findViewById(R.id.viewflow);
		viewFlow.setOnViewSwitchListener(viewSwitchListener);
		viewFlow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		
		handler = new Handler(this);
		
		viewFlow.setOnTouchListener(onTouchListener);
	}
	
	public void setScrollView(ScrollView scrollView){
		viewFlow.setScrollView(scrollView);
	}
	public void setViewPager(ViewPager viewPager){
		viewFlow.setViewPager(viewPager);
	}
	/**
	 * Does nothing useful until setList has been called, because a null list is treated the same
	 * as an empty one and hides the whole frame.
	 */
	public void setAdapter(){
		if(list!=null&&list.size()>0){
			frameAds.setVisibility(View.VISIBLE);
			initGuideView();
			// The adapter and the timer are created only once, so later calls just swap in the new
			// list and keep the existing timer running.
			if(adapter==null){
				adapter = new AdsAdapter(context);
			    adapter.setList(list);
			    viewFlow.setAdapter(adapter);
				task = new UpdateTimerTask(handler,4);
			}else{
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
		else{
			frameAds.setVisibility(View.GONE);
		}
	}
	
	public void setList(ArrayList<Item> list){
		this.list = list;
	}
	
	private ViewFlow.ViewSwitchListener viewSwitchListener= new ViewFlow.ViewSwitchListener() {
		@Override
		public void onSwitched(View view, int position) {
			// The bars exist only when initGuideView made them (more than one item), so this check
			// stops getChildAt from returning null on a single-item list.
			if(linearAds.getVisibility() == View.VISIBLE){
				linearAds.getChildAt(lastIndex).setBackgroundColor(Color.TRANSPARENT);
				lastIndex = position;
				linearAds.getChildAt(lastIndex).setBackgroundColor(context.getResources().getColor(R.color.redorange));
			}
		}
	};
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A drag cancels the auto-advance so it cannot fight the user's swipe, and lifting the
			// finger starts a fresh task. Returning false leaves the event for ViewFlow to handle
			// normally.
			if (event.getAction() ==MotionEvent.ACTION_MOVE) {
				if (task != null) {
					task.cancel();
					task = null;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (task == null) {
					task = new UpdateTimerTask(handler,4);
				}
			}
			return false;
		}
	};
	
	/**
	 * 初始化导航点
	 */
	private void initGuideView() {
		lastIndex = 0;// 从第一张开始
		linearAds.removeAllViews();
		int size = list.size();

		// Every bar gets the same weight (the item count) and zero width, so they split the row
		// evenly: with 4 items, each bar takes a quarter of the width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = 0;
		params.weight = size;
		if (size > 1) {// 多个才显示导航点
			linearAds.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				ImageView imgvAds = new ImageView(context);
				imgvAds.setBackgroundColor(Color.TRANSPARENT);
				imgvAds.setLayoutParams(params);
				linearAds.addView(imgvAds);
			}
			linearAds.getChildAt(lastIndex).setBackgroundColor(context.getResources().getColor(R.color.redorange));
		} else {
			linearAds.setVisibility(View.GONE);
		}
			
	}
	
	
	public void destroy(){
		if(task!=null){
			task.cancel();
			task = null;
		}
		// Passing the list lets the recycler release the images that belong to these items.
		if(viewFlow!=null){
			BitmapRecycle.recycleBitmap2SGImageView(viewFlow,list);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.update_time:
			if(list!=null&&list.size()>0){
				// Wraps around at the end: with 3 items and page 2 selected, 3 is not below the
				// size, so the flow goes back to page 0.
				int PicPosition = viewFlow.getSelectedItemPosition() + 1;
				if (PicPosition >= list.size()) {
					viewFlow.setSelection(0);
				} else {
					viewFlow.setSelection(PicPosition);
				}
			}
			break;
		}
		return false;
	}
}
