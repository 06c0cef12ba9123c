/*
 * Lists the user's favorites in two tabs, products (type 1) and shops (type 2), one page of 10 at
 * a time, and can clear all favorites of the current tab. doGetFavortPost builds a request for the
 * next page into the shared param and jsonObject fields. startThread then runs it on a DataThread,
 * which reports back through handleMessage, where arg1 names the request type. Scrolling to the
 * end triggers the auto-load callback for the next page. A tab switch clears the shared list,
 * resets that tab's page counter and drops the tracked thread. The shared isLoading flag and the
 * footer view keep loads from overlapping.
 */
package com.lorletia.iflashbuy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.adapter.FavoriteAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 我的收藏
 */
public class FavoriteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request types for the clear action. They differ from the tab types 1 and 2, so handleMessage
	 * can tell a clear result from a page result by arg1 alone.
	 */
	private static final int CleanFavoriteProduct = 3;
	private static final int CleanFavoriteShop = 4;

	private Context mContext;

	private RelativeLayout layout_Product;

	private RelativeLayout layout_Shop;

	private ListView mListView = null;

	private FavoriteAdapter mAdapter;

	private Thread dataThread;

	// 请求参数
	private JsonRequestParam param = null;

	private JSONObject jsonObject = null;

	/**
	 * Pages already loaded for each tab; the next request asks for this value plus 1.
	 */
	private int productPage = 0;

	private int shopPage = 0;

	/**
	 * Page counts worked out from the server's total size; loading stops once the page counter
	 * reaches them.
	 */
	private int productTotal = 0;

	private int shopTotal = 0;

	private Page page = null;
	private ArrayList<Item> list = new ArrayList<Item>();

	// 计算gridVIew的尺寸
	int columnWidth;
	int columnHeight;

	private LinearLayout llytProress;

	private RelativeLayout layout_List;

	private LinearLayout layout_No_Record_Msg;

	/**
	 * 1 shows products and 2 shows shops; it picks the request type, the adapter mode and the
	 * highlighted tab.
	 */
	private int currentType = 1;

	/**
	 * Set when a data thread starts and cleared by every result handleMessage accepts, so a fast
	 * scroll does not queue a second page.
	 */
	private boolean isLoading = false;

	private View loadView;

	/**
	 * Called by the scroll listener. It asks for the next page only while pages remain for the
	 * current tab and no load is running, and it shows the footer spinner first.
	 */
	GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			if (currentType == 1) {
				if (productPage < productTotal && !isLoading) {
					loadView.setVisibility(View.VISIBLE);
					doGetFavortPost();
				}
			} else {
				if (shopPage < shopTotal && !isLoading) {
					loadView.setVisibility(View.VISIBLE);
					doGetFavortPost();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		mContext = this;
		// The "Type" extra chooses the starting tab; any value other than 1 or 2 keeps products.
		int type = this.getIntent().getExtras().getInt("Type");
		if (type == 2 || type == 1) {
			currentType = type;
		}

		// 设置标题
		initTitleView();

		initView();
		txtTitle.setText(R.string.title_favorit);

		// 显示清空按钮
		btnUserDefined.setVisibility(View.VISIBLE);
		btnUserDefined.setText(R.string.btn_clear);
		doGetFavortPost();

	}

	/**
	 * 初始化列表及标签
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_search_result);
		GridViewAutoLoadListener listener = new GridViewAutoLoadListener(
				callBack);
		mListView.setOnScrollListener(listener);

		layout_Product = (RelativeLayout) findViewById(R.id.rl_product);
		layout_Product.setOnClickListener(this);
		layout_Shop = (RelativeLayout) findViewById(R.id.rl_shop);
		layout_Shop.setOnClickListener(this);

		layout_List = (RelativeLayout) findViewById(R.id.ln_list);
		layout_No_Record_Msg = (LinearLayout) findViewById(R.id.ln_no_record_msg);

		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);

		columnWidth = getResources().getDisplayMetrics().widthPixels;
		// Each row is sized from a third of the screen width at 5/6 height. For example, 1080 px
		// gives 1080/3=360, then 360*0.8333 truncates to 300.
		columnHeight = (int) ((columnWidth / 3) * 0.8333333333333334);
		mAdapter = new FavoriteAdapter(mContext, columnWidth, columnHeight,
				currentType, true);

		loadView = LayoutInflater.from(this).inflate(
				R.layout.include_list_page_loading, null);

		// The footer goes in before setAdapter. It counts in getCount, which startThread relies
		// on.
		mListView.addFooterView(loadView);
		mAdapter.setList(list);

		mListView.setAdapter(mAdapter);
		// 设置列表各layout background,已切换标签优化显示区别
		setHover();
	}

	/**
	 * 已切换的标签效果显示
	 */
	private void setHover() {
		if (currentType == 2) {
			layout_Product.setBackgroundResource(R.color.transparent);
			layout_Shop.setBackgroundResource(R.drawable.bg_hover);
		} else {
			layout_Product.setBackgroundResource(R.drawable.bg_hover);
			layout_Shop.setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 请求当前类型的下一页收藏
	 */
	private void doGetFavortPost() {

		// 获取JSONObject对象
		param = new JsonRequestParam();
		// 获取收藏列表
		param.setMethod("getFavoriten");
		// 查询类型 1 查收藏商品 2 查收藏店铺
		param.setType(String.valueOf(currentType));

		// Ten items per page. param is also read later in handleMessage to turn the total size
		// into a page count.
		param.setSize(10);
		if (currentType == 2) {
			param.setPage(shopPage + 1);
		} else {
			param.setPage(productPage + 1);
		}

		// The built request is kept in a field because startThread hands jsonObject to the thread.
		jsonObject = JsonRequest.getFavorite(this, param);
		startThread(currentType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 收藏商品列表
		case R.id.rl_product:
			if (currentType != 1) {

				currentType = 1;
				setHover();
				// The list is emptied and a new adapter set before the request, so items of the
				// two types never mix. Resetting the page makes the next request ask for page 1. A
				// request still in flight for the other tab is let go (handleMessage drops its answer),
				// so this tab's request is sent at once.
				list.clear();
				mAdapter = new FavoriteAdapter(mContext, columnWidth,
						columnHeight, currentType, true);

				mAdapter.setList(list);
				mListView.setAdapter(mAdapter);

				productPage = 0;
				dataThread = null;

				doGetFavortPost();
			}
			break;
		// 收藏店铺列表
		case R.id.rl_shop:
			if (currentType != 2) {
				currentType = 2;
				setHover();
				list.clear();
				mAdapter = new FavoriteAdapter(mContext, columnWidth,
						columnHeight, currentType, true);

				mAdapter.setList(list);
				mListView.setAdapter(mAdapter);

				shopPage = 0;
				dataThread = null;

				doGetFavortPost();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * 清空收藏
	 */
	private void doDelAllFavoritPost(int threadID) {
		// 获取JSONObject对象
		param = new JsonRequestParam();

		param.setMethod("delAllFavorite");
		// 查询类型 1 查收藏商品 2 查收藏店铺
		param.setType(String.valueOf(currentType));
		jsonObject = JsonRequest.getDelAllFavorite(this, param);
		// The clear request runs under threadID (3 or 4), which handleMessage matches against arg1
		// to reset the right tab.
		startThread(threadID);
	}

	/**
	 * 清空收藏提示信息
	 */
	private void showDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder
				.setTitle(R.string.app_name)
				.setMessage(R.string.txt_favorite_clean)
				.setNegativeButton(R.string.alert_button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.alert_button_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming sends the clear request only when items are listed,
								// choosing the thread id by the current tab.
								if (currentType == 1) {
									if( list.size() > 0){
										doDelAllFavoritPost(CleanFavoriteProduct);
									}
								} else {
										if( list.size() > 0){
										doDelAllFavoritPost(CleanFavoriteShop);
									}
								}
								dialog.dismiss();
							}
						});
		dialogBuilder.create().show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);

		// A page answer for the tab the user has left is dropped, leaving this tab's list, its
		// progress views and isLoading as they are.
		if ((msg.arg1 == 1 || msg.arg1 == 2) && msg.arg1 != currentType) {
			return false;
		}
		// Every other result hides both progress views and clears isLoading, whatever the outcome.
		llytProress.setVisibility(View.GONE);
		loadView.setVisibility(View.GONE);
		isLoading = false;
		switch (msg.what) {
		case R.id.thread_finish:
			// 收藏商品列表
			if (msg.arg1 == 1) {
				page = (Page) msg.obj;
				if (page != null) {
					page.getAdsList();
					Data datas = page.getDatas();
					if (datas != null && datas.getList() != null) {
						int totalSize = datas.getTotalSize();
						// Ceiling division: a totalSize of 23 with size 10 gives (23+9)/10=3
						// pages, and 0 gives 0 pages, which stops auto-loading.
						productTotal = (totalSize + param.getSize() - 1)
								/ param.getSize();
						List<Item> items = datas.getList();
						list.addAll(items);

						// Items are appended to the shared list, and the adapter gets it again so
						// the new rows show.
						mAdapter.setList(list);
						productPage++;

						layout_List.setVisibility(View.VISIBLE);
						layout_No_Record_Msg.setVisibility(View.GONE);
					} else {
						layout_No_Record_Msg.setVisibility(View.VISIBLE);
						layout_List.setVisibility(View.GONE);
					}
				} else {
					layout_No_Record_Msg.setVisibility(View.VISIBLE);
					layout_List.setVisibility(View.GONE);
				}
			}
			// 收藏店铺列表
			else if (msg.arg1 == 2) {
				page = (Page) msg.obj;
				if (page != null) {
					page.getAdsList();
					Data datas = page.getDatas();
					if (datas != null && datas.getList() != null) {
						int totalSize = datas.getTotalSize();
						shopTotal = (totalSize + param.getSize() - 1)
								/ param.getSize();
						List<Item> items = datas.getList();
						list.addAll(items);

						mAdapter.setList(list);
						shopPage++;

						layout_List.setVisibility(View.VISIBLE);
						layout_No_Record_Msg.setVisibility(View.GONE);
					} else {
						layout_No_Record_Msg.setVisibility(View.VISIBLE);
						layout_List.setVisibility(View.GONE);
					}
				} else {
					layout_No_Record_Msg.setVisibility(View.VISIBLE);
					layout_List.setVisibility(View.GONE);
				}
			} else if (msg.arg1 == CleanFavoriteProduct) {
				layout_No_Record_Msg.setVisibility(View.VISIBLE);
				layout_List.setVisibility(View.GONE);
				list.clear();
				productPage = 0;
			} else if (msg.arg1 == CleanFavoriteShop) {
				layout_No_Record_Msg.setVisibility(View.VISIBLE);
				layout_List.setVisibility(View.GONE);
				list.clear();
				shopPage = 0;
			}
			break;
		case R.id.thread_failed:
			// 收藏列表
			// The no-record message shows only while nothing is listed; items already loaded stay on screen.
			if ((msg.arg1 == 2 || msg.arg1 == 1) && list.size() == 0) {
				layout_List.setVisibility(View.GONE);
				layout_No_Record_Msg.setVisibility(View.VISIBLE);
			} else if (msg.arg1 == CleanFavoriteProduct) {
			} else if (msg.arg1 == CleanFavoriteShop) {
			}
			break;
		case R.id.thread_exception:
			// A thread exception leads to the error screen only while nothing is listed; otherwise
			// the loaded items stay on screen.
			if( list.size() == 0 )
				IntentUtils.go2Error(this, ErrorActivity.ERROR_TYPE_NETWORK);
			break;
		}
		return false;
	}

	private void startThread(int type) {

		if (NetworkState.isNetworkAvailable(this, false)) {

			// A count of 1 or less means only the footer is present, so the full-screen progress
			// shows for the first page only.
			if (mListView.getCount() <= 1) {
				llytProress.setVisibility(View.VISIBLE);
			}
			// One data thread is tracked at a time (a tab switch lets go of the other tab's). While
			// it is alive, the request just built is not sent and isLoading stays unchanged.
			if (dataThread == null || !dataThread.isAlive()) {
				isLoading = true;
				dataThread = new Thread(new DataThread(handler, jsonObject,
						type));
				dataThread.start();
			}

		}

	}

	@Override
	protected void setbtnUserDefinedClick() {
		// 清空收藏
		if (currentType == 1) {
			// The clear button shows the confirm dialog only when the current list has items,
			// whichever tab is active.
			if( list.size() > 0){
				showDialog();
			}
		} else {
			if( list.size() > 0){
				showDialog();
			}
		}

	}

	@Override
	protected void recycleBitmap() {
		// Frees the bitmaps held by the list's image views for the items in list.
		BitmapRecycle.recycleBitmap2SGImageView(mListView, list);
		
	}

}
