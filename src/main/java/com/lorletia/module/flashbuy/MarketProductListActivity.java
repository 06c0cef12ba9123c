/*
 * Shows a paged list of one market's products, starting from a first page that the launching
 * intent passes in, and lets the user search within the market and category, open a product's
 * details or add it to favourites. The list contents, the current page, the page total and the
 * search flag are fields shared between the UI thread and short-lived worker threads. The workers
 * send results back through the handler, which shows the favourite result or refreshes the list.
 * Scrolling to the loading footer fetches the next page, and a successful search replaces the list
 * so that later pages continue that search rather than the category listing.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.lorletia.module.flashbuy.data.PageData;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.saxparser.ProductListHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.AsyncImageLoader;
import com.lorletia.module.utils.SearchHandler;
import com.lorletia.module.utils.SearchThread;
import com.lorletia.utils.FormatUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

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

public class MarketProductListActivity extends Activity implements OnClickListener, OnScrollListener {
    private static final String TAG = "ProdcutListCommentActivity";

    private TextView textView;
    private ListView listView;
    private RelativeLayout relative_draw;
    private EditText edit_search;
    private Button btn_search;
    private ProgressDialog progressDialog;

    private Button hot;
    private Button scanner;
    private Button trolley;
    private Button more;
    private NavigationBarHelper nHelper;

    private String imei;

    ProductAdapter adapter;

    private SharedPreferences userInfo;
    /**
     * Trolley item count, reread from preferences on every resume and passed on when the trolley
     * button opens the trolley.
     */
    private int count;
    private List<Product> productList;

    /**
     * Written by the favourite worker thread before it sends message 0, and read by the handler
     * when it shows the result toast.
     */
    private String addFavoMsg = "";
    Thread searchThread;
    LinearLayout loadingLayout;
    /**
     * Index of the last visible row, counting the footer row, as recorded by onScroll; the next
     * page is requested only when this equals the adapter's product count.
     */
    private int lastItem = 0;
    /**
     * Highest page already shown. It is 1 after onCreate or a search and only advances when a
     * fetched page has actually been appended.
     */
    private int nowpage = 0;
    /**
     * Page total from the intent or from the latest search; once nowpage reaches it, onScroll
     * removes the footer and stops listening.
     */
    private int pageTotal = 0;
    private ProgressBar progressBar;
    /**
     * The page loader thread; a new load starts only when this is null or has finished, so at most
     * one page request runs at a time.
     */
    private Thread thread;
    /**
     * Product id for the favourite request, set just before each AddFavoriten starts and read by
     * that thread.
     */
    private String id;
    /**
     * Switches page loads from the category listing request to the keyword search request. It is
     * never cleared, so once a search succeeds the rest of the screen's paging uses search.
     */
    private boolean isSearch = false;
    private String categoryid = "";
    private String marketid = "";
    /**
     * Encoded keyword of the last successful search, reused for each of its later page requests.
     */
    private String searchKeyword = "";
    /**
     * Keyword of the search in flight; it becomes searchKeyword only if that search returns
     * products, so a failed or empty search leaves paging unchanged.
     */
    private String pendingKeyword = "";

    /**
     * initView runs before any adapter is set, so the footer added in initPage is already attached
     * when the first list appears. The extras must carry a non-null product list, which is used
     * directly as the adapter's backing list, along with the page total and the category and
     * market ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityList.addList(this);
        // title bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.product_list);

        //title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        TextView txt = (TextView) findViewById(R.id.txt_title);
        txt.setText("商品列表");

        nHelper = new NavigationBarHelper(this);

        // initlize views
        initView();

        // user info
        userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        imei = userInfo.getString("imei", "");

        Bundle bundle = getIntent().getExtras();
        productList = (List<Product>) bundle.getSerializable("productlist");
        pageTotal = bundle.getInt("pageTotal");
        categoryid = bundle.getString("categoryid");
        marketid = bundle.getString("marketid");
        nowpage = 1;
        // With a single page (pageTotal 1 or 0) the footer is removed at once and no scroll
        // listener is set, so no further page is ever requested.
        if (productList.size() > 0) {
            adapter = new ProductAdapter(this, productList);
            listView.setAdapter(adapter);
            if (pageTotal > 1) {
                listView.setOnScrollListener(this);
            } else {
                listView.removeFooterView(loadingLayout);
                listView.setOnScrollListener(null);
            }
        } else {
            // An empty first page shows the empty-category text instead, and the search bar is
            // hidden, so no search can be started from this state.
            textView.setVisibility(View.VISIBLE);

            textView.setText(getString(R.string.caregory_product_null));

            edit_search.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the trolley badge each time the screen returns to the front, since another screen
     * may have changed the stored count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count = userInfo.getInt("count", 0);
        nHelper.refreshTrolleyNum(count);
    }

    private void initView() {
        // list view
        textView = (TextView) this.findViewById(R.id.pl_text);
        listView = (ListView) this.findViewById(R.id.pl_list);
        listView.setOnItemClickListener(itemClickListener);

        hot = (Button) this.findViewById(R.id.btn_hot);
        scanner = (Button) this.findViewById(R.id.btn_scanner);
        trolley = (Button) this.findViewById(R.id.btn_trolley);
        more = (Button) this.findViewById(R.id.btn_more);

        hot.setOnClickListener(this);
        scanner.setOnClickListener(this);
        trolley.setOnClickListener(this);
        more.setOnClickListener(this);

        relative_draw = (RelativeLayout) this.findViewById(R.id.relative_pl_draw);
        relative_draw.setVisibility(View.GONE);

        // search bar
        edit_search = (EditText) this.findViewById(R.id.edit_search);
        edit_search.setHint("请输入商品或商铺名称");

        btn_search = (Button) this.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        // initlize paging switch
        initPage();
    }

    /**
     * create paging bar, and add to view
     */
    private void initPage() {
        // The footer is a spinner with a text label, centred inside an outer layout. It is kept in
        // loadingLayout so that later code can remove and re-add it.
        LinearLayout linearPage = new LinearLayout(this);
        linearPage.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        linearPage.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearPage.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        linearPage.setGravity(Gravity.CENTER);

        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(linearPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingLayout.setGravity(Gravity.CENTER);

        listView.addFooterView(loadingLayout);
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
            default:
                break;
        }
    }

    /**
     * Shows a modal spinner, then asks for page 1, 10 items, scope 3, of keyword results within
     * the current market and category. The spinner is dismissed by the search handler's success or
     * error callback. The keyword is UTF-8 encoded before it goes into the XML, and that same
     * encoded form is reused for paging.
     */
    private void searchInfo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("提示");
        progressDialog.setMessage(getString(R.string.dialog_handling));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        String keyword = FormatUtil.encodeUTF8(edit_search.getText().toString());
        pendingKeyword = keyword;

        String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root>" + "<version>1.02</version>" + "<app>1</app>" + "<method>searchInfoByKeyword</method>"
                + "<para><imei>" + this.imei + "</imei><keyword>"+ keyword + "</keyword>" + "<marketid>" + marketid + "</marketid>" + "<cateid>" + categoryid
                +"</cateid><scope>3</scope><page>1</page><size>10</size></para></root>";
        searchThread = new SearchThread(this, new ProductSearchHandler(), data);
        searchThread.start();
    }

    /**
     * handle search result
     */
    class ProductSearchHandler extends SearchHandler {

        /**
         * The response is parsed with ProductListHandler. An empty result leaves the current list
         * untouched and only shows the server's message. A non-empty result becomes the new
         * productList, paging restarts at page 1 with the search's page total, and a new adapter
         * is set. Because productList now refers to another list, any page load still running for
         * the old list is discarded by its identity check.
         */
        @Override
        protected void searchSucceed(String result) {
            progressDialog.dismiss();

            StringReader stringReader = new StringReader(result);
            InputSource inputSource = new InputSource(stringReader);

            ProductListHandler listHandler = new ProductListHandler();
            try {
                SAXParserFactory sf = SAXParserFactory.newInstance();
                SAXParser sp = sf.newSAXParser();
                sp.parse(inputSource, listHandler);
                List<Product> tempList = listHandler.getProductList();
                if (tempList.size() == 0) {
                    String message = listHandler.getMessage();
                    Toast.makeText(MarketProductListActivity.this, message, Toast.LENGTH_SHORT).show();

                } else {
                    // The footer is removed first and re-added only when the search result has
                    // more than one page, so it never appears twice and never appears for a
                    // single-page result.
                    listView.removeFooterView(loadingLayout);

                    productList = tempList;
                    // Once a search result replaces the list, every later page load uses the
                    // keyword request for that search instead of the category listing.
                    isSearch = true;
                    searchKeyword = pendingKeyword;
                    nowpage = 1;
                    pageTotal = listHandler.getPageTotal();
                    if(pageTotal > 1){
                        listView.addFooterView(loadingLayout);
                        listView.setOnScrollListener(MarketProductListActivity.this);
                    }
                    adapter = new ProductAdapter(MarketProductListActivity.this, productList);
                    listView.setAdapter(adapter);
                    // Hides the soft keyboard once results are shown, if a view currently has
                    // focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } catch (Exception e) {
                // Any parse or runtime failure here keeps the previous list and shows the generic
                // response error.
                Log.e(TAG, "error info is: " + e.getMessage());
                Toast.makeText(MarketProductListActivity.this, getString(R.string.msg_response_exception), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void searchError(String errorMsg) {
            progressDialog.dismiss();
            if (errorMsg != null && !"".equals(errorMsg)) {
                Toast.makeText(MarketProductListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Message 0 comes from the favourite thread and closes its spinner, then shows addFavoMsg if
     * there is one. Message 1 comes from the page loader after it has queued the append, so
     * notifyDataSetChanged sees the new rows. The loader sends message 1 even when its request
     * fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    if (addFavoMsg != null && !"".equals(addFavoMsg)) {
                        Toast.makeText(MarketProductListActivity.this, addFavoMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    listView.getChildAt(0).requestFocusFromTouch();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // ---------------- product list

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
            // The check skips the footer row: with 10 products the footer sits at position 10,
            // which equals the list size and is ignored.
            if (position < productList.size()) {
                // Requests product details with scope 1 and reports the Android release in the
                // system tag. NetworkWaitActivity is handed the XML and the label
                // GET_PRODUCT_BY_ID.
                String para =
                        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.02</version>" + "<app>1</app>" + "<method>getProductInfoById</method>"
                                + "<para><imei>" + imei + "</imei>" + "<productid>" + productList.get(position).getId() + "</productid>" + "<scope>1</scope>"
                                + "<system>android" + Build.VERSION.RELEASE + "</system>" + "</para></root>";

                Intent intent = new Intent();
                intent.setClass(MarketProductListActivity.this, NetworkWaitActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
                bundle.putInt("scope", 1);
                bundle.putString("xml", para);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Adapter over the same list object the activity holds in productList, so items appended to
     * productList become visible after notifyDataSetChanged.
     */
    public class ProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Product> list;

        /**
         * One inflated row per position, kept for the adapter's lifetime. getView uses this map
         * instead of convertView, so each position is inflated once and gets its own row view
         * back.
         */
        private Map<Integer, View> viewMap = new HashMap<Integer, View>();

        public ProductAdapter(Context context, List<Product> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position < list.size() ? list.get(position) : null;
        }

        /**
         * Every row reports id 0; the item click handler works from the position, not the id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are looked up by position in viewMap, and a missing row is inflated with its holder
         * attached as the tag. Every call then rebinds the text, prices, background and action
         * listener. Even positions get bg_gray and odd ones bg_gray2, so with rows 0, 1, 2 the
         * backgrounds alternate gray, gray2, gray.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;

            final Product product = list.get(position);
            View view = viewMap.get(position);
            if (view == null) {
                holder = new ProductViewHolder();
                view = inflater.inflate(R.layout.product_item, null);

                holder.image = (ImageView) view.findViewById(R.id.product_image);
                holder.action = (Button) view.findViewById(R.id.product_btn);
                holder.name = (TextView) view.findViewById(R.id.product_name);
                holder.marketPrice = (TextView) view.findViewById(R.id.product_market_price);
                holder.iflashbuyPrice = (TextView) view.findViewById(R.id.product_iflashbuy_price);
                holder.linearWholesale = (LinearLayout) view.findViewById(R.id.linear_wholesale);
                holder.wholesalePrice = (TextView) view.findViewById(R.id.product_iflashbuy_wholesale);
                holder.layout = (RelativeLayout) view.findViewById(R.id.product_item);
                view.setTag(holder);
            } else {
                holder = (ProductViewHolder) view.getTag();
            }

            // refresh
            holder.layout.setBackgroundResource(position % 2 == 0 ? R.xml.bg_gray : R.xml.bg_gray2);

            // A missing or empty market price hides both the price and its label; the
            // strike-through below is applied to the price view in either case.
            holder.name.setText(product.getName());
            // 市场价
            if (product.getMarketPrice() != null && !"".equals(product.getMarketPrice())) {
                holder.marketPrice.setText("￥" + product.getMarketPrice());
            } else {
                // 隐藏市场价
                holder.marketPriceStr = (TextView) view.findViewById(R.id.product_market_pricestr);// 市场价字样
                holder.marketPriceStr.setVisibility(View.GONE);
                holder.marketPrice.setVisibility(View.GONE);
            }

            // 中横线
            holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // 促销价
            holder.iflashbuyPrice.setText("￥" + product.getPrice());
            // The wholesale block is only made visible when a wholesale price exists.
            if (product.getWholesalePrice() != null && !"".equals(product.getWholesalePrice())) {
                holder.linearWholesale.setVisibility(View.VISIBLE);
                holder.wholesalePrice.setText("￥" + product.getWholesalePrice());
            }
            // 产品图片下载
            if (product.getLogoImage() != null && !"".equals(product.getLogoImage())) {
                // The drawing-cache flag marks a row view whose image load has already started.
                // Because each position keeps its own view, the logo is downloaded once per row
                // rather than on every rebind. The URL is stored as the tag before the loader
                // starts.
                if (!holder.image.isDrawingCacheEnabled()) {
                    holder.image.setTag(product.getLogoImage());
                    AsyncImageLoader async = new AsyncImageLoader(holder.image);
                    async.execute(new String[] { product.getLogoImage() });

                    holder.image.setDrawingCacheEnabled(true);
                }
            } else {
                // Products without a logo URL show the nopic drawable.
                holder.image.setImageResource(R.drawable.nopic);
            }

            viewMap.put(position, view);

            // The action button opens a dialog with two choices. The info choice sends the same
            // detail request as tapping the row, without the system tag. The collect choice adds
            // the product to favourites.
            holder.action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(MarketProductListActivity.this);
                    View view = inflater.inflate(R.layout.product_opreate, null);
                    final AlertDialog dialog = new AlertDialog.Builder(MarketProductListActivity.this).create();
                    dialog.setTitle(R.string.dialog_msg_title);
                    dialog.setView(view);
                    dialog.show();

                    TextView info = (TextView) view.findViewById(R.id.txt_product_operate_info);
                    TextView collect = (TextView) view.findViewById(R.id.txt_product_operate_collect);

                    info.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            String para =
                                    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<root>" + "<version>1.02</version>" + "<app>1</app>"
                                            + "<method>getProductInfoById</method>" + "<para><imei>" + imei + "</imei>" + "<productid>" + product.getId()
                                            + "</productid>" + "<scope>1</scope>" + "</para></root>";

                            Intent intent = new Intent();
                            intent.setClass(MarketProductListActivity.this, NetworkWaitActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT_BY_ID);
                            bundle.putInt("scope", 1);
                            bundle.putString("xml", para);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    // Add to collect
                    collect.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no network the tap does nothing and the dialog stays open.
                            // Otherwise the dialog closes, the product id goes into the shared id
                            // field, and a spinner stays up until the handler receives message 0.
                            if (NetworkState.isNetworkAvailable(MarketProductListActivity.this)) {
                                dialog.dismiss();
                                id = product.getId();
                                progressDialog = new ProgressDialog(MarketProductListActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setTitle("提示");
                                progressDialog.setMessage("正在加入收藏，请稍候……");
                                progressDialog.setIndeterminate(false);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                AddFavoriten addFavoriten = new AddFavoriten();
                                new Thread(addFavoriten).start();
                            }
                        }
                    });
                }
            });

            return view;
        }
    }

    /**
     * Holds the views of one inflated product row, attached to that row as its tag. marketPriceStr
     * is looked up only when the market price has to be hidden.
     */
    protected class ProductViewHolder {
        public ImageView image;
        public Button action;
        public TextView name;
        public TextView marketPrice;
        public TextView marketPriceStr;
        public TextView iflashbuyPrice;
        public LinearLayout linearWholesale;
        public TextView wholesalePrice;
        public RelativeLayout layout;
    }

    /**
     * Posts the favourite request off the UI thread and always finishes by sending message 0, so
     * the spinner shown by the collect action is closed on every path. The result text is placed
     * in addFavoMsg before the message is sent.
     */
    class AddFavoriten implements Runnable {
        @Override
        public void run() {
            String para =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root>" + "<version>1.01</version>" + "<app>1</app>" + "<method>addfavoriten</method>" + "<para><imei>"
                            + imei + "</imei>" + "<productid>" + id + "</productid></para>" + "</root>";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "123456"));
            params.add(new BasicNameValuePair("para", para));
            String response = "";
            try {
                // An exception is only logged; the response then stays empty and the failure
                // branch below picks the message.
                response = HttpUtils.getHttpClient().doPost(params);
            } catch (Exception e) {
                Log.v(TAG, "error info:" + e.getMessage());
            }

            // For a null or empty response, the message shown is chosen from the exception
            // category ExceptionType reports. Any category not listed falls back to the response
            // error text.
            if (response == null || "".equals(response)) {
                switch (ExceptionType.getExceptionType()) {
                    case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
                        addFavoMsg = getString(R.string.msg_request_timeout_exception);
                        break;
                    case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
                        addFavoMsg = getString(R.string.msg_connect_timeout_exception);
                        break;
                    case ExceptionType.SAXXML_EXCEPTION:
                        addFavoMsg = getString(R.string.msg_saxxml_exception);
                        break;
                    case ExceptionType.REQUEST_EXCEPTION:
                        addFavoMsg = getString(R.string.msg_request_exception);
                        break;
                    case ExceptionType.RESPONSE_EXCEPTION:
                        addFavoMsg = getString(R.string.msg_response_exception);
                        break;
                    default:
                        addFavoMsg = getString(R.string.msg_response_exception);
                }

                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                return;
            }

            // handler xml
            StringReader sr = new StringReader(response);
            InputSource is = new InputSource(sr);

            // The server's reply is parsed with BaseHandler, and its message text, whatever it
            // says, is what the user sees.
            BaseHandler messageHandler = new BaseHandler();
            // 创建解析工厂
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.parse(is, messageHandler);
                addFavoMsg = messageHandler.getMessage();
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } catch (Exception e) {
                // A parse failure reports the XML error message, and still sends message 0 so the
                // spinner is dismissed.
                addFavoMsg = getString(R.string.msg_saxxml_exception);
                handler.sendEmptyMessage(0);
                Log.e(TAG, "error info:" + e.getMessage());
            }

        }
    }

    /**
     * While pages remain, this only records the last visible index. As soon as nowpage reaches
     * pageTotal, the footer and this listener are removed, which ends paging for the current list.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(nowpage < pageTotal){
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }else{
            listView.removeFooterView(loadingLayout);
            listView.setOnScrollListener(null);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when scrolling stops with the footer visible as the last row. For
        // example, with 10 products, firstVisibleItem 4 and visibleItemCount 7 give lastItem 10,
        // which equals getCount, so page nowpage + 1 is requested.
        if (lastItem == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (thread == null || !thread.isAlive()) {
                // The page number, mode, keyword and list are captured now, so the request and the
                // append both refer to the state at the moment the user scrolled, even if a search
                // finishes meanwhile.
                final int page = nowpage + 1;
                final boolean search = isSearch;
                final String keyword = searchKeyword;
                final List<Product> target = productList;
                thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The request asks for the page after the last one shown; nowpage
                            // advances only once that page has been appended.
                            String xml;
                            if(search){
                                xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                                        + "<root>"
                                        + "<version>1.02</version>"
                                        + "<app>1</app>"
                                        + "<method>searchInfoByKeyword</method>"
                                        + "<para>"
                                        + "<imei>" + imei + "</imei>"
                                        + "<cateid>" + categoryid + "</cateid>"
                                        + "<marketid>" + marketid + "</marketid>"
                                        + "<keyword>" + keyword + "</keyword>"
                                        + "<scope>3</scope>"
                                        + "<page>" + page + "</page>"
                                        + "<size>10</size>" + "</para></root>";
                            }else {
                                // The plain listing asks for the same market and category, 10
                                // items per page, with no keyword or scope.
                                xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                                        + "<root>"
                                        + "<version>1.02</version>"
                                        + "<app>1</app>"
                                        + "<method>getSMProductList</method>"
                                        + "<para>"
                                        + "<imei>" + imei + "</imei>"
                                        + "<cateid>" + categoryid + "</cateid>"
                                        + "<marketid>" + marketid + "</marketid>"
                                        + "<page>" + page + "</page>"
                                        + "<size>10</size>" + "</para></root>";
                            }

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("key", "123456"));
                            params.add(new BasicNameValuePair("para", xml));
                            String result = HttpUtils.getHttpClient().doPost(params);

                            PageData pageData = new PageData();
                            // PageData turns the response into products, and a copy is taken so
                            // the append does not depend on the list PageData returns.
                            final List<Product> pageList = new ArrayList<Product>(pageData.getProductData(result));
                            // The page is appended on the handler's thread, before the refresh
                            // message below, and only while the list it was requested for is
                            // still shown. It goes into the list object the adapter holds.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page is not appended and does not advance nowpage,
                                    // so scrolling to the footer again requests the same page.
                                    if (target == productList && !pageList.isEmpty()) {
                                        productList.addAll(pageList);
                                        nowpage = page;
                                    }
                                }
                            });
                            Log.v(TAG, "request is: "+ xml);
                            Log.v(TAG, "response is: "+ result);
                        }catch (Exception e){
                            Log.v(TAG, "error info:" + e.getMessage());
                            e.printStackTrace();
                        }
                        // Sent after the append was posted, so both run in queue order on the
                        // handler and the refresh follows the new rows. It is also sent after a
                        // failure, and the finished thread then lets a later scroll retry.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                thread.start();
            }

        }
    }
}
