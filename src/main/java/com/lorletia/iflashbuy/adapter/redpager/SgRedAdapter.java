/*
 * Feeds a list of red-packet beans from SGRedList, showing amount, minimum amount, name and
 * validity dates in each row. The type given at construction decides whether rows show a shop
 * name. Each bean's own isVisiable flag decides whether the group header above it appears, and its
 * status decides whether the row is greyed out. The list arrives through setList, which does not
 * notify observers.
 */
package com.lorletia.iflashbuy.adapter.redpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.redpack.SGRedList;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 我的红包列表。type 为 2 时是店铺红包，每项显示所属店铺名称。
 * 未使用的红包在前，已使用/已过期的在后；其中第一项（isVisiable）上方显示分组标题，已使用/已过期的项置灰。
 */
public class SgRedAdapter extends SGBaseAdapter {
	/** 店铺红包 */
	public static final int TYPE_SHOP = 2;
	/** 红包状态：未使用 */
	private static final String STATUS_UNUSED = "0";

	private Context context;
	/**
	 * Compared only with TYPE_SHOP in getView.
	 */
	private int type;
	private List<SGRedList.DataBean.UnusedBean> list;

	public SgRedAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setList(Object list) {
		this.list = (List<SGRedList.DataBean.UnusedBean>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SGRedList.DataBean.UnusedBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters on the XML root are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sg_red, null);
			holder.groupView = (TextView) convertView.findViewById(R.id.txt_red_invalid);
			holder.contentView = convertView.findViewById(R.id.llyt_red);
			holder.amountView = (TextView) convertView.findViewById(R.id.txt_red_amount);
			holder.conditionView = (TextView) convertView.findViewById(R.id.txt_red_condition);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.shopView = (TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.txt_red_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 已使用/已过期分组的第一项显示分组标题
		holder.groupView.setVisibility(bean.isVisiable() ? View.VISIBLE : View.GONE);

		// The currency text from resources is placed before the amount, which is shown exactly as
		// the bean returns it.
		holder.amountView.setText(context.getString(R.string.app_yuan) + bean.getAmount());
		holder.conditionView.setText(bean.getMinAmount());
		holder.nameView.setText(bean.getName());
		// Start and end times are joined as given, with no date formatting.
		holder.dateView.setText(bean.getStartTime() + " - " + bean.getEndTime());

		// Any type other than TYPE_SHOP hides the shop name.
		if (type == TYPE_SHOP) {
			holder.shopView.setVisibility(View.VISIBLE);
			holder.shopView.setText(bean.getShopName());
		} else {
			holder.shopView.setVisibility(View.GONE);
		}

		// 已使用或已过期的红包置灰；复用的行每次都重新设置
		boolean unused = STATUS_UNUSED.equals(bean.getStatus());
		// A null status does not equal STATUS_UNUSED, so such a red packet is also disabled and
		// drawn at half opacity.
		holder.contentView.setEnabled(unused);
		holder.contentView.setAlpha(unused ? 1.0f : 0.5f);
		return convertView;
	}

	private static class ViewHolder {
		TextView groupView;
		View contentView;
		TextView amountView;
		TextView conditionView;
		TextView nameView;
		TextView shopView;
		TextView dateView;
	}
}
