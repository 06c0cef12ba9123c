/*
 * Renders a chat conversation as a list of bubbles, one per IMMessage. Each row switches on the
 * message type: "2" shows a local image file, "3" shows a product card parsed from a
 * pipe-separated string, and any other type shows HTML text with smiley spans. The sender decides
 * the side: client messages sit on the right with one avatar and bubble style, and all others sit
 * on the left with the other. The list comes from the constructor and is replaced through setList,
 * or through notifyDataSetChanged(List), which also refreshes the view.
 */
package com.lorletia.iflashbuy.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.im.face.SmileyParser;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.util.List;

/**
 * 描述: 即时聊天
 */
public class ChatAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private List<IMMessage> list = null;
    private Context context;
    private SmileyParser parser;
    
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ChatAdapter(Context context,List<IMMessage> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list=list;
		// SmileyParser.init is called with the context before getInstance, and the returned parser
		// is kept for text rows.
		SmileyParser.init(context);
		parser = SmileyParser.getInstance();
	}
	
	/**
	 * 描述: 刷新页面
	 * @param list
	 */
	public void notifyDataSetChanged(List<IMMessage> list)
	{
		// Swaps the list and then notifies, so the view redraws from the new data; setList below
		// only swaps it.
		this.list=list;
		super.notifyDataSetChanged();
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
	
	public void setList(List<IMMessage> list)
	{
		// Does not notify, so callers must refresh the view themselves after using it.
		this.list=list;
	}


	/*
	 * (non Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below can read it.
		final IMMessage msg =list.get(position);
		
		ChatViewHolder holder = null;
		if (convertView == null) {
			holder = new ChatViewHolder();
			convertView = inflater.inflate(R.layout.im_list_item_chat, null);
			holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_chat_item_text);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_chat_item_date);
			holder.image2 = (SGImageView) convertView.findViewById(R.id.img_chat_item_client);
			holder.image1 = (SGImageView) convertView.findViewById(R.id.img_chat_item_server);
			holder.llMessage = (LinearLayout) convertView
					.findViewById(R.id.llyt_chat_item_message);
			holder.llytProduct=(LinearLayout) convertView.findViewById(R.id.llyt_chat_item_product);
			holder.imgvProductImage=(SGImageView) convertView.findViewById(R.id.img_chat_item_productimg);
			holder.txtProductName =(TextView) convertView.findViewById(R.id.txt_chat_item_productName);
			holder.imgvFile=(SGImageView) convertView.findViewById(R.id.img_chat_item_file);
			convertView.setTag(holder);
		}
		else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		holder.txtDate.setText(msg.getDate());
		// Each branch sets the visibility of all three content views (file image, text, product
		// card), so a recycled row of another type never shows stale content.
		if(msg.getMessageType().equals("2"))//图片文件
		{
			holder.imgvFile.setVisibility(View.VISIBLE);
		    holder.txtMessage.setVisibility(View.GONE);
			holder.llytProduct.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(msg.getMessage())) {
			      holder.imgvFile.setImageResource(R.drawable.loading_nopic);
			      holder.imgvFile.setTag(msg.getMessage());
			      // Here the message is a file path; the same path is opened again by the click
			      // listener near the end of this method.
			      holder.imgvFile.LoadLocalImage();
			    }else
			    {
			    	holder.imgvFile.setImageResource(R.drawable.receive_file_fail);
			    }
		}
		else if(msg.getMessageType().equals("3"))// 产品信息
		{
			holder.imgvFile.setVisibility(View.GONE);
		    holder.txtMessage.setVisibility(View.GONE);
			holder.llytProduct.setVisibility(View.VISIBLE);
			String allPruduct=msg.getMessage();
			// split takes a regex, so the pipe is escaped. For example, "Shoes|123" gives the name
			// "Shoes", the id "123" and no image, so the image view is hidden. Trailing empty
			// parts are dropped, so "Shoes||" yields one element and no id.
			String[] infos=allPruduct.split("\\|");
			String name=infos[0];
			final String id=infos.length>=2?infos[1]:null;
			holder.txtProductName.setText(name);
			
			if(infos.length>=3)
			{
				String imageUrl=infos[2];
				holder.imgvProductImage.setVisibility(View.VISIBLE);
				holder.imgvProductImage.setImageResource(R.drawable.loading_nopic);
				holder.imgvProductImage.setTag(imageUrl);
				holder.imgvProductImage.LoadImage();
			}
			else
			{
				holder.imgvProductImage.setVisibility(View.GONE);
			}
					
			if(id!=null)
			{
				holder.llytProduct.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The item opened from the card carries only the id and a fixed name.
						Item item=new Item();
						item.setId(id);
						item.setName("闪聊");
						IntentUtils.go2ProductInfo(context, item);
					}
				});
			}
			else
			{
				// The listener is cleared so that a recycled row does not keep a listener for an
				// earlier product.
				holder.llytProduct.setOnClickListener(null);
			}
		}
		else // 文本信息
		{
			holder.llytProduct.setVisibility(View.GONE);
			holder.imgvFile.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(parser.addSmileySpans(Html.fromHtml(msg.getMessage())));
			// A final copy is needed because holder is reassigned above, so the anonymous listener
			// cannot capture holder itself.
			final ChatViewHolder textHolder = holder;
			holder.txtMessage.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cbm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the text as displayed, after HTML and smiley processing.
					cbm.setText(textHolder.txtMessage.getText());
					Toast.makeText(context, R.string.im_copy_message, Toast.LENGTH_SHORT).show();
					 // Returning false leaves the long click unconsumed, so other long-click
					 // handling on the view can still run.
					 return false;
				}
			});
		}
		if (msg.getFrom().equals(IMMessage.FROM_CLIENT)) {
			holder.image2.setImageResource(R.drawable.bidder); // 设置image2的图片
			holder.image2.setVisibility(View.VISIBLE); // 设置image2为可见
			holder.image1.setTag(msg.getSessionId());
			// INVISIBLE rather than GONE keeps the hidden avatar's space in the layout.
			holder.image1.setVisibility(View.INVISIBLE); // 设置image1不可见
			holder.llMessage.setGravity(Gravity.RIGHT); // 设置线性布局中内容的位置
			holder.txtDate.setGravity(Gravity.RIGHT); // 设置文本的位置
			holder.txtMessage.setBackgroundResource(R.drawable.bg_chat2); // 设置文本的背景
			holder.llytProduct.setBackgroundResource(R.drawable.bg_chat2); // 设置文本的背景
		}
		else {
			holder.image1.setImageResource(R.drawable.marketer); // 设置image1的图片
			holder.image1.setVisibility(View.VISIBLE); // 设置image1为可见
			holder.image2.setTag(msg.getSessionId());
			holder.image2.setVisibility(View.INVISIBLE); // 设置image2不可见
			holder.llMessage.setGravity(Gravity.LEFT); // 设置布局中内容的位置
			holder.txtDate.setGravity(Gravity.LEFT); // 设置布局中文本的位置
			holder.txtMessage.setBackgroundResource(R.drawable.bg_chat1); // 设置文本的背景
			holder.llytProduct.setBackgroundResource(R.drawable.bg_chat1); // 设置文本的背景
		}
		// 点击查看图片
		holder.imgvFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This listener is attached for every message type, but the view is visible only
				// for type "2". The message is read as a file path and opened in an image viewer
				// only if the file still exists.
				File file=new File(msg.getMessage());
				if (file.exists()) {   
					Intent intent = new Intent(Intent.ACTION_VIEW);   
					intent.setDataAndType(Uri.fromFile(file), "image/*");   
					context.startActivity(intent);   
				}   
			}
		});
		return convertView;
	}

	/**
	 * VIEW控件持有类
	 * 
	 */
	protected class ChatViewHolder {
		public TextView txtDate;
		public TextView txtMessage;
		public TextView txtProductName;
		public SGImageView image1;
		public SGImageView image2;
		public SGImageView imgvProductImage;
		public SGImageView imgvFile;
		public LinearLayout llMessage;
		public LinearLayout llytProduct;
	}
}
