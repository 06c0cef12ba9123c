package com.lorletia.iflashbuy.adapter;

import android.widget.BaseAdapter;

/**
 * List adapter whose data is handed over as Object, so callers can swap data without knowing the
 * item type; each subclass casts it to its own list.
 */
public abstract class BaseListAdapter extends BaseAdapter
{
	public abstract void setItems(Object items);
}
