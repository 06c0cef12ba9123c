/*
 * Home page scan guide: a dialog holding a ViewPager of three full-size guide images. onCreate
 * builds one ImageView per entry in pics, sizes the pager from the screen width and density, and
 * attaches an adapter that serves those same views. Tapping the close icon or the last image
 * stores scanner_tip as true in the UserInfo preferences and dismisses the dialog.
 */
package com.lorletia.iflashbuy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页扫码引导 Dialog
 */
public class ScannerTipDialog extends Dialog implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	protected SharedPreferencesUtils userPrefer = null;
	private Context mContext;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Created in onCreate with one view per entry in pics, in the same order; the adapter holds
	 * this same list.
	 */
	private List<View> views;
	private ImageView ivScannerClose;

	// 引导图片
	private static final int[] pics = { R.drawable.ic_scanner_tip1,
			R.drawable.ic_scanner_tip2, R.drawable.ic_scanner_tip3 };

	public ScannerTipDialog(Context context) {
		super(context, R.style.Scanner_Dialog);
		mContext = context;
		userPrefer = new SharedPreferencesUtils(mContext,
				"UserInfo");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_scanner_dialog);
		ivScannerClose = (ImageView) findViewById(R.id.iv_scanner_close);
		ivScannerClose.setOnClickListener(this);
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(pics[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
			// Only the last guide image is tappable, so the user must page to the end or use the
			// close icon to finish.
			if (i == pics.length -1){
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						userPrefer.putBoolean("scanner_tip", true);
						dismiss();
					}
				});
			}
		}
		vp = (ViewPager) findViewById(R.id.viewpager);
		// Width scales 600 out of a 720 px reference screen, rounds, then subtracts 15 dp. With
		// screenWidth 1080 and density 3: 1080/720*600 = 900, plus 0.5 minus 45 gives 855.5,
		// truncated to 855. Height is 1.5 times the width, rounded: 855*1.5 + 0.5 = 1283.
		int width = (int)((SGApplication.screenWidth /720.0 * 600 +0.5)-(15*SGApplication.density));//根据比例计算宽度
		// This cast requires the pager's parent in custom_scanner_dialog to be a RelativeLayout;
		// any other parent type throws ClassCastException.
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams)vp.getLayoutParams();
		param.width = width;
		param.height = (int)(width*1.5 + 0.5);
		vp.setLayoutParams(param);
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_scanner_close) {
			userPrefer.putBoolean("scanner_tip", true);
			dismiss();
		}
	}

	// 定义适配器
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			super();
			this.views = views;
		}

		/**
		 * Removes the view from the pager but keeps it in the list, so the same instance can be
		 * added again when the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return (views != null) ? views.size() : 0;
		}

		/**
		 * Each page is a fixed view from the list. It is added to the pager and returned itself as
		 * the page key, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state, and restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * The dialog is registered as page listener, but all three page callbacks are empty.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
