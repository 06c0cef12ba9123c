/*
 * Shows the device's scan history as a paged list. The first page and the total page count arrive
 * in the launching intent, and later pages of ten are fetched from the server when the user
 * scrolls to the bottom. onScrollStateChanged starts a background thread that posts the raw XML
 * reply to handler. On the main thread handler parses the reply through getData, appends the rows
 * to the list it shares with the adapter, and only then advances nowpage; getData also refreshes
 * pageTotal. Tapping a row sends that row's code to NetworkWaitActivity as a product lookup.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ScanHistory;
import com.lorletia.module.flashbuy.saxparser.ScanHistoryHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * 描述 [扫码历史]
 * 
 */
public class ScanHistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    
    // 日志标签
    private static final String TAG = "ScanHistoryActivity";
    
    private Button hot;
    
    private Button scanner;
    
    private Button trolley;
    
    private Button more;
    
    private NavigationBarHelper nHelper;
    
    private SharedPreferences userInfo;
    
    /**
     * Cart count, re-read from the "UserInfo" preferences in every onResume and passed to
     * gotoTrolley when that button is tapped.
     */
    private int count;
    
    /**
     * Device identifier read once in onCreate, defaulting to an empty string, and embedded in both
     * the product request and the history-page request.
     */
    private String imei;
    
    private ListView listView;
    
    /**
     * The same list object the adapter holds, so rows appended in handler appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<ScanHistory> list;
    
    /**
     * Position of the last visible row, footer included, compared with adapter.getCount(), which
     * counts data rows only. With 10 rows the footer sits at position 10; first visible 3 and 8
     * visible gives 3 + 8 - 1 = 10, which equals the count, so a load starts once scrolling stops.
     */
    private int lastItem = 0;
    
    private int nowpage = 0;
    
    /**
     * Set from the intent, then overwritten by every reply parsed in getData.
     */
    private int pageTotal = 0;
    
    private ProgressBar progressBar;
    
    LinearLayout loadingLayout;
    
    /**
     * Kept so that only one page load runs at a time; a new one starts only when this is null or
     * has finished.
     */
    private Thread thread;
    
    ScanHistoryAdapter adapter;
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A tap on the loading footer has position list.size(), so this check ignores it; with
            // no network the tap is also ignored.
            if (position < list.size()) {
                if (NetworkState.isNetworkAvailable(ScanHistoryActivity.this)) {
                    getProductByCode(list.get(position).getCode());
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //加入Activity到管理器
        ActivityList.addList(this);
        
        // The custom title feature has to be requested before setContentView, and setFeatureInt
        // can only apply the title layout after the content is set.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.scan_history);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView titleTextView = (TextView)this.findViewById(R.id.txt_title);
        titleTextView.setText("扫码历史");
        this.nHelper = new NavigationBarHelper(this);
        
        userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        imei = userInfo.getString("imei", "");
        
        // Page 1 arrives through the intent extras. Each background load requests nowpage + 1 and
        // nowpage advances only after that page is added, so the first scroll load asks for page 2.
        nowpage = 1;
        // initView runs first because it finds listView and adds the footer, which
        // setScanHistoryList then needs and may remove.
        initView();
        setScanHistoryList();
    }
    
    /**
     * 将打包的取值赋给列表
     */
    private void setScanHistoryList() {
        // 取出打包的list数据
        Bundle bundle = getIntent().getExtras();
        // The launching intent has to carry "pageTotal" and the serialized "shList".
        pageTotal = bundle.getInt("pageTotal");
        list = (List<ScanHistory>) bundle.getSerializable("shList");
        
        // 如果有数据则进行展示；没有就显示无历史纪录
        if (list.size() > 0) {
            // In the empty branch below, neither an adapter nor a scroll listener is set, so
            // onScrollStateChanged never runs against a null adapter.
            adapter = new ScanHistoryAdapter(this, list);
            listView.setAdapter(adapter);
            
            if (pageTotal > 1) {
                listView.setOnScrollListener(this);
            } else {
                // With one page there is nothing more to load, so the footer is removed and scroll
                // callbacks are switched off.
                listView.removeFooterView(loadingLayout);
                listView.setOnScrollListener(null);
            }
        } else {
            TextView tv = (TextView) this.findViewById(R.id.sh_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.msg_no_scanhistory);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // 初始化购物车数量
        count = userInfo.getInt("count", 0);
        nHelper.refreshTrolleyNum(count);
    }
    
    /**
     * 初始化布局
     */
    private void initView() {
        listView = (ListView) this.findViewById(R.id.sh_list);
        listView.setOnItemClickListener(listener);
        
        hot = (Button) this.findViewById(R.id.btn_hot);
        scanner = (Button) findViewById(R.id.btn_scanner);
        trolley = (Button) this.findViewById(R.id.btn_trolley);
        more = (Button) this.findViewById(R.id.btn_more);
        
        hot.setOnClickListener(this);
        scanner.setOnClickListener(this);
        trolley.setOnClickListener(this);
        more.setOnClickListener(this);
        
        initPage();
    }
    
    /**
     * 初始化列表底部的分页加载视图
     */
    private void initPage() {
        
        // Builds the footer row: a spinner and a "loading" label centred in a horizontal layout,
        // wrapped in loadingLayout so it can be removed as a single view.
        LinearLayout progressLayout = new LinearLayout(this);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        progressLayout.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        progressLayout.setGravity(Gravity.CENTER);
        
        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingLayout.setGravity(Gravity.CENTER);
        
        listView.addFooterView(loadingLayout);
    }
    
    @Override
    public void onClick(View view) {
        // Routes each navigation button through NavigationBarHelper; the trolley button also
        // receives the count read in the last onResume.
        switch (view.getId()) {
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
            default:
                break;
        }
    }
    
    /**
     * 获取商品信息
     * @param code 条形码
     */
    protected void getProductByCode(String code) {
        // The code is escaped for the XML and codeType is left empty. The request is
        // handed to NetworkWaitActivity together with the raw code.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>"
            + "1.02</version><app>" + "1</app><method>getproduct"
            + "</method><para><codeType></codeType><code>" + TextUtils.htmlEncode(String.valueOf(code)) + "</code><imei>" + imei
            + "</imei><system>android" + android.os.Build.VERSION.RELEASE
            + "</system></para></root>";
        
        Intent intent = new Intent();
        intent.setClass(this, NetworkWaitActivity.class);
        Bundle bundle = new Bundle();
        // NetworkWaitActivity receives the request type, the request XML and the unescaped code.
        bundle.putInt("label", NetworkWaitActivity.GET_PRODUCT);
        bundle.putString("xml", xml);
        bundle.putString("dmcode", code);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 未到最后一页时记录最后可见的条目位置
        if (this.nowpage < this.pageTotal) {
            // While pages remain, the position of the last visible row is recorded for
            // onScrollStateChanged.
            this.lastItem = firstVisibleItem + visibleItemCount - 1;
            // 否则就去掉进度条
        } else {
            // Once nowpage reaches pageTotal the footer is removed; since onScroll keeps firing,
            // this call repeats on every later scroll.
            listView.removeFooterView(loadingLayout);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到最后一条时则开始下载加载剩余的数据
        if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (thread == null || !thread.isAlive()) {
                // 页数加1
                final int page = nowpage + 1;
                thread = new Thread() {
                    public void run() {
                        String loaded = null;
                        try {
                            
                            // 发送请求参数
                            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>"
                                + "1.02</version><app>"
                                + "1</app><method>getScanCodeHistory"
                                + "</method><para><imei>" + imei
                                + "</imei><page>" + page + "</page>"
                                + "<size>10</size></para></root>";
                            List <NameValuePair> params = new ArrayList <NameValuePair>();
                            // The request is posted as two form fields: "key" and "para", the
                            // latter holding the XML above.
                            params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                            params.add(new BasicNameValuePair("para", xml));
                            String result = HttpUtils.getHttpClient().doPost(
                                    params);
                            Log.v(TAG, "request is: " + xml);
                            Log.v(TAG, "response is: " + result);
                            
                            // 交给主线程添加到显示列表
                            loaded = result;
                            
                        } catch (Exception e) {
                            Log.v(TAG, "error info:" + e.getMessage());
                            e.printStackTrace();
                        }
                        // The message is sent even when the request failed, with obj left null, so
                        // handler still refreshes the list.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = loaded;
                        // Carries the requested page so handler can set nowpage to exactly the
                        // page that was loaded.
                        message.arg1 = page;
                        handler.sendMessage(message);
                    }
                };
                thread.start();
            }
        }
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * list, adapter and listView.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null reply or one getData cannot parse adds nothing and leaves nowpage
                    // unchanged.
                    if (msg.obj != null) {
                        List<ScanHistory> data = getData((String) msg.obj);
                        if (data != null) {
                            list.addAll(data);
                            // Assigned from the message rather than incremented, so nowpage always
                            // names the last page actually added.
                            nowpage = msg.arg1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    listView.getChildAt(0).requestFocusFromTouch();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * 解析服务器返回的扫码历史数据，并更新总页数
     * @param result 服务器返回的XML
     * @return 扫码历史列表
     */
    private List<ScanHistory> getData(String result) {
        // When the XML cannot be parsed, null is returned, so nothing is appended and the page is
        // not advanced.
        List<ScanHistory> scanhistoryList = new ArrayList <ScanHistory>();
        StringReader read = new StringReader(result);
        InputSource source = new InputSource(read);
        try {
            // 创建一个XML解析工厂
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 创建一个SAX解析器
            SAXParser sp = spf.newSAXParser();
            // 创建一个解析对象
            ScanHistoryHandler handler = new ScanHistoryHandler();
            // 解析
            sp.parse(source, handler);
            // 获取解析出来的数据
            scanhistoryList = handler.getScanHistoryList();
            
            // Refreshing pageTotal from every reply means onScroll compares nowpage with the
            // server's latest total.
            pageTotal = handler.getPageTotal();
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return scanhistoryList;
    }
    
    /**
     * 扫码历史列表适配器
     */
    class ScanHistoryAdapter extends BaseAdapter {
        
        private LayoutInflater inflater;
        
        private List<ScanHistory> list;
        
        /**
         * 构造方法
         * @param context 上下文
         * @param list 数据集合
         */
        public ScanHistoryAdapter(Context context, List<ScanHistory> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }
        
        @Override
        public int getCount() {
            // Counts data rows only; the footer added by initPage is not included.
            return list.size();
        }
        
        @Override
        public Object getItem(int location) {
            // Positions past the data, such as the footer, yield null.
            if (location < list.size()) {
                return list.get(location);
            }
            
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick works from the position instead.
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScanHistory history = this.list.get(position);
            
            ScanHistoryHolder holder = null;
                // Each call inflates a new scanhistory_item row and looks up its four views.
                holder = new ScanHistoryHolder();
                convertView = inflater.inflate(R.layout.scanhistory_item, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.scanhistory_product);
                holder.code = (TextView) convertView
                        .findViewById(R.id.scanhistory_code);
                holder.time = (TextView) convertView
                        .findViewById(R.id.scanhistory_time);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.scanhistory_item_layout);
            
            // A missing or empty name shows a placeholder instead, while the code and time are
            // always shown.
            if (history.getName() != null && !"".equals(history.getName())) {
                holder.name.setText(history.getName());
            } else {
                // 没有获取到商品数据
                holder.name.setText("[暂无商品信息]");
            }
            
            holder.code.setText(history.getCode());
            holder.time.setText(history.getTime());
            // Rows alternate backgrounds by position: row 0 uses bg_gray, row 1 bg_gray2, row 2
            // bg_gray again.
            holder.layout.setBackgroundResource((position % 2 == 0) ? R.xml.bg_gray
                    : R.xml.bg_gray2);
                    
            return convertView;
        }
    }
    
    /**
     * 列表选项
     */
    protected class ScanHistoryHolder {
        
        public TextView name;
        
        public TextView code;
        
        public TextView time;
        
        public RelativeLayout layout;
    }
}
