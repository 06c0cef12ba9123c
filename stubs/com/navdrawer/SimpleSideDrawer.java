// Stand-in for the SimpleSideDrawer library: a panel that slides in from the right over the
// activity's content, with a dimmed backdrop that closes it when tapped. The drawer is a layer on
// top of the activity's content; it is visible (so isShown() is true) only while open.
// setRightBehindContentView(layoutId) puts a layout into the panel, toggleRightDrawer() opens or
// closes it, closeRightSide() closes it.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer extends FrameLayout {
	private static final long SLIDE_MILLIS = 250;

	private final FrameLayout panel;
	private boolean open;

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		View backdrop = new View(activity);
		backdrop.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
		backdrop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRightSide();
			}
		});
		addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new FrameLayout(activity);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);
		int panelWidth = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(panel, new LayoutParams(panelWidth, LayoutParams.MATCH_PARENT, Gravity.END));

		setVisibility(GONE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates layoutId into the panel, in place of what it held, and returns it. */
	public View setRightBehindContentView(int layoutId) {
		panel.removeAllViews();
		return LayoutInflater.from(getContext()).inflate(layoutId, panel, true);
	}

	/** Opens the panel when closed, closes it when open. */
	public void toggleRightDrawer() {
		if (open) {
			closeRightSide();
		} else {
			open();
		}
	}

	/** Closes the panel. */
	public void closeRightSide() {
		if (!open) {
			return;
		}
		open = false;
		panel.animate().cancel();
		panel.animate().translationX(panel.getLayoutParams().width).setDuration(SLIDE_MILLIS)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!open) {
							setVisibility(GONE);
						}
					}
				}).start();
	}

	private void open() {
		open = true;
		panel.animate().cancel();
		if (getVisibility() != VISIBLE) {
			panel.setTranslationX(panel.getLayoutParams().width);
			setVisibility(VISIBLE);
		}
		bringToFront();
		panel.animate().translationX(0).setDuration(SLIDE_MILLIS).start();
	}
}
