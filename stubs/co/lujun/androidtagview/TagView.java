// Stand-in for the AndroidTagView library's TagView: one rounded tag of a TagContainerLayout; a tap
// or long press reports its position and text to the container's OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the library's TagView, which extends View and paints its own border and text, this stub
 * is a TextView with a drawable background and the platform's click and long-click listeners.
 */
public class TagView extends TextView {

	public interface OnTagClickListener {
		void onTagClick(int position, String text);

		void onTagLongClick(int position, String text);
	}

	private final int position;
	private OnTagClickListener listener;

	public TagView(Context context, String text, int position) {
		super(context);
		this.position = position;
		setText(text);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setTextColor(Color.parseColor("#FF666666"));
		int h = dp(10);
		int v = dp(5);
		setPadding(h, v, h, v);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#33F6F6F6"));
		background.setStroke(Math.max(1, dp(1) / 2), Color.parseColor("#FFCCCCCC"));
		background.setCornerRadius(dp(15));
		setBackgroundDrawable(background);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTagClick(TagView.this.position, getText().toString());
				}
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onTagLongClick(TagView.this.position, getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
