/*
 * Shows a paged list of books handed over by the starting screen, loads further pages from the
 * server as the user scrolls to the bottom, runs keyword searches that replace the list, and opens
 * a book's promotional products when a row is tapped. Every request is an XML string posted with
 * HttpUtils from a worker thread, and replies are parsed with SAX handlers. Page loads report back
 * through the activity's Handler, searches through BookSearchHandler, and product lookups through
 * ProductThread, which either starts the next screen itself or posts an error message. The fields
 * bookList, nowpage, pageTotal, isSearch and searchKeyword are shared by these paths and decide
 * what the next page request asks for.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Book;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.BookHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.SearchHandler;
import com.lorletia.module.utils.SearchThread;
import com.lorletia.utils.FormatUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * The activity is its own click listener for the navigation and search buttons and its own scroll
 * listener for loading more pages.
 */
public class BookListActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	
	private static final String TAG = "BookListActivity";
	private NavigationBarHelper nHelper;

	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private Button btn_search;
	private ListView listView;
	private TextView txtEmpty;
	private List<Book> bookList;
	private SharedPreferences userInfo;
	LinearLayout loadingLayout;
	private ProgressBar progressBar;
	/**
	 * Cart item count, read from preferences on each resume and passed on when the trolley button
	 * is pressed.
	 */
	private int count;
	/**
	 * Index of the last visible row, counting the footer, as computed in onScroll; it matches the
	 * adapter size only while the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Number of the last page added to the list; starts at 1 because the intent already supplies
	 * the first page.
	 */
	private int nowpage = 0;
	/**
	 * Overwritten by every successful parse in getData or in a search, so later replies can change
	 * how far paging goes.
	 */
	private int pageTotal = 0;
	/**
	 * The running page load; checked so that only one page request is in flight at a time.
	 */
	private Thread thread;
	BookAdapter adapter;
	private String imei;
	private ProgressDialog progressDialog;
	private EditText edit_search;
	/**
	 * Together with searchKeyword, this picks between getBookList and searchInfoByKeyword for the
	 * next page request.
	 */
	private boolean isSearch = false;
	private String searchKeyword = "";
	/**
	 * Keyword of the search in flight; it becomes searchKeyword only when that search returns
	 * books, so a failed search leaves paging on the previous query.
	 */
	private String pendingKeyword = "";
	/** The list the running page load was asked for. */
	private List<Book> loadTarget;
	/**
	 * Cleared by the Back key; while false, a finished product lookup does not open the product
	 * list.
	 */
	private boolean isExit = true;
	/**
	 * Written by ProductThread just before it posts message 1, which shows this text in a toast.
	 */
	private String errormsg = "";
	
	/**
	 * Dialog for product lookups, separate from progressDialog, which belongs to searches.
	 */
	ProgressDialog dialog;
	
	Thread searchThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityList.addList(this);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.book_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);  
		((TextView) findViewById(R.id.txt_title)).setText("书目");
		
		nHelper=new NavigationBarHelper(this);
		initView();
		userInfo=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Empty string when no IMEI is stored; the value is sent in every request.
		imei=userInfo.getString("imei", "");
		nowpage=1;
		
		Bundle bundle=this.getIntent().getExtras();
		// The starter must put a serializable list of Book under "bookList"; the cast is
		// unchecked.
		bookList=(List<Book>) bundle.getSerializable("bookList");
		pageTotal=bundle.getInt("pageTotal");
		
		// With no books, the search widgets are hidden and no adapter or scroll listener is set,
		// so the screen stays static.
		if (bookList == null || bookList.isEmpty() || bookList.size() == 0) {
			txtEmpty.setVisibility(View.VISIBLE);
			txtEmpty.setText(R.string.book_empty);
			edit_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.GONE);
			return;
		} else {
			adapter=new BookAdapter(this,bookList);
			listView.setAdapter(adapter);
			// The footer and the scroll listener are kept only when more pages exist.
			if (pageTotal>1) {
				listView.setOnScrollListener(this);
			}else {
				listView.removeFooterView(loadingLayout);
				listView.setOnScrollListener(null);
			}
		}
	}
	
	public void initView() {
		listView = (ListView) this.findViewById(R.id.book_listview);
		listView.setOnItemClickListener(listener);
		txtEmpty = (TextView) this.findViewById(R.id.txt_book_empty);
		hot=(Button)this.findViewById(R.id.btn_hot);
		scanner=(Button)this.findViewById(R.id.btn_scanner);
		trolley=(Button)this.findViewById(R.id.btn_trolley);
		more=(Button)this.findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		// The footer is added before any setAdapter call, an order that older ListView versions
		// require.
		initPage();
	}
	
	private void initPage() {
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		searchLayout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		searchLayout.setGravity(Gravity.CENTER);

		// The loading row sits under the last book; scrolling it into view is what triggers the
		// next page load.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		listView.addFooterView(loadingLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so the cart badge reflects changes made on other screens.
		count=userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction();
			break;
		case R.id.btn_search:
			searchInfo();
			break;
		}
	}
	
	private void searchInfo() {
			// Not cancelable; only searchSucceed or searchError dismiss it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("提示");
			progressDialog.setMessage(getString(R.string.dialog_handling));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			String keyword = FormatUtil.encodeUTF8(edit_search.getText()
					.toString());
			// Held until the reply arrives; see pendingKeyword.
			pendingKeyword = keyword;
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
					+ "<version>1.02</version>"
					+ "<app>1</app>"
					+ "<method>searchInfoByKeyword</method>"
					+ "<para><imei>"
					+ imei
					+ "</imei><keyword>"
					+ keyword
					+ "</keyword><scope>15</scope>+<page>1</page><size>10</size>"
					+ "</para></root>";
			searchThread = new SearchThread(this,
					new BookSearchHandler(), xml);
			searchThread.start();
	}
	
	public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		// Once nowpage reaches pageTotal, the footer and this listener are removed, so no more
		// loads start. Example: with 10 books plus the footer, first visible 3 and 8 visible,
		// lastItem is 3+8-1 = 10, which equals the adapter count of 10.
		if(nowpage < pageTotal){
			lastItem=firstVisibleItem+visibleItemCount-1;
		}else{
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when scrolling stops with the footer visible and no earlier load is
		// still running.
		if (lastItem == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (thread == null || !thread.isAlive()) {
				// The request asks for the page after the one already shown; nowpage goes up
				// only once that page has been added.
				final int page = nowpage + 1;
				// Records which list the request was made for, so the reply can be dropped if a
				// search has swapped bookList meanwhile.
				loadTarget = bookList;
				thread = new Thread() {
					@Override
					public void run() {
						String loaded = null;
						try {
							String xml;
							// Search pages repeat the last accepted keyword and scope; both kinds
							// of request ask for 10 items per page.
							if (isSearch) {
								// 搜索结果翻页
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
										+ "<version>1.02</version>"
										+ "<app>1</app>"
										+ "<method>searchInfoByKeyword</method>"
										+ "<para><imei>"
										+ imei
										+ "</imei><page>"
										+ page
										+ "</page><size>10</size>"
										+ "<keyword>"
										+ searchKeyword
										+ "</keyword><scope>15</scope></para></root>";
							} else {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
										+ "<version>1.02</version>"
										+ "<app>1</app>"
										+ "<method>getBookList</method>"
										+ "<para><imei>"
										+ imei
										+ "</imei><page>"
										+ page
										+ "</page><size>10</size></para></root>";
							}
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
							params.add(new BasicNameValuePair("para", xml));
							String result = HttpUtils.getHttpClient()
									.doPost(params);
							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);
							// Parsed by message 2 on the UI thread.
							loaded = result;
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}
						// Sent even after a failure, with a null obj, so the list still refreshes
						// and the footer stays for another try.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = loaded;
						msg.arg1 = page;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		}
	}
	
	/**
	 * Returns an empty list when parsing fails; the local bookList hides the field of the same
	 * name.
	 */
	private List<Book> getData(String result) {
		List<Book> bookList = new ArrayList<Book>();
		StringReader read = new StringReader(result);
		InputSource source = new InputSource(read);
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			BookHandler handler=new BookHandler();
			sp.parse(source, handler);
			bookList=handler.getList();
			pageTotal =handler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookList;
	}
	
	/**
	 * Holds the very list it is given, so books appended to bookList show after
	 * notifyDataSetChanged; a search builds a new adapter because it swaps the list.
	 */
	private class BookAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Book> list;

		public BookAdapter(Context context, List<Book> bookList) {
			this.inflater = LayoutInflater.from(context);
			this.list = bookList;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end, such as the footer's, yield null.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; row clicks rely on the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookHolder holder;
			Book book = list.get(position);
			// A recycled row already carries its BookHolder as a tag, which avoids repeated view
			// lookups.
			if (convertView == null) {
				holder = new BookHolder();
				convertView = inflater.inflate(R.layout.book_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.book_name);
				holder.img = (ImageView) convertView.findViewById(R.id.book_img);
				holder.relativeItem=(RelativeLayout)convertView.findViewById(R.id.relative_book_item);
				convertView.setTag(holder);
			} else {
				holder = (BookHolder) convertView.getTag();
			}
			// Rows alternate backgrounds by position parity: row 0 gets bg_gray, row 1 bg_gray2,
			// row 2 bg_gray again.
			holder.relativeItem.setBackgroundResource(position%2==0?R.xml.bg_gray:R.xml.bg_gray2);
			holder.name.setText(book.getName());
			
			return convertView;
		}

	}
	
	protected class BookHolder {
		public TextView name;
		public ImageView img;
		public RelativeLayout relativeItem;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The key event still goes to the default handling, which normally closes the
			// activity.
			isExit=false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler handler = new Handler() {  
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Error path for product lookups; errormsg has been set by the posting thread.
				case 1:
					dialog.dismiss();
					Toast.makeText(BookListActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// Appending to bookList also changes the adapter's data, because the
					// adapter holds this same list instance. getData also overwrites pageTotal.
					// A page asked for before a search replaced the list is dropped, and a failed
					// or empty page is asked for again.
					if (msg.obj != null && loadTarget == bookList) {
						List<Book> more = getData((String) msg.obj);
						if (!more.isEmpty()) {
							bookList.addAll(more);
							nowpage = msg.arg1;
						}
					}
					// Runs even when nothing was added, then puts focus on the first visible row.
					adapter.notifyDataSetChanged();
					listView.getChildAt(0).requestFocusFromTouch();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	class BookSearchHandler extends SearchHandler {

		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			StringReader read = new StringReader(result);
			InputSource source = new InputSource(read);
			try {
				SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
				BookHandler handler = new BookHandler();
				sp.parse(source, handler);
				List<Book> tempList = handler.getList();
				// An empty result shows the server's message and keeps the current list and paging
				// state.
				if (tempList.size() == 0) {
					String message = handler.getMessage();
					Toast.makeText(BookListActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					// The footer comes off before the swap and goes back only if the new result
					// has more pages, again before setAdapter.
					listView.removeFooterView(loadingLayout);
					// Replacing the list makes any page load still in flight stale, so its reply
					// is discarded in message 2.
					bookList = tempList; 
					isSearch = true;
					searchKeyword = pendingKeyword;
					pageTotal = handler.getPageTotal();
					nowpage = 1;
					if (pageTotal > 1) {
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(BookListActivity.this);
					}
					adapter = new BookAdapter(BookListActivity.this, bookList);
					listView.setAdapter(adapter);

					// Hides the keyboard once results are shown, if a view has focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(BookListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
			// A null or empty error text dismisses the dialog without a toast.
			if (errorMsg != null && !"".equals(errorMsg)) {
				Toast.makeText(BookListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 查看书本下的所有促销产品
	 *
	 */
	public class ProductThread extends Thread{
		private String id;
		/**
		 * Id of the book whose products are fetched.
		 */
		ProductThread(String id){
			this.id=id;
		}
		
		@Override
		public void run() {
			String xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<root><version>1.02</version><app>1</app>" +
					"<method>getBookProductList</method>" +
					"<para><imei>"+imei+"</imei><bookid>" +
							""+id+"</bookid>" +
					"<page>1</page><size>10</size></para></root>";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			params.add(new BasicNameValuePair("para", xml));
			
			try {
				String result=HttpUtils.getHttpClient().doPost(params);
				Log.v(TAG, "request is: " + xml);
				Log.v(TAG, "response is: " + result);
				
				// The reply is parsed twice: BaseHandler reads the state, and only state "0" goes
				// on to the product list; any other state reports the handler's message.
				if(result!=null && !"".equals(result)){
					StringReader reader=new StringReader(result);
					InputSource source= new InputSource(reader);
					BaseHandler xmlHandler= new BaseHandler();
					SAXParser sax= SAXParserFactory.newInstance().newSAXParser();
					sax.parse(source, xmlHandler);
					
					if(xmlHandler.getState().equals("0")){
						// A new reader is needed because the first parse consumed the previous
						// one.
						StringReader read=new StringReader(result);
						InputSource sourse2=new InputSource(read);
						SAXParser sp=SAXParserFactory.newInstance().newSAXParser();
						ProductListHandler handler=new ProductListHandler();
						sp.parse(sourse2, handler);
						
						List<Product> list=handler.getProductList();
						int pageTotal=handler.getPageTotal();
						// The product list screen receives the products, page total and book id so
						// it can fetch further pages.
						if(isExit){
							Intent intent=new Intent();
							intent.setClass(BookListActivity.this,BookProductListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("productlist",(Serializable)list);
							bundle.putInt("pageTotal",pageTotal);
							bundle.putString("bookid",id);
							intent.putExtras(bundle);
							BookListActivity.this.startActivity(intent);
							dialog.dismiss();
						}
					}else{
						errormsg=xmlHandler.getMessage();
						// Here handler names the activity's Handler, since the ProductListHandler
						// local exists only in the other branch.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						
					}
				}else{
					// An empty or null reply opens ErrorInfoActivity with the details from
					// ExceptionType and the failing method name.
					dialog.dismiss();
					String expmsg=getString(R.string.msg_response_exception);
					Intent intent=new Intent();
					intent.setClass(BookListActivity.this,ErrorInfoActivity.class);
					Bundle extras=new Bundle();
					extras.putInt("exceptionType", ExceptionType.getExceptionType());
					extras.putString("exceptionMsg",ExceptionType.getExceptionMsg());
					extras.putString("expmothod","getBookProductList");
					extras.putString("info",expmsg);
					intent.putExtras(extras);
					BookListActivity.this.startActivity(intent);
					
				}
			} catch (Exception e) {
				// Any failure in the request or parsing ends with the generic response-error toast
				// through message 1.
				dialog.dismiss();
				e.printStackTrace();
				errormsg = getString(R.string.msg_response_exception);
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	 /**
     * 适配器 ListView监听事件
     */
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row has a position equal to the list size, so taps on it are ignored.
			if (position >= bookList.size()) {
				return;
			}
			// Without a network connection the tap does nothing and shows nothing.
			if(NetworkState.isNetworkAvailable(BookListActivity.this)){
				dialog = new ProgressDialog(BookListActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle(R.string.dialog_title);
				dialog.setMessage(getString(R.string.dialog_facorites_adding));
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
				dialog.show();
				
				// The lookup runs off the UI thread; dialog stays up until ProductThread or
				// message 1 dismisses it.
				new ProductThread(bookList.get(position).getId()).start();
			}
		}
	};
}
