/*
 * Abstract base adapter letting callers replace the backing list through setList.
 */
package com.lorletia.iflashbuy.adapter;

import android.widget.BaseAdapter;

public abstract class SGBaseAdapter extends BaseAdapter
{
	public abstract void setList(Object list);
}
