/*
 * Shows a paged grid of products for the Item passed in the launching intent, fetching each page
 * on a background thread and merging replies on the handler. onCreate builds one JsonRequestParam
 * from that Item and starts the first load. startThread sends requests with the current page
 * number. handleMessage receives every reply, plus the category and keyword messages from
 * FilterComponent, and appends to, replaces or clears the shared list that the adapter shows.
 * Scrolling near the end asks for the next page, while category picks, keyword input and the
 * advanced-search result reset to page one and send a filter load.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.ProductListAdapter;
import com.lorletia.iflashbuy.adapter.ProductListThreeAdapter;
import com.lorletia.iflashbuy.adapter.ProductListTwoAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.component.FilterComponent;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener2;
import com.lorletia.iflashbuy.listener.ListViewOnItemClickListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGPageGridView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *@ClassName ProductListActivity2
 *@Description 列表列表页面
 */
public class ProductListActivity2 extends BaseActivity {
	/**
	 * Type codes compared with item.getType(); they choose the grid layout in initData, and the
	 * new-products code also sets a page size of 20 in onCreate.
	 */
	public static final String PRODUCT_TYPE_HOT = "10";// 类目浏览热销
	public static final String PRODUCT_TYPE_NEW = "16";// 最新商品
	public static final String PRODUCT_TYPE_SPECIAL = "8";// 品牌与厂商
	public static final String PRODUCT_TYPE_SHOPSEACH = "shop_seach";// 店铺搜索
	/**
	 * One-based page sent with each request; the scroll callback advances it and every filter
	 * change resets it to 1.
	 */
	private int currentPage = 1;// 当前页数
	/**
	 * Worked out from the reply's total size; the scroll callback stops asking for pages once
	 * currentPage reaches it.
	 */
	private int pageTotal = 0;// 总页数
	private final String TAG = ProductListActivity2.class.getSimpleName();
	private static final String REQUEST_METHOD = "getProductList";
	/**
	 * Only read for item types that match none of the three layout codes above.
	 */
	private boolean isSwitch = false;// 是否切换列表样式，ture两列，false一列
	private Page page = null;
	/**
	 * The one list instance shared by the adapter and the item click listener; it is changed in
	 * place and never replaced.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	private SGPageGridView gridView;
	private ListAdapter adapter = null;
	private JSONObject jsonObject = null;
	private JsonRequestParam requestParam;
	/**
	 * True from the moment a request thread starts until the handler gets any message.
	 */
	private boolean isLoading = false;
	/**
	 * Set when a filter load is asked for while a request thread is still alive, so it can be sent
	 * once that thread replies.
	 */
	private boolean filterPending = false;
	private Item item;// 接受上一页传递的参数
	private LinearLayout llytTitle, llytLoading;
	private View view = null;
	private ImageButton btnSwitch;
	private FilterComponent filterComponent = null;
	private Thread pageThread;
	/**
	 * Tags handed to DataThread with each request; handleMessage reads the reply's tag from
	 * msg.arg1 to decide whether to append, replace or start fresh.
	 */
	private static final int LOAD_TYPE_PAGE = 1000;
	private static final int LOAD_TYPE_FRIST = 2000;
	private static final int LOAD_TYPE_FILTER = 3000;
	private int loadType;
	private TextView txtNull = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist2);
		// Needs extras holding a serializable Item under "item.key"; without them this line or the
		// calls on item below throw.
		item = (Item) getIntent().getExtras().getSerializable("item.key");// 获取上一页传过来的值
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());// 分类的名字Id
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod(REQUEST_METHOD);// 请求的方法数据
		requestParam.setType(item.getType());
		// Only the new-products type overrides the page size; the other types keep the size
		// JsonRequestParam starts with, which the page-count division also uses.
		if (item.getType().equals(PRODUCT_TYPE_NEW)) {
			requestParam.setSize(20);
		}
		// The shop search title gets a search icon layout instead of the product list title with a
		// back button.
		if (item.getType().equals(PRODUCT_TYPE_SHOPSEACH)) {
			// 店铺搜索不要返回按钮，要搜索图标
			view = LayoutInflater.from(this).inflate(
					R.layout.include_search_title, null);
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.include_productlist_title, null);
		}
		initView();
		// No adapter exists yet; it is created when this first reply comes back with items.
		startThread(LOAD_TYPE_FRIST);

	}

	/**
	 * 
	 *@Title initView
	 *@Description 初始化界面，标题，列表
	 */
	private void initView() {
		llytTitle = (LinearLayout) findViewById(R.id.llyt_titles);
		llytTitle.addView(view);// 标题栏 view
		initTitleView();// 初始化标题view
		// The title keeps its layout default unless the Item has a non-empty name.
		if (txtTitle != null && item.getName() != null
				&& !"".equals(item.getName())) {
			txtTitle.setText(item.getName());
		}
		txtNull = (TextView) findViewById(R.id.txt_null);
		gridView = (SGPageGridView) findViewById(R.id.gvw_products);
		// The listener calls callBack below, which asks for the next page while scrolling.
		GridViewAutoLoadListener2 autoLoadListener = new GridViewAutoLoadListener2(
				callBack);
		gridView.setOnScrollListener(autoLoadListener);
		gridView.setGravity(Gravity.CENTER);
		llytLoading = (LinearLayout) findViewById(R.id.llyt_progress);// 加载界面

		btnSwitch = (ImageButton) findViewById(R.id.imgbtn_switch);
		// The switch button is looked up without a guarantee it exists, so the click listener is
		// only set when it is found.
		if (btnSwitch != null) {
			btnSwitch.setOnClickListener(this);
		}

		// 初始化筛选控件
		filterComponent = new FilterComponent(this, handler);
		// Passing the handler lets the filter's messages reach handleMessage.
		filterComponent.setEditTextHint(item.getName());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_switch:
			if (isSwitch) {
				isSwitch = false;
			} else {
				isSwitch = true;
			}
			if (adapter != null) {
				// Dropping the adapter makes initData build a fresh one for the new column style;
				// it reuses the same list, so the items already loaded stay on screen.
				adapter = null;
			}
			initData();
			break;

		default:
			break;
		}

	}

	/**
	 * 按商品类型设置列数并创建适配器
	 */
	private void initData() {
		AsyncLoadImage.getInstance().isFirst(true);
		// Hot and brand types always use two columns, new products three and shop search one; only
		// other types follow the switch button.
		if (item.getType().equals(PRODUCT_TYPE_HOT)
				|| item.getType().equals(PRODUCT_TYPE_SPECIAL)) {
			gridView.setNumColumns(2);
			adapter = new ProductListTwoAdapter(ProductListActivity2.this,
					item.getType(), item.getName());
		} else if (item.getType().equals(PRODUCT_TYPE_NEW)) {
			gridView.setNumColumns(3);// 设置3列
			adapter = new ProductListThreeAdapter(ProductListActivity2.this, item.getName());
		} else if (item.getType().equals(PRODUCT_TYPE_SHOPSEACH)) {
			// 店铺搜索
			gridView.setNumColumns(1);
			gridView.setVerticalSpacing(0);
			filterComponent.getButtonFilter();
			adapter = new ProductListAdapter(ProductListActivity2.this, false, item.getName());
		} else {
			if (isSwitch) {// 两列样式
				AsyncLoadImage.getInstance().clear();
				int verticalSpacing = getResources().getDimensionPixelSize(
						R.dimen.dimen_4);
				gridView.setVerticalSpacing(verticalSpacing);
				gridView.setHorizontalSpacing(verticalSpacing);
				btnSwitch.setImageResource(R.drawable.ic_one);
				gridView.setNumColumns(2);
			} else {
				// 当一列的时候间隔为0
				gridView.setVerticalSpacing(0);
				gridView.setHorizontalSpacing(0);
				btnSwitch.setImageResource(R.drawable.ic_two);
				gridView.setNumColumns(1);
			}
			btnSwitch.setVisibility(View.VISIBLE);
			adapter = new ProductListAdapter(ProductListActivity2.this,
					isSwitch, item.getName());
		}
		// The adapter is given the shared list itself, so later changes to it only need
		// notifyDataSetChanged.
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Loading state is cleared before anything else, so even a discarded or failed reply
			// lets the next startThread call run.
			isLoading = false;
			llytLoading.setVisibility(View.GONE);
			gridView.updateFooter(View.GONE);
			if (filterPending && (msg.what == R.id.thread_finish
					|| msg.what == R.id.thread_failed
					|| msg.what == R.id.thread_exception)) {
				// The running request has replied; its result is dropped and the waiting filter is sent.
				filterPending = false;
				pageThread = null;
				llytLoading.setVisibility(View.VISIBLE);
				startThread(LOAD_TYPE_FILTER);
				return false;
			}
			switch (msg.what) {
			case R.id.thread_finish:
				this.page = (Page) msg.obj;
				loadType = msg.arg1;
				if (this.page != null) {
					Data data = this.page.getDatas();
					Item filterItem = this.page.getFilter();
					if (data != null) {
						int total = data.getTotalSize();
						// Rounds up, e.g. 45 items at 20 per page gives (45 + 19) / 20 = 3 pages.
						this.pageTotal = (total + requestParam.getSize() - 1)
								/ requestParam.getSize();
						ArrayList<Item> objects = data.getList();
						if ((objects != null) && objects.size() > 0) {
							// 筛选结果不为空
							if (loadType == LOAD_TYPE_FRIST) {
								// 第一页加载的内容
								list.addAll(objects);
								// The first non-empty reply is what creates the adapter and sets
								// the grid layout.
								initData();
								if (filterItem != null) {
									// 初始化筛选器数据
									filterComponent.initData(filterItem);
								}

							} else if (loadType == LOAD_TYPE_FILTER) {
								// 筛选列表
								list.clear();
								list.addAll(objects);
								// The adapter is still null when the first load came back empty,
								// so the first non-empty filter result builds it.
								if (adapter == null) {
									initData();
								} else {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
								if (filterItem != null) {
									// 初始化筛选器数据
									filterComponent.initData(filterItem);
								}
							} else {
								// A page load adds the next page after the items already shown.
								list.addAll(objects);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty next page keeps what is shown; an empty first or filter
							// result empties the grid.
							if (loadType != LOAD_TYPE_PAGE) {
								// 首次加载或筛选结果为空，清空列表
								list.clear();
								if (adapter != null) {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}

					// 添加监听事件
					gridView.setOnItemClickListener(new ListViewOnItemClickListener(
							this, list));
				}
				// The empty-result text tracks the list after every successful reply.
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
				} else {
					txtNull.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.thread_failed:
			case R.id.thread_exception:
				if (list.size() > 0) {
					txtNull.setVisibility(View.GONE);
					// Undoes the callback's increment so the next scroll asks for the same page
					// again, e.g. a failed page 3 returns to 2; the guard keeps a failed filter
					// load at page 1.
					if (currentPage > 1) {
						currentPage--;
					}
					Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Nothing loaded yet, so the empty-result text is shown and no toast appears.
					txtNull.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.gvw_category:
				// 接收筛选栏目发送的消息
				Item openItem = (Item) msg.obj;
				if (txtTitle != null && openItem.getName() != null
						&& !"".equals(openItem.getName())) {
					txtTitle.setText(openItem.getName());
				}
				// The picked category replaces the id, and the page resets so the filter result
				// starts from the first page.
				requestParam.setId(openItem.getId());
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);// 显示加载动画
				startThread(LOAD_TYPE_FILTER);
				break;

			case R.id.ext_key:// 接收输入框发送的消息
				// The typed keyword goes into the same param field that the advanced search result
				// sets, replacing whatever it held.
				requestParam.setParam(msg.obj.toString());
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);// 显示加载动画
				startThread(LOAD_TYPE_FILTER);
				filterComponent.clearEditText();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.RESULT_TYPE_FILTER
				&& resultCode == RESULT_OK) {// 高级搜索回传标识
			String json = data.getStringExtra("JSON");
			// An unchanged filter JSON sends no request; a changed one starts over at page one.
			if (!json.equals(requestParam.getParam())) {
				requestParam.setParam(json);
				currentPage = 1;
				llytLoading.setVisibility(View.VISIBLE);// 显示加载动画
				startThread(LOAD_TYPE_FILTER);
			}
		}
	}

	/**
	 * 判断是否加载下一页
	 */
	GridViewAutoLoadListener2.AutoLoadCallBack callBack = new GridViewAutoLoadListener2.AutoLoadCallBack() {

		@Override
		public void execute() {

			// With pageTotal 3 and currentPage 3 nothing is sent; isLoading keeps a second request
			// from starting while one is running.
			if (currentPage < pageTotal && isLoading == false) {
				// The page is advanced before the request so startThread sends the next page
				// number. A failed load steps it back in handleMessage, and a request that is not
				// sent steps it back here.
				currentPage++;
				gridView.updateFooter(View.VISIBLE);
				startThread(LOAD_TYPE_PAGE);
				if (!isLoading) {
					currentPage--;
					gridView.updateFooter(View.GONE);
				}
			}
		}

		@Override
		public void update() {
			// Hides the loading footer without sending a request.
			gridView.updateFooter(View.GONE);// 隐藏已经显示
		}
	};

	/**
	 * 开启线程请求数据
	 * 
	 */
	public void startThread(int type) {
		// Only one request thread runs at a time. While the previous one is alive, this call sends
		// nothing now and leaves isLoading and the page number as they were; a filter request is
		// kept and sent when the running one replies.
		if (pageThread == null || (pageThread != null && !pageThread.isAlive())) {
			// Set before the thread starts so the scroll callback, checking right after its call,
			// can tell the request was sent.
			isLoading = true;
			// The page number is copied into the request when it is sent, so currentPage must be
			// changed before calling this method.
			requestParam.setPage(currentPage);
			jsonObject = JsonRequest.getListToPage(this, requestParam);
			// DataThread posts its result back through handler, together with the load type.
			pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		} else if (type == LOAD_TYPE_FILTER) {
			filterPending = true;
		}

	}

	@Override
	protected void recycleBitmap() {
		// Gives the grid and the shared list to BitmapRecycle to release the product images.
		BitmapRecycle.recycleBitmap2SGImageView(gridView, list);
	}

}
