/*
 * Feeds a ListView with the user's circles, taken from a List<Data> handed in through setList.
 * Each row uses the member-list layout with its letter header hidden. getView reuses rows through
 * a ViewHolder kept in the row's tag and fills in the name and avatar for each position.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 我的圈子列表：每行显示圈子头像和名称（没有名称时显示帐号对应的名称），不分字母组。
 */
public class MyCirclesAdapter extends SGBaseAdapter {
	private Context context;
	private List<Data> list;

	public MyCirclesAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setList has been called, so the adapter can be attached before
		// data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The cast is unchecked, so a list with other element types is accepted here and only fails
	 * when getView reads an element as Data.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<Data>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Data data = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_allcircle, null);
			holder.letter = (TextView) convertView.findViewById(R.id.txt_letters);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			// The header is hidden once, when the row is inflated. Nothing in this adapter shows
			// it again, so recycled rows stay without a header.
			holder.letter.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty or null user name falls back to the name EaseModule gives for the account.
		if (TextUtils.isEmpty(data.getUserName())) {
			holder.name.setText(EaseModule.INS.getName(data.getAccount()));
		} else {
			holder.name.setText(data.getUserName());
		}
		holder.logo.LoadImage(data.getHeadImg());
		return convertView;
	}

	private static class ViewHolder {
		TextView letter;
		TextView name;
		SGImageView logo;
	}
}
