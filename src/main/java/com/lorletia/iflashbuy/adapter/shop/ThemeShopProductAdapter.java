/*
 * Builds shop rows that show a logo, a name, a follow toggle and a strip of up to three product
 * thumbnails. The thumbnails are created anew on every bind. Their size comes from one of three
 * precomputed LayoutParams, picked by the number of products (one, two, or three or more). A tap
 * on a thumbnail passes the adapter's name on to ItemOnClickListener. A tap on the follow icon
 * calls FavoriteComponent with a Handler made by favHandler, which writes the returned state into
 * that ShopItem and redraws the list.
 */
package com.lorletia.iflashbuy.adapter.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.component.FavoriteComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.shop.ShopItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * ThemeShopProductAdapter
 *
 */
public class ThemeShopProductAdapter extends SGBaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List<ShopItem> list;
	private LinearLayout.LayoutParams params1 = null;
	private LinearLayout.LayoutParams params2 = null;
	private LinearLayout.LayoutParams params3 = null;

	//点击的哪件商品
	private int selectPos = -1;

	/**
	 * dim2 in pixels, used as the margin on every side of each thumbnail.
	 */
	private int offset;
	/**
	 * Given as the third argument to ItemOnClickListener for product thumbnails only, not for the
	 * shop logo or name.
	 */
	private String name;
	
	/**
	 * 构造函数
	 */
	public ThemeShopProductAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
		inflater = LayoutInflater.from(context);
		offset  = context.getResources().getDimensionPixelSize(R.dimen.dim2);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim4);
		int imgWidth = SGApplication.screenWidth - padding;

		// Every layout uses the same height, width1, so rows stay equally tall whatever the
		// product count. For example, with a screen width of 1080 and dim4 at 12 px: imgWidth is
		// 1068, width1 is (1068 - 48 - 6) / 3 = 338, the single image is 1042 by 338, two images
		// are 514 by 338 each, and three are 338 by 338 each.
		int width1 = (int) ((imgWidth - padding * 4 - (4+2)) / 3.0);
		params1 = new LinearLayout.LayoutParams(imgWidth -  padding * 2 - 2, width1);//单独一个
		params2 = new LinearLayout.LayoutParams((int) ((imgWidth - padding * 3 - 4) / 2.0), width1);//两个
		params3 = new LinearLayout.LayoutParams(width1, width1);//三个
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ShopItem item = list.get(position);
		HomeViewHolder viewHolder;

		if (view == null) {
			viewHolder = new HomeViewHolder();
			view = inflater.inflate(R.layout.list_item_shop_theme_product, parent, false);
			viewHolder.logo = (SGImageView) view.findViewById(R.id.imgv_logo);
			viewHolder.txtName = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.imgvFav = (ImageView) view.findViewById(R.id.imgv_fav);
			viewHolder.llytImages = (LinearLayout) view.findViewById(R.id.llyt_images);
			view.setTag(viewHolder);
		} else {
			viewHolder = (HomeViewHolder) view.getTag();
		}

		viewHolder.logo.LoadImage(item.getImage(), R.drawable.ic_kjfs_logo_v3);
		viewHolder.txtName.setText(item.getName());
		viewHolder.txtName.setOnClickListener(new ItemOnClickListener(context, item));
		viewHolder.logo.setOnClickListener(new ItemOnClickListener(context, item));

		if (null != item.getProduct() && item.getProduct().size() > 0) {
			// 有商品图片
			viewHolder.llytImages.setVisibility(View.VISIBLE);
			// A recycled row still holds the thumbnails of its earlier shop, so they must be
			// cleared first or each bind would add more.
			viewHolder.llytImages.removeAllViews();

			List<Item> products = item.getProduct();
			int size = products.size();
			if (size == 1) {
				// 一张图
				Item product = item.getProduct().get(0);
				SGImageView sGImageView = new SGImageView(context);
				// Changes the shared params1 in place; every call sets the same offset, so
				// repeating it has no further effect.
				params1.setMargins(offset, offset, offset, offset);
				sGImageView.setPadding(1, 1, 1, 1);
				sGImageView.setLayoutParams(params1);
				sGImageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
				sGImageView.LoadImage(product.getImage());
				sGImageView.setOnClickListener(new ItemOnClickListener(context, products.get(0), this.name));
				viewHolder.llytImages.addView(sGImageView);
			} else if (size == 2) {
				// 两张图
				for (int i = 0; i < size; i++) {
					Item product = products.get(i);
					SGImageView sGImageView = new SGImageView(context);
					params2.setMargins(offset, offset, offset, offset);
					sGImageView.setLayoutParams(params2);
					sGImageView.setPadding(1, 1, 1, 1);
					sGImageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
					sGImageView.LoadImage(product.getImage());
					sGImageView.setOnClickListener(new ItemOnClickListener(context, product, this.name));
					viewHolder.llytImages.addView(sGImageView);
				}
			} else {
				//两个以上的使用三个格子
				for (int i = 0; i < 3; i++) {
					Item product = products.get(i);
					SGImageView sGImageView = new SGImageView(context);
					params3.setMargins(offset, offset, offset, offset);
					sGImageView.setLayoutParams(params3);
					sGImageView.setPadding(1, 1, 1, 1);
					sGImageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
					sGImageView.LoadImage(product.getImage());
					sGImageView.setOnClickListener(new ItemOnClickListener(context, product, this.name));
					viewHolder.llytImages.addView(sGImageView);
				}
			}
		} else {
			// 没有商品图片
			viewHolder.llytImages.setVisibility(View.GONE);
		}

		// The tag records the follow state bound here, and the click handler reads it from the tag
		// instead of from the item.
		viewHolder.imgvFav.setTag(item.getIsFav());

		// getIsFav must not be null, or this throws; "1" means the shop is followed.
		if (item.getIsFav().equals("1")) {
			// 已关注
			viewHolder.imgvFav.setImageResource(R.drawable.ic_fav_hover);
		} else{
			// 未关注
			viewHolder.imgvFav.setImageResource(R.drawable.ic_fav);
		}
		// A final copy so that the anonymous listener can capture the holder.
		final HomeViewHolder holder = viewHolder;
		viewHolder.imgvFav.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {
				selectPos = position;
				// If the tag reads "1" the favorite is deleted, and otherwise it is added, in both
				// cases for AppConstant.STORE with the shop's id. FavoriteComponent reports back
				// through a Handler bound to this particular item.
				if (holder.imgvFav.getTag().toString().equals("1")) {
					// 已关注
					FavoriteComponent.delFavorite(context, favHandler(item), holder.imgvFav, R.drawable.ic_fav, 
							AppConstant.STORE, item.getId(), true);
				} else {
					// 未关注
					FavoriteComponent.addFavorite(context, favHandler(item), holder.imgvFav, R.drawable.ic_fav,
							AppConstant.STORE, item.getId(), true);
				}
            }
		});

		return view;
	}

	@Override
	public void setList(Object obj) {
		list = (List<ShopItem>) obj;
	}

	protected class HomeViewHolder {
		public SGImageView logo; // 店铺图片
		public TextView txtName; // 名称
		public ImageView imgvFav; // 关注
		public LinearLayout llytImages; // 商品图片
	}

	/**
	 * Each click gets its own Handler holding the clicked ShopItem, so the result updates that
	 * shop even if the list has scrolled and the row has been reused. A message with what equal to
	 * handler_type_change sets isFav from msg.obj and redraws the list, and returning false lets
	 * the Handler's own handleMessage run after it.
	 */
	private Handler favHandler(final ShopItem target) {
		return new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == R.id.handler_type_change) {
					target.setIsFav(msg.obj.toString());
					notifyDataSetChanged();
				}
				return false;
			}
		});
	}

	/**
	 * Updates the item at selectPos when a handler_type_change message arrives. If that happens
	 * before any click has set selectPos, list.get(-1) throws.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handler_type_change:

				list.get(selectPos).setIsFav(msg.obj.toString());
				notifyDataSetChanged();
				break;
			}
			return false;
		}
	});
	
}
