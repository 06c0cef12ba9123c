/*
 * Builds list rows for shops: a logo, a name, a favorite toggle and a strip of up to three product
 * thumbnails. The constructor computes three shared LayoutParams from the screen width, one for
 * each thumbnail count. getView then rebuilds the thumbnail strip on every bind, picking the
 * params that fit the product count. A favorite click records the row position and calls
 * FavoriteHelper, passing favHandler. When favHandler receives the change message, it writes the
 * new flag into that item and refreshes the list.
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

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.component.FavoriteHelper;
import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.shop.ShopItem;
import com.lorletia.iflashbuy.navigation.ItemViewClickListener;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ShopProductAdapter extends DataAdapter {

	/**
	 * Null until bindData runs, and getCount, getItem, getView and favHandler all read it.
	 */
	private List<ShopItem> items;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams singleLayoutParams = null;
	private LinearLayout.LayoutParams doubleLayoutParams = null;
	private LinearLayout.LayoutParams tripleLayoutParams = null;
	private int imageMargin;
	private String sourceTag;
	/**
	 * Position of the row whose favorite icon was tapped last. favHandler uses it to pick the item
	 * to update, so a reply is applied to whichever row was clicked most recently.
	 */
	private int clickedPosition = -1;

	public ShopProductAdapter(Context context, String sourceTag) {
		this.context = context;
		this.sourceTag = sourceTag;
		inflater = LayoutInflater.from(context);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.dim2);

		// Worked example, with a 1080-pixel screen and an 8-pixel dim4: contentWidth is 1072. The
		// triple image width is (1072 - 32 - 6) / 3 = 344. The double width is (1072 - 24 - 4) / 2
		// = 522. The single width is 1072 - 16 - 2 = 1054. The extra 2, 4 or 6 pixels removed are
		// two per image.
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim4);
		int contentWidth = SGApplication.screenWidth - padding;
		int imageWidth = (int)((contentWidth - padding * 4 - 6) / 3.0);
		// Images are square, and all three layouts share this height.
		int imageHeight = imageWidth;
		singleLayoutParams = new LinearLayout.LayoutParams(contentWidth - padding * 2 - 2, imageHeight);
		doubleLayoutParams = new LinearLayout.LayoutParams((int)((contentWidth - padding * 3 - 4) / 2.0), imageHeight);
		tripleLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProductViewHolder viewHolder;

		final ShopItem item = this.items.get(position);

		if (convertView == null) {

			viewHolder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.list_item_shop_theme_product, parent, false);
			viewHolder.logoView = (SGImageView) convertView.findViewById(R.id.imgv_logo);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.favView = (ImageView) convertView.findViewById(R.id.imgv_fav);
			viewHolder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.llyt_images);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ProductViewHolder) convertView.getTag();
		}

		viewHolder.logoView.LoadImage(item.getImage(), ImageOptions.getDisplayOptions(), ImageOptions.getLoadingListener());
		viewHolder.nameView.setText(item.getName());
		viewHolder.nameView.setOnClickListener(new ItemViewClickListener(this.context, item));
		viewHolder.logoView.setOnClickListener(new ItemViewClickListener(this.context, item));

		// A shop with no products hides the strip entirely instead of leaving an empty row.
		if (item.getProduct() != null && item.getProduct().size() > 0) {
			viewHolder.imagesLayout.setVisibility(View.VISIBLE);
			// Recycled rows still hold the previous shop's thumbnails, so they are cleared before
			// new ones are added.
			viewHolder.imagesLayout.removeAllViews();
			List<Item> products = item.getProduct();
			int productCount = products.size();

			if (productCount == 1) {

				// Only one picture
				Item product = item.getProduct().get(0);

				// The frame drawable shows through the 1-pixel padding set below.
				SGImageView imageView = new SGImageView(this.context);
				singleLayoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
				imageView.setPadding(1, 1, 1, 1);
				imageView.setLayoutParams(singleLayoutParams);
				imageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
				imageView.LoadImage(product.getImage());
				// Unlike the logo and name listeners, thumbnail listeners also pass sourceTag
				// along.
				imageView.setOnClickListener(new ItemViewClickListener(this.context, products.get(0), sourceTag));
				viewHolder.imagesLayout.addView(imageView);
			} else if (productCount == 2) {

				// Two pictures
				for (int i = 0; i < productCount; ++i) {
					Item product = products.get(i);
					SGImageView imageView = new SGImageView(this.context);
					doubleLayoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
					imageView.setLayoutParams(doubleLayoutParams);
					imageView.setPadding(1, 1, 1, 1);
					imageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
					imageView.LoadImage(product.getImage());
					imageView.setOnClickListener(new ItemViewClickListener(this.context, product, sourceTag));
					viewHolder.imagesLayout.addView(imageView);
				}
			} else {
				// Three or more pictures: only the first three are shown
				for (int i = 0; i < 3; ++i) {
					// Reads only indexes 0 to 2, so a list longer than three products is cut off
					// at three.
					Item product = products.get(i);
					SGImageView imageView = new SGImageView(this.context);
					tripleLayoutParams.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
					imageView.setLayoutParams(tripleLayoutParams);
					imageView.setPadding(1, 1, 1, 1);
					imageView.setBackgroundResource(R.drawable.unit_shopwindow_frame_element);
					imageView.LoadImage(product.getImage());
					imageView.setOnClickListener(new ItemViewClickListener(this.context, product, sourceTag));
					viewHolder.imagesLayout.addView(imageView);
				}
			}

		} else {
			viewHolder.imagesLayout.setVisibility(View.GONE);
		}

		// The click handler reads the favorite state from this tag, not from the item, so the tag
		// and the icon must be set together on every bind.
		viewHolder.favView.setTag(item.getIsFav());
		// The value "1" marks a favorited shop. Any other value shows the plain icon.
		if (item.getIsFav().equals("1")) {
			viewHolder.favView.setImageResource(R.drawable.ic_fav_hover);
		} else {
			viewHolder.favView.setImageResource(R.drawable.ic_fav);
		}

		// The anonymous listener needs a final reference to the holder.
		final ProductViewHolder holder = viewHolder;
		viewHolder.favView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before the request so that favHandler can find the item when the change
				// message arrives.
				clickedPosition = position;
				// A state of "1" means the tap removes the favorite; any other state adds it. Both
				// calls pass favHandler so the result comes back through handleMessage.
				if (holder.favView.getTag().toString().equals("1")) {
					FavoriteHelper.removeFavorite(context, favHandler, holder.favView, R.drawable.ic_fav,
					        AppConfig.typeTwo, item.getId(), true);
				} else {
					FavoriteHelper.addFavorite(context, favHandler, holder.favView, R.drawable.ic_fav, AppConfig.typeTwo, item.getId(), true);
				}
			}
		});

		return convertView;
	}

	/**
	 * Fields are looked up once per inflated row and then reused through the row's tag.
	 */
	protected class ProductViewHolder {
		public SGImageView logoView;
		public TextView nameView;
		public ImageView favView;
		public LinearLayout imagesLayout;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void bindData(Object data) {
		this.items = (List<ShopItem>)data;
	}

    /**
     * favorite handler callback
     */
    private Handler favHandler = new Handler(new Handler.Callback() {
        // The Handler is created as a field during construction, so it binds to the constructing
        // thread's Looper, and messages are handled on that thread.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /* 收藏状态变更 */
                case R.id.handler_type_change:
                    // msg.obj holds the new favorite flag. Storing it on the item at
                    // clickedPosition lets the next getView redraw both the icon and the tag.
                    items.get(clickedPosition).setIsFav(msg.obj.toString());
                    // Forces getView to rerun, so the visible row picks up the updated flag.
                    notifyDataSetChanged();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
}
