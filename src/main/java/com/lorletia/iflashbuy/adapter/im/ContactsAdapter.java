/*
 * Lists chat contacts, one row per IMMessage, with a display name, a date and a short preview of
 * the message. The name falls back from shop name to enterprise name to a fixed string. The
 * preview is a fixed string for image and product messages, and the smiley-rendered text
 * otherwise. A state of 1000 greys the name. The list comes only from setList, which must be
 * called before the adapter is used and does not refresh the view itself.
 */
package com.lorletia.iflashbuy.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.utils.im.face.SmileyParser;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

/**
 * 描述: 即时聊天联系人列表
 */
public class ContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private ArrayList<IMMessage> list = null;
	

    private SmileyParser parser;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ContactsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		SmileyParser.init(context);
		parser = SmileyParser.getInstance();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.im_list_item_contact, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.txt_contact_name);
			holder.date = (TextView) convertView.findViewById(R.id.txt_contact_date);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_contact_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IMMessage mLog =  list.get(position);

		// For example, an empty shop name with a non-empty enterprise name shows the enterprise
		// name.
		if(!TextUtils.isEmpty(mLog.getShopName())){
			holder.name.setText(mLog.getShopName());
		} else if(!TextUtils.isEmpty(mLog.getEnterpriseName())){
			holder.name.setText(mLog.getEnterpriseName());
		}else {
			holder.name.setText(R.string.chat_title_null);
		}
		
		holder.date.setText(mLog.getDate());
		if(mLog.getMessageType().equals("2"))//图片文件
		{
			holder.desc.setText(R.string.receive_bitmap);
		}
		else if(mLog.getMessageType().equals("3"))// 产品信息
		{
			holder.desc.setText(R.string.receive_product);
		}
		else // 文本信息
		{
			// The text is not passed through Html.fromHtml here, as it is in the chat view, before
			// smiley spans are added.
			holder.desc.setText(parser.addSmileySpans(mLog.getMessage()));
		}
		
		// Both branches set a colour, so a recycled row never keeps another contact's grey.
		if (mLog.getState() == 1000) {
			holder.name.setTextColor(Color.parseColor("#a9a9a9"));
		} else {
			holder.name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public void setList(ArrayList<IMMessage> list) {
		// Replaces the list without calling notifyDataSetChanged.
		this.list=list;
	}

	/**
	 * VIEW控件持有类
	 * 
	 */
	protected class ViewHolder {
		private TextView name;
		private TextView date;
		private TextView desc;
	}
}
