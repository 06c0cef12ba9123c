/*
 * Sizes the home page's activity block and binds MenuData items to its four fixed image slots, all
 * looked up from the hosting activity's layout. The constructor reads the views and the screen
 * width, so the activity's content view must already be set when it runs. setData shows or hides
 * both containers, then gives each of the first four items its slot's image and a click listener
 * built from that item.
 */
package com.lorletia.iflashbuy.component.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.home.MenuData;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class ActivityRow {
	
	private SGImageView siv_index1, siv_index2, siv_index3,siv_index4;
	private Activity context;
	private LinearLayout llyt_2,llytV,llytP;

	public ActivityRow(Activity context) {
		this.context = context;
		llytV = (LinearLayout) context.findViewById(R.id.llyt_v);
		llytP = (LinearLayout) context.findViewById(R.id.llyt_p);
		LayoutParams llParams = (LayoutParams) llytP.getLayoutParams();
		// This gives a 16:9 height from the screen width: 1080 / 1.777… truncates to 607.
		llParams.height = (int) (SGApplication.screenWidth / 1.7777777777777777);
		llytP.setLayoutParams(llParams);
		llyt_2 = (LinearLayout) context.findViewById(R.id.llyt_2);

		siv_index1 = (SGImageView) context.findViewById(R.id.siv_index1);
		siv_index2 = (SGImageView) context.findViewById(R.id.siv_index2);
		siv_index3 = (SGImageView) context.findViewById(R.id.siv_index3);
		siv_index4 = (SGImageView) context.findViewById(R.id.siv_index4);
		
		// The fourth image spans the whole display width at a 3.2:1 ratio: 1080 / 3.2 = 337.5,
		// truncated to 337.
		int llytpWidth = context.getResources().getDisplayMetrics().widthPixels;
		int llytPHeight = (int) (llytpWidth * 1 / 3.2);
		LayoutParams parmas4 = (LayoutParams) siv_index4.getLayoutParams();
		parmas4.width=llytpWidth;
		parmas4.height=llytPHeight;
		Log.e("indexmsg", "llytpWidth--"+llytpWidth+",llytPHeight--"+llytPHeight);
		siv_index4.setLayoutParams(parmas4);
	}

	public void setData(MenuData data) {
		if (data == null || data.getItems() == null
				|| data.getItems().size() <= 0) {
			llytV.setVisibility(View.GONE);
			llytP.setVisibility(View.GONE);
		} else {
			llytP.setVisibility(View.VISIBLE);
			llytV.setVisibility(View.VISIBLE);
			if (data != null && data.getItems() != null) {
				int size=data.getItems().size();
				// Exactly three items hide slot four. Any other count shows it, even when there
				// are fewer than four items.
				if(size==3){
					siv_index4.setVisibility(View.GONE);
				}else{
					siv_index4.setVisibility(View.VISIBLE);
				}
				// Items past index 3 fall to the default case and are ignored. A slot with no
				// matching item keeps the image and listener it had before.
				for (int i = 0; i < size; i++) {
					Item item = data.getItems().get(i);
					switch (i) {
					case 0:
						siv_index1.LoadImage(item.getImage());

						siv_index1.setOnClickListener(new ItemOnClickListener(
								context, item));
						break;
					case 1:
						siv_index2.LoadImage(item.getImage());

						siv_index2.setOnClickListener(new ItemOnClickListener(
								context, item));
						break;
					case 2:
						siv_index3.LoadImage(item.getImage());

						siv_index3.setOnClickListener(new ItemOnClickListener(
								context, item));
						break;
					case 3:
						Log.e("indexmsg", "index--3");
						siv_index4.LoadImage(item.getImage());
						siv_index4.setOnClickListener(new ItemOnClickListener(context,item));
						break;
					default:
						break;
					}
				}
			}
		}
	}

}
