/*
 * Reuses ParticipantAdapter's rows unchanged and adds setData, which passes a new list to the
 * parent's notifyDataSetChanged(List) so each loaded page can be swapped in.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;

import com.lorletia.iflashbuy.chat.entity.gson.Data;

import java.util.List;

/**
 * 全部圈子列表：按首字母分组显示圈子名称与头像（同 ParticipantAdapter），分页加载后用 setData 刷新。
 */
public class CircleAdapter extends ParticipantAdapter {

	public CircleAdapter(Context context, List<Data> list) {
		super(context, list);
	}

	/** 替换列表并刷新 */
	public void setData(List<Data> list) {
		notifyDataSetChanged(list);
	}
}
