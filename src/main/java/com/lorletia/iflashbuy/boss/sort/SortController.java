/*
 * Tracks which of two sort columns, amount or sale, is active and in which direction, and shows it
 * as arrow icons on the txt_amount and txt_sale views of the given activity. A tap on a column
 * goes through onClick, which changes the key, then applySort clears both arrows, draws the arrow
 * for the current key and posts a handler_type_sort message whose object is the key string. The
 * key starts as SALE_DESC and is not sent until applySort runs.
 */
package com.lorletia.iflashbuy.boss.sort;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

public class SortController implements OnClickListener {
	// Sort keys sent to the handler: by amount or by sale, ascending or descending
	public static String AMOUNT_ASC = "1";
	public static String AMOUNT_DESC = "2";
	public static String SALE_ASC = "3";
	public static String SALE_DESC = "4";

	private Activity mActivity;

	private Handler mHandler = null;

	private String mSortKey = SALE_DESC;

	private TextView mAmountView;
	private TextView mSaleView;

	public SortController(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		initViews();
	}

	private void initViews() {
		mAmountView = (TextView) mActivity.findViewById(R.id.txt_amount);
		mSaleView = (TextView) mActivity.findViewById(R.id.txt_sale);

		// Either view may be absent from the activity's layout; a missing one simply gets no
		// listener.
		if (mAmountView != null) {
			mAmountView.setOnClickListener(this);
		}
		if (mSaleView != null) {
			mSaleView.setOnClickListener(this);
		}
	}

	public void applySort() {
		resetArrows();
		updateArrow();
		mHandler.obtainMessage(R.id.handler_type_sort, mSortKey).sendToTarget();
	}

	/**
	 * Only the column named by the key gets an arrow; applySort calls resetArrows first so the
	 * other column shows the neutral icon.
	 */
	public void updateArrow() {
		if (mSortKey.equals(AMOUNT_ASC)) {
			mAmountView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_asc), null);
		} else if (mSortKey.equals(AMOUNT_DESC)) {
			mAmountView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_desc), null);
		} else if (mSortKey.equals(SALE_ASC)) {
			mSaleView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_asc), null);
		} else if (mSortKey.equals(SALE_DESC)) {
			mSaleView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_desc), null);
		}
	}

	private void resetArrows() {
		if (mSaleView != null) {
			mSaleView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_nor), null);
		}
		if (mAmountView != null) {
			mAmountView.setCompoundDrawables(null, null,
					getArrowDrawable(R.drawable.ic_sort_nor), null);
		}
	}

	private Drawable getArrowDrawable(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		int height = mActivity.getResources().getDrawable(resId)
				.getIntrinsicHeight();
		int width = mActivity.getResources().getDrawable(resId)
				.getIntrinsicWidth();
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
		// size here; without bounds the arrow would not be drawn.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.txt_amount:
			// Tapping the active column flips its direction; tapping the other one starts at
			// ascending. Example: from the default SALE_DESC, amount gives AMOUNT_ASC, then
			// AMOUNT_DESC, while sale from SALE_DESC gives SALE_ASC.
			if (mSortKey.equals(AMOUNT_ASC)) {
				mSortKey = AMOUNT_DESC;
			} else if (mSortKey.equals(AMOUNT_DESC)) {
				mSortKey = AMOUNT_ASC;
			} else {
				resetArrows();
				mSortKey = AMOUNT_ASC;
			}
			applySort();
			break;
		case R.id.txt_sale:
			if (mSortKey.equals(SALE_ASC)) {
				mSortKey = SALE_DESC;
			} else if (mSortKey.equals(SALE_DESC)) {
				mSortKey = SALE_ASC;
			} else {
				resetArrows();
				mSortKey = SALE_ASC;
			}
			applySort();
			break;
		default:
			break;
		}
	}
	
	public String getSortKey() {
		return mSortKey;
	}
}
