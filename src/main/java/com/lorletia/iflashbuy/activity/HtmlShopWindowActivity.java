/*
 * Shows a shop's web page in the inherited browser and adds a native shop menu for favouriting,
 * in-shop search, home-screen shortcuts and chatting with the seller. When the handler receives
 * js_show_button_windowshop with an Item, that Item fills the inherited item, sets shopId and
 * reveals the menu and a share button. Adding or removing a favourite builds a JSON request and
 * runs it on a background DataThread. Its thread_finish reply, with arg1 naming the request, flips
 * isFav and the icon. Back steps through web history unless the page is an error page; otherwise
 * the activity finishes, opening the mall first if it is the only activity.
 */
package com.lorletia.iflashbuy.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.component.ShopWindowComponent;
import com.lorletia.iflashbuy.pojo.Enterprises;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import org.json.JSONObject;

public class HtmlShopWindowActivity extends ABrowserActivity {
	private static final String TAG = "HtmlShopWindowActivity";
	/**
	 * java控件
	 */
	protected ShopWindowComponent shopWindowComponent;// 顶部菜单
	/**
	 * 网络连接请求Thread
	 */
	private Thread pageThread;
	/**
	 * 数据对象
	 */
	private JsonRequestParam requestParam;
	private JSONObject jsonObject = null;// 请求json对象
	/**
	 * Stays empty until the show-shop message arrives, so favourite requests and in-shop searches
	 * made before then carry an empty id.
	 */
	private String shopId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_shopwindow);
		initTitleView();
		initWebView();
		initView();
		// shopWindowComponent is created before the page starts loading, because handleMessage
		// uses it on every favourite result and show-shop message.
		webView.loadUrl(url);
	}

	private void initView() {
		shopWindowComponent = new ShopWindowComponent(this, handler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Base handling runs first for every message. The switch below is wrapped so that any
		// exception it throws is printed and logged instead of leaving the handler.
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case R.id.btn_dpsc:// 店铺收藏
				// 未收藏
				if (item.getIsFav() == 0) {
					doPostAddFavorite();
				} else {
					doPostDelFavorite();
				}
				break;
			case R.id.btn_dnss:// 店内搜索
				// In-shop search reuses item: type "shop_seach", the page title as name and shopId
				// as id, then opens the product list.
				item.setType("shop_seach");
				item.setName(webView.getTitle());
				item.setId(shopId);
				IntentUtils.go2ProductList(this, item);
				break;
			case R.id.btn_kjfs:// 快捷方式
				Bitmap bmtIcon = null;
				if (!TextUtils.isEmpty(item.getImageUrl())) {
					// The icon comes only from the local image file cache. With no URL, or no
					// cached image, bmtIcon stays null and the shortcut is added without it.
					bmtIcon = ImageFileCache.getInstance().getImage(
							item.getImageUrl());
				}
				SystemIntentUtils.addShortcut(this, item, bmtIcon);
				break;
			case R.id.btn_zxsj:// 在线商家
				// Type "3" is set before chat. An existing shop object is kept and only its name
				// is replaced by the page title.
				item.setType(String.valueOf(3));
				if(null == item.getShop()){
					item.setShop(new Enterprises());
				}
				item.getShop().setShopName(webView.getTitle());
				IntentUtils.go2Chat(this, item);
				break;
			case R.id.thread_finish:
				// arg1 is the threadID passed to startThread, which tells an add result from a
				// delete result.
				if (msg.arg1 == R.id.dopost_type_add_favorit) {
					item.setIsFav(1);
					shopWindowComponent
							.setSCImageResource(R.drawable.ic_sc_hover);
					Toast.makeText(this, R.string.txt_shop_add_fav_succeed, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == R.id.dopost_type_del_favorit) {
					item.setIsFav(0);
					shopWindowComponent.setSCImageResource(R.drawable.ic_sc);
					Toast.makeText(this, R.string.txt_del_fav_succeed, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.js_show_button_windowshop:// 显示店铺
				// Turns the title-bar button into a share button for the current URL. The share
				// title is built at click time from the string resource plus the item name, with
				// shareType 2.
				btnUserDefinedUrl = webView.getUrl();
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined
						.setBackgroundResource(R.drawable.ic_share_title);
				btnUserDefined.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						item.setShareType(2);
						item.setTitle(HtmlShopWindowActivity.this
								.getString(R.string.txt_shop_title)
								+ item.getName());
						IntentUtils.go2Share(HtmlShopWindowActivity.this, item);
					}
				});
				shopWindowComponent.setVisibility(View.VISIBLE);
				item.setUrl(webView.getUrl());
				item.setName(webView.getTitle());
				Item pageItem = (Item) msg.obj;
				Enterprises shop = pageItem.getShop();
				String entId = pageItem.getEntId();
				String shareUrl = pageItem.getShareUrl();
				// Favourite state and share URL come from the page's Item and override the local
				// values. The enterprise id is copied only when item has none.
				item.setIsFav(pageItem.getIsFav());
				item.setShareUrl(shareUrl);
				shopId = shop.getShopId();

				// The incoming shop replaces the item's shop, whether or not the item had one.
				if (null != shop) {
					item.setShop(shop);
					item.setId(shop.getShopId());

					item.setImageUrl(pageItem.getImageUrl());

					// The 200×200 view is tagged with the image URL and queued with
					// AsyncLoadImage. It is not added to any layout here.
					final SGImageView imageView = new SGImageView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							200, 200);
					imageView.setLayoutParams(params);
					imageView.setTag(pageItem.getImageUrl());
					AsyncLoadImage.getInstance().addTask(pageItem.getImageUrl(),
							imageView);
				}
				if (TextUtils.isEmpty(item.getEntId())) {
					item.setEntId(entId);
				}
				// The icon follows the isFav value just copied from the page.
				if (item.getIsFav() == 0) {
					shopWindowComponent.setSCImageResource(R.drawable.ic_sc);
				} else {
					shopWindowComponent
							.setSCImageResource(R.drawable.ic_sc_hover);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	/**
	 * The add request carries the page title, shopId, device IMEI, image, price, mprice and type
	 * "2". The delete request sends only the method, IMEI, type and id.
	 */
	private void doPostAddFavorite() {// 添加收藏
		requestParam = new JsonRequestParam();
		requestParam.setName(webView.getTitle());
		requestParam.setId(shopId);
		requestParam.setImei(((ApplicationUtil) this.getApplication()).getImei());
		requestParam.setMethod("addFavorite");
		requestParam.setImage(item.getImageUrl());
		requestParam.setType(String.valueOf(2));
		requestParam.setPrice(item.getPrice());
		requestParam.setMprice(item.getMprice());
		// The field is assigned before startThread because the thread is built from
		// this.jsonObject, not from a parameter.
		jsonObject = JsonRequest.getAddFavorite(this, requestParam);
		startThread(R.id.dopost_type_add_favorit);
	}

	private void doPostDelFavorite() {// 删除收藏
		requestParam = new JsonRequestParam();
		requestParam.setMethod("delFavorite");
		requestParam.setImei(((ApplicationUtil) this.getApplication()).getImei());
		requestParam.setType(String.valueOf(2));
		requestParam.setId(shopId);
		jsonObject = JsonRequest.getDelFavorite(this, requestParam);
		startThread(R.id.dopost_type_del_favorit);
	}

	/**
	 * 开启线程
	 */
	private void startThread(int threadID) {
		// Only one request runs at a time. While an earlier thread is alive, a new request is
		// dropped and no thread_finish arrives for it.
		if ((this.pageThread == null) || (!this.pageThread.isAlive())) {
			this.pageThread = new Thread(new DataThread(this.handler,
					this.jsonObject, threadID));
			this.pageThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == btnGoback) {
				// Steps back only when history exists and the URL does not contain "error.html".
				// From an error page, back closes the activity instead.
				if (webView.canGoBack()
						&& webView.getUrl().indexOf("error.html") == -1) {
					isBack = true;
					webView.goBack();
					return;
				}
				// When this is the only activity on the stack (size 1), the mall is opened before
				// finishing so it takes this activity's place.
				if (ActivityStackManager.getInstance().getSize() == 1) {
					IntentUtils.goMall(this);
				}
				this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached for every view except the back button, and also for a back click whose handling
		// threw.
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Same rule as the back button in onClick. Returns true when web history consumes the
			// key, and false after finishing.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& webView.canGoBack()
					&& webView.getUrl().indexOf("error.html") == -1) {
				isBack = true;
				webView.goBack();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (ActivityStackManager.getInstance().getSize() == 1) {
					IntentUtils.goMall(this);
				}
				this.finish();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
}
