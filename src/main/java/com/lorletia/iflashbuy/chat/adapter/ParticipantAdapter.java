/*
 * Lists chat participants grouped by letter, with a rounded avatar, a display name and a letter
 * header that appears only on the first row of each group. Each row's section is the char code of
 * its upper-cased first letter, and getView shows the header only when the row's position equals
 * the first index that has that code. A row with no user name shows the name EaseModule.INS
 * returns for the participant's account. notifyDataSetChanged(List) replaces the list, then
 * triggers the inherited redraw.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ParticipantAdapter extends BaseAdapter implements SectionIndexer {
	private List<Data> list = null;
	private Context mContext;

	public ParticipantAdapter(Context mContext, List<Data> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final Data participant = list.get(position);
		// An empty letter is replaced by "#" on the shared Data object, so getSectionForPosition
		// always has a first character for this row.
		if (TextUtils.isEmpty(participant.getLetter())) {
			participant.setLetter("#");
		}
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item_allcircle, null);
			viewHolder.letter = (TextView) view.findViewById(R.id.txt_letters);
			viewHolder.name = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.logo =(SGImageView)  view.findViewById(R.id.imgv_logo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Any exception from the lookup, such as another item whose letter is still null or empty,
		// makes the header hidden instead of stopping the row from drawing.
		try {
			// show the letter header only on the first item of each section
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.letter.setVisibility(View.VISIBLE);
				viewHolder.letter.setText(participant.getLetter());
			} else {
				viewHolder.letter.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
			viewHolder.letter.setVisibility(View.GONE);
		}
		viewHolder.letter.setClickable(true);
		// The name falls back to EaseModule's name for the account when getUserName is null or
		// empty.
		if (TextUtils.isEmpty(participant.getUserName())){
			String account = participant.getAccount();
			String name= EaseModule.INS.getName(account);
			viewHolder.name.setText(name);
		} else {
			viewHolder.name.setText(participant.getUserName());
		}
		// R.drawable.nopic is passed as the default image, with a corner-radius argument of 10.
		viewHolder.logo.LoadRoundCornerImage(participant.getHeadImg(), R.drawable.nopic, 10);
		return view;

	}

	final static class ViewHolder {
		TextView letter;
		TextView name;
		SGImageView logo;
	}

	public int getSectionForPosition(int position) {
		return list.get(position).getLetter().toUpperCase().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// For example, with letters "b" then "C", section 67 returns index 1. When nothing
		// matches, the scan ends with -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getLetter().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public Object[] getSections() {
		return null;
	}


	/**
	 * This overload takes the new list. The assignment must come before the redraw, or the rows
	 * would be drawn from the old list.
	 */
	public void notifyDataSetChanged(List<Data> list){
		this.list=list;
		notifyDataSetChanged();

	}

}
