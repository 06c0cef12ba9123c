package com.lorletia.iflashbuy.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的网格数据：相邻且分组号相同的项为一组，每组前显示一行标题
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/** position项的分组号 */
	long getHeaderId(int position);

	/** position项所在分组的标题 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
