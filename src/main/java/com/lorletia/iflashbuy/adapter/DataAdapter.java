/*
 * Base list adapter that can also receive its data through bindData.
 */
package com.lorletia.iflashbuy.adapter;

import android.widget.BaseAdapter;

public abstract class DataAdapter extends BaseAdapter {

	public abstract void bindData(Object data);

}
