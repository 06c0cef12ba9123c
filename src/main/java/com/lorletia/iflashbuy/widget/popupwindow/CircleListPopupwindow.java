/*
 * Shows a full-width popup that lists the names of the given circles. Tapping a row dismisses the
 * popup. A logged-out user is then sent to login; otherwise the circle chat opens with that row's
 * id, name and image. The tapped position indexes straight into items, so the names built in the
 * constructor must keep the same order and length.
 */
package com.lorletia.iflashbuy.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的圈子列表弹框：选中一个圈子进入圈子聊天（未登录时先登录）
 */
public class CircleListPopupwindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Activity activity;
	private List<Item> items;

	public CircleListPopupwindow(Activity activity, List<Item> items) {
		super(activity);
		this.activity = activity;
		this.items = items;
		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_shopcircles, null);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txt_circles_title);
		txtTitle.setText(R.string.chat_popu_circlelist_title);
		// Names are copied in list order, so adapter position n maps to items.get(n) in
		// onItemClick.
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getName());
		}
		ListView lvwCircles = (ListView) layout.findViewById(R.id.lvw_circles);
		lvwCircles.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		lvwCircles.setOnItemClickListener(this);
		Button btnCancel = (Button) layout.findViewById(R.id.btn_circles_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable plus outside-touchable with a non-null transparent background lets a tap
		// outside or the back key close the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		Item item = items.get(position);
		// Login is checked at tap time, not when the popup was built. When logged out, the chosen
		// circle is not passed on; only the login screen opens.
		if (!UserUtils.isLogin(activity)) {
			IntentUtils.go2Login(activity);
		} else {
			ChatIntentUtils.go2ChatLoginOfCircle(activity, item.getId(), item.getName(), item.getImage());
		}
	}
}
