/*
 * Shows a paged list of brands, starting from an XML response passed in the "result" extra and
 * parsed by BrandHandler into maps read here by the keys "id", "name", "ima", "url" and "type".
 * When the list comes to rest with the loading footer in view, the next page is fetched on a
 * background thread and handed to the main-thread handler, which appends it to brandList, the list
 * the adapter holds. A keyword search replaces the list with its own page 1 and makes later page
 * loads repeat that search. Paging state is shared across these paths in nowpage, pageTotal,
 * isSearch, searchKeyword and loadTarget. Tapping a row opens NetworkWaitActivity for the brand's
 * products, and the story button opens a web page or plays a video, downloading the video first if
 * needed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorletia.module.flashbuy.saxparser.BrandHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
import com.lorletia.module.utils.CommonDownloadHandler;
import com.lorletia.module.utils.CommonDownloadThread;
import com.lorletia.module.utils.SearchHandler;
import com.lorletia.module.utils.SearchThread;
import com.lorletia.utils.FormatUtil;
import com.lorletia.utils.HttpUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class BrandListActivity extends Activity implements OnClickListener, OnScrollListener{
	private static final String TAG="BrandListActivity";
	private NavigationBarHelper nHelper;
	private ListView listView;
	private TextView txtEmpty;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	private EditText edit_search;
	private Button btn_search;
	/**
	 * Trolley count read from the "UserInfo" preferences in onResume and passed to gotoTrolley.
	 */
	private int count;
	private String imei;
	private String result;
	/**
	 * Index of the last visible row, footer included, kept by onScroll and compared with
	 * adapter.getCount() to detect that the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Highest page appended so far; it starts at 1 for the page passed in and for each search
	 * result.
	 */
	private int nowpage = 0;
    /**
     * Page count from the most recently parsed response; paging stops once nowpage reaches it.
     */
    private int pageTotal = 0;
    private boolean isSearch = false;
    /**
     * Keyword of the search whose results are shown. It is reused for later search pages.
     */
    private String searchKeyword = "";
    /**
     * Keyword of the search in flight. It is copied to searchKeyword only on success, so a failed
     * or empty search leaves later page loads unchanged.
     */
    private String pendingKeyword = "";
    /** The list the running page load was asked for. */
    private List<Map<String, String>> loadTarget;
    /**
     * Set when Back is pressed, so a download that finishes after leaving does not start
     * VideoActivity.
     */
    private boolean isExit = false;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    LinearLayout loadingLayout;
    private List<Map<String, String>> brandList;
    private SharedPreferences userInfo;
    BrandAdapter adapter;
    /**
     * Page-load thread. A new load starts only when this is null or finished, so at most one runs
     * at a time.
     */
    private Thread thread;
    	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.brand_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("品牌天地");
        
        nHelper = new NavigationBarHelper(this);
        
		initView();
		
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		// The list passed in counts as page 1, so the first scroll load asks for page 2.
		nowpage = 1;
		Bundle bundle = this.getIntent().getExtras();
		result = bundle.getString("result");
		
		if(result!=null && !result.equals("")){
			try{
				// getData also sets pageTotal from this response, which the check below relies on.
				brandList = getData(result);

				if(!brandList.isEmpty() && brandList != null){
					adapter=new BrandAdapter(this, brandList);
					listView.setAdapter(adapter);
					// Only with more than one page are the footer kept and scroll loading enabled;
					// otherwise the footer is removed so no load can be triggered.
					if(pageTotal>1){
						listView.setOnScrollListener(this);
					}else{
					    listView.removeFooterView(loadingLayout);
					    listView.setOnScrollListener(null);	
					}
				}else{
					// With no brands, the empty message replaces the list and the search box and
					// button are hidden as well.
					txtEmpty.setVisibility(View.VISIBLE);
					txtEmpty.setText(getString(R.string.msg_brand_empty));
					edit_search.setVisibility(View.GONE);
					btn_search.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				Log.v(TAG, "error info:"+e.getMessage());
			}	
		}
	}
    
    public void initView(){
		listView = (ListView)findViewById(R.id.brand_listview);
		listView.setOnItemClickListener(listener);
		txtEmpty = (TextView)findViewById(R.id.txt_brand_empty);
		hot = (Button)findViewById(R.id.btn_hot);
		scanner = (Button)findViewById(R.id.btn_scanner);
		trolley = (Button)findViewById(R.id.btn_trolley);
		more = (Button)findViewById(R.id.btn_more);
		
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);
		
		edit_search = (EditText)findViewById(R.id.edit_search);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		initPage();
	}
	
	/**
	 * Builds the "加载中..." footer row with a spinner and adds it to the list. This runs from
	 * onCreate, before any adapter is set, which older ListView versions require for footers.
	 */
	private void initPage(){
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        
	    progressBar = new ProgressBar(this);
	    progressBar.setPadding(0, 0, 15, 0);
	    searchLayout.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    
	    TextView textView = new TextView(this);
	    textView.setText("加载中...");
	    textView.setGravity(Gravity.CENTER_VERTICAL);
	    searchLayout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	    searchLayout.setGravity(Gravity.CENTER);

	    loadingLayout = new LinearLayout(this);
	    loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    loadingLayout.setGravity(Gravity.CENTER);
	    listView.addFooterView(loadingLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the trolley badge reflects changes made on other screens.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}
    
    private OnItemClickListener listener = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer row sits at position brandList.size(), so this check keeps a tap on it
			// from doing anything.
			if(position<brandList.size()){
				String brandid = brandList.get(position).get("id");
				// Asks for page 1, 10 items, of the tapped brand's products; NetworkWaitActivity
				// is given this request along with the brand id.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+"<root><version>1.02</version><app>1</app>"
					+"<method>getProductInfoByBrand</method><para><imei>"
					+imei+"</imei><brandid>"+brandid+"</brandid><page>1</page><size>10</size></para></root>";
				Log.d(TAG, "brandlist request is: " + xml);
				Intent intent = new Intent();
				intent.setClass(BrandListActivity.this, NetworkWaitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("label", NetworkWaitActivity.GET_BRANDS_PRODUCT_COMMEND);
				bundle.putString("brandid", brandid);
				bundle.putString("xml",xml);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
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
		default:
			break;
		}
	}
	
	Thread searchThread;
	private void searchInfo(){
    	progressDialog = new ProgressDialog(BrandListActivity.this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setTitle("提示");
    	progressDialog.setMessage(getString(R.string.dialog_handling));
    	progressDialog.setIndeterminate(false);
    	progressDialog.setCancelable(false);
	    progressDialog.show();

	    // The keyword is UTF-8 encoded by FormatUtil before it goes into the XML and is kept in
	    // pendingKeyword until the search succeeds.
	    String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
	    pendingKeyword = keyword;
    	String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<root><version>1.02</version><app>1</app>"
                + "<method>searchInfoByKeyword</method><para><imei>"
                + imei+"</imei><keyword>"+keyword
                + "</keyword><scope>6</scope>+<page>1</page><size>10</size></para></root>";
        // SearchThread delivers the response or error to BrandSearchHandler, whose callbacks
        // dismiss the dialog shown above.
        searchThread = new SearchThread(BrandListActivity.this,new BrandSearchHandler(),xml);
        searchThread.start();
    }
    
    class BrandSearchHandler extends SearchHandler{

		@Override
		protected void searchSucceed(String result) {
			progressDialog.dismiss();
			List<Map<String, String>> tempList;
			StringReader read = new StringReader(result);
			InputSource source = new InputSource(read);
			try {
				SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
				BrandHandler handler = new BrandHandler();
				sp.parse(source, handler);
				tempList = handler.getBrandList();
				// An empty result only shows the server's message; the current list, page and
				// search state are kept.
				if (tempList.size() == 0) {
					String message = handler.getMessage();
					Toast.makeText(BrandListActivity.this, message, Toast.LENGTH_SHORT).show();
				} else {
					// The footer is removed first so it is not added twice when it is added back
					// below.
					listView.removeFooterView(loadingLayout);
					pageTotal = handler.getPageTotal();
					brandList = tempList;
					// A search result is always its own page 1, and later scroll loads use the
					// search request.
					nowpage = 1;
					isSearch = true;
					searchKeyword = pendingKeyword;
					if(pageTotal > 1){
						listView.addFooterView(loadingLayout);
						listView.setOnScrollListener(BrandListActivity.this);
					}
					// A new adapter is needed because brandList now refers to a different list
					// than the old adapter holds.
					adapter=new BrandAdapter(BrandListActivity.this, brandList);
					listView.setAdapter(adapter);
					// Hides the keyboard after a successful search if any view has focus.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "error info is: " + e.getMessage());
				Toast.makeText(BrandListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void searchError(String errorMsg) {
			progressDialog.dismiss();
	        // A null or empty error message closes the dialog without a toast.
	        if(errorMsg!=null &&!"".equals(errorMsg)){
	            Toast.makeText(BrandListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
	        }
		}

    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While pages remain, lastItem is kept up to date. Once nowpage reaches pageTotal (for
		// example, page 3 of 3 appended), the footer and this listener are removed, so no further
		// loads start.
		if (nowpage < pageTotal) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		} else {
			listView.removeFooterView(loadingLayout);
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped and the footer is visible. With 10 brands, the
		// footer is at index 10 and getCount() is 10, so lastItem 10 matches.
		if (lastItem == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if(thread==null || !thread.isAlive()){
				// The next page is requested; nowpage moves on only once that page has
				// been added, so a failed or empty response asks for it again.
				final int page = nowpage + 1;
				final String keyword = searchKeyword;
				// Remembers which list this load is for, so the handler can drop the page if a
				// search replaces brandList first.
				loadTarget = brandList;
				thread=new Thread() {
					public void run() {
						String result = null;
						try {
							String xml;
							// Later search pages use the keyword of the search whose results
							// are shown, not the current text of edit_search.
							if (isSearch) {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root><version>1.02</version><app>1</app>"
										+ "<method>searchInfoByKeyword</method><para><imei>"
										+imei+"</imei><ecode></ecode>"
										+"<page>"+page+"</page><size>10</size>"
										+"<keyword>"+keyword
										+ "</keyword><scope>6</scope></para></root>";
							} else {
								xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
										+ "<root><version>1.02</version><app>1</app>"
		                                + "<method>brandList</method><para><imei>"
		                                +imei+"</imei><ecode></ecode><page>"+page+"</page><size>10</size></para></root>";
							}
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// The request is posted as form fields: a "key" value and the XML in
							// "para".
							params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
							params.add(new BasicNameValuePair("para",xml));
							result = HttpUtils.getHttpClient().doPost(params);
							Log.v(TAG, "request is: " + xml);
							Log.v(TAG, "response is: " + result);
						} catch (Exception e) {
							Log.v(TAG, "error info:" + e.getMessage());
							e.printStackTrace();
						}
						// A message is sent even when the request failed and result is null, so
						// the handler still refreshes the list; arg1 carries the page asked for.
						Message message = new Message();
						message.what = 1;
						message.obj = result;
						message.arg1 = page;
						handler.sendMessage(message);
					}
				};
				thread.start();
			}
		}
	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch the list
	 * and adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// brandList is the same list the adapter holds, so appending here is what the
				// refresh shows. getData also updates pageTotal from this response. A page asked
				// for before a search replaced the list is dropped.
				if(msg.obj != null && loadTarget == brandList){
					List<Map<String, String>> more = getData((String)msg.obj);
					// nowpage advances only when the page added rows, so an empty or failed page
					// is asked for again on the next scroll to the end.
					if(!more.isEmpty()){
						brandList.addAll(more);
						nowpage = msg.arg1;
					}
				}
				adapter.notifyDataSetChanged();
				// Moves touch focus to the first visible row after the refresh.
				listView.getChildAt(0).requestFocusFromTouch();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Parses a response into brand maps and stores its page total in pageTotal. If parsing throws,
	 * the new empty list is returned and pageTotal keeps its value. The local brandList hides the
	 * field.
	 */
	private List<Map<String, String>> getData(String result) {
		List<Map<String, String>> brandList = new ArrayList<Map<String, String>>();
		StringReader read = new StringReader(result);
		InputSource source = new InputSource(read);
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			BrandHandler handler = new BrandHandler();
			sp.parse(source, handler);
			brandList = handler.getBrandList();
			pageTotal = handler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brandList;
	}
	
	/**
	 * Adapter over the list it is given. It keeps its own view for each position instead of
	 * reusing convertView.
	 */
	private class BrandAdapter extends BaseAdapter {
		/**
		 * One view per position, so a row always gets the same view back and its logo is loaded
		 * once.
		 */
		private Map<Integer,View> viewMap=new HashMap<Integer, View>();
		private LayoutInflater inflater;
		private List<Map<String, String>> list;
		public BrandAdapter(Context context, List<Map<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			if(position<list.size()){
				return list.get(position);
			}else{
				return null;
			}
		}
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses position instead.
			return 0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> brand = list.get(position);
			View v=viewMap.get(position);
			BrandHolder holder;
			if(v==null){
				holder = new BrandHolder();
				v = inflater.inflate(R.layout.brand_item, null);
				holder.logo = (ImageView) v.findViewById(R.id.brand_logo);
				holder.name = (TextView) v.findViewById(R.id.brand_name);
				holder.story = (Button) v.findViewById(R.id.brand_story);
				holder.relativeItem = (RelativeLayout)v.findViewById(R.id.relative_brand_item);
				v.setTag(holder);
			}else{
				holder = (BrandHolder) v.getTag();
			}
			// Even and odd rows get different backgrounds.
			if(0 == (position % 2)){
				holder.relativeItem.setBackgroundResource(R.xml.bg_gray);
			}else{
				holder.relativeItem.setBackgroundResource(R.xml.bg_gray2);
			}
			holder.name.setText(brand.get("name"));
			
			if(brand.get("ima") != null && !"".equals(brand.get("ima"))){
				// The drawing-cache flag marks that a logo load has already started for this view,
				// so a reused row view does not start another AsyncImageLoader.
				if(!holder.logo.isDrawingCacheEnabled()){
					holder.logo.setTag(brand.get("ima"));
		            new AsyncImageLoader(holder.logo).execute(brand.get("ima"));
		            holder.logo.setDrawingCacheEnabled(true);
				}
			}else{
				holder.logo.setImageResource(R.drawable.nopic);
			}
			
			// Without a "url", the story button gets the disabled background and no click action.
			if(brand.get("url") != null && !"".equals(brand.get("url"))){
				holder.story.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					    // Type "2" opens the url in HtmlActivity; type "1" plays a video; any
					    // other type only shows a message.
					    if(brand.get("type").equals("2")){
							Intent intent = new Intent();
							intent.setClass(BrandListActivity.this,HtmlActivity.class);
							intent.putExtra("url", brand.get("url"));
							intent.putExtra("title", "品牌故事");
							startActivity(intent);
					    }else if(brand.get("type").equals("1")){
					        SharedPreferences cachePrefs = getSharedPreferences("cache",Context.MODE_PRIVATE);
					        // The "cache" preferences map a video url to a downloaded file path;
					        // an empty path means it must be downloaded first.
					        String filepath = cachePrefs.getString(brand.get("url"), "");
                            if("".equals(filepath)){
                                progressDialog = new ProgressDialog(BrandListActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setTitle(R.string.dialog_title);
                                progressDialog.setMessage(getString(R.string.msg_mediainfo_media_loading));
                                progressDialog.setIndeterminate(false);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                                // The download reports back to DownloadHandler, which closes this
                                // dialog and plays the file.
                                new Thread(new CommonDownloadThread(BrandListActivity.this,
                                		brand.get("url"), 655014,
                                        new DownloadHandler(),true)).start();
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(BrandListActivity.this, VideoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("path", filepath);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
					    }else{
					        Toast.makeText(BrandListActivity.this, getString(R.string.msg_brand_introduce_null), Toast.LENGTH_SHORT).show();
					    }
					}
				});
			}else{
				holder.story.setBackgroundResource(R.drawable.btn_pinpaigushi_disable);
				holder.story.setOnClickListener(null);
			}
			viewMap.put(Integer.valueOf(position), v);
			return v;
		}
	}
	
	protected class BrandHolder {
		public ImageView logo;
		public TextView name;
		public Button story;
		public RelativeLayout relativeItem;
	}
	
	/**
	 * Receives the callbacks from CommonDownloadThread for story videos; progress callbacks do
	 * nothing, so only the spinner shows.
	 */
	class DownloadHandler extends CommonDownloadHandler{
    	
        protected void handleDownloadVisable(int filesize) {

        }
        
        protected void handleDownloadProcess(int filesize, int downLoadFileSize) {

        }
        
        protected void handleDownloadFinish(String filepath) {
            progressDialog.dismiss();
            // Skips playback if Back was pressed while downloading.
            if(!isExit){
            	Intent intent = new Intent();
                intent.setClass(BrandListActivity.this, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", filepath);
                intent.putExtras(bundle);
                startActivity(intent); 	
            }
        }

		@Override
		protected void handleMemoryUseup() {
			progressDialog.dismiss();
            Toast.makeText(BrandListActivity.this, 
            		getString(R.string.alert_msg_sdcard_null), 
            		Toast.LENGTH_SHORT).show();
			
		}
		
		@Override
		protected void handleCreatedFail() {
			progressDialog.dismiss();
            Toast.makeText(BrandListActivity.this,
            		getString(R.string.alert_msg_sdcard_exception), 
            		Toast.LENGTH_SHORT).show(); 
		}
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only records the Back press; the super result is returned, so Back still behaves
			// normally.
			isExit = true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
