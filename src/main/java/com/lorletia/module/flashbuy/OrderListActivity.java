/*
 * Shows the user's order history as a paged list, starting from an XML result handed in through
 * the launching intent and parsed with OrderListHandler. Tapping a row, or the info entry in a
 * row's action dialog, hands a getorderinfo request to NetworkWaitActivity. The same dialog can
 * also cancel or delete the order. Cancel, delete and next-page requests run on worker threads
 * that post HTTP requests and pass the outcome to the handler field, which updates orderList and
 * the list on the UI thread. The fields id, status, handlePosition and orderHandleMsg carry data
 * between the UI thread and those workers.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.Order;
import com.lorletia.module.flashbuy.saxparser.OrderListHandler;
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
 * 历史订单列表
 */
public class OrderListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "OrderListActivity";
	/**
	 * 处理失败
	 */
	protected static final int HANDLE_FAIL = 0;

	/**
	 * 删除订单
	 */
	protected static final int DELETE = 1;

	/**
	 * 取消订单
	 */
	protected static final int CANCEL = 2;
	
	/**
	 * 加载分页
	 */
	protected static final int PAGE = 3;
	
	private ListView listView;
	OrderAdapter adapter;
	private Button hot;
	private Button scanner;
	private Button trolley;
	private Button more;
	/**
	 * Same list object the adapter shows, so adding to or removing from it changes the displayed
	 * rows once the adapter is notified or rebuilt. It stays null until onCreate parses the first
	 * page.
	 */
	private List<Order> orderList = null;
	private NavigationBarHelper nHelper;
	private SharedPreferences userInfo;
	/**
	 * 订单处理结果
	 */
	private String orderHandleMsg = "";
	/**
	 * 订单id
	 */
	private String id = "";
	/**
	 * 订单状态
	 */
	private String status = "";
	private ProgressDialog progressDialog;
	/**导航栏购物车数量 */
	private int count;
	/**
	 * 手机IMEI编码
	 */
	private String imei;
	/**
	 * 快抢用户ID
	 */
	private String userid;
	/**
	 * 当前的页数
	 */
	private int nowpage = 0;
	/**
	 * 历史订单分页数
	 */
	private int pageTotal = 0;
	/**
	 * 标志用来区分是历史订单列表；还是查找历史订单 true--查找历史订单；false--历史订单列表
	 */
	private boolean isSearch = false;
	/**
	 * Row index of the order whose cancel or delete is in progress. It is set on the UI thread
	 * before the worker starts and read by handler when the result comes back, so that order must
	 * still sit at that index.
	 */
	private int handlePosition;
	
	/**
	 * Adapter position of the last visible row, updated by onScroll. It equals adapter.getCount()
	 * when the loading footer is the last visible row.
	 */
	private int lastItem = 0;
	/**
	 * Most recent page-loading worker, kept so that onScrollStateChanged can skip starting another
	 * one while it is still alive.
	 */
	private Thread thread;
	/**
	 * Footer row with a spinner and loading text. It sits at list position orderList.size(), just
	 * past the last order.
	 */
	LinearLayout loadingLayout;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must run before setContentView, which is why the title layout is
		// installed only after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.order_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		((TextView)findViewById(R.id.txt_title)).setText("历史订单");

		// 初始化导航
		nHelper = new NavigationBarHelper(this);

		  // 初始化控件
        initView();

        // 用户信息(登陆后保存的)
        userInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        // Empty strings are used when nothing was stored, and they are then sent as they are in
        // every request built here.
        userid = userInfo.getString("userid", "");
        imei = userInfo.getString("imei", "");
        
        // 获取数据
        String result = getIntent().getExtras().getString("result");
		// The first page arrives already fetched in the result extra, so paging continues from
		// page 1. A null or unparsable result only gets logged by the catch below, which can leave
		// orderList null with no adapter set.
		nowpage = 1;
		try {
			orderList = getData(result);
			setAdapter();
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so that a count written to UserInfo while this activity was
		// paused shows in the navigation bar.
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//设置当前列表
        listView = (ListView) findViewById(R.id.ol_list);
        listView.setOnItemClickListener(listener);

          // 获取按钮并设置监听
          hot = (Button) findViewById(R.id.btn_hot);
          scanner = (Button) findViewById(R.id.btn_scanner);
          trolley = (Button) findViewById(R.id.btn_trolley);
          more = (Button) findViewById(R.id.btn_more);
          hot.setOnClickListener(this);
          scanner.setOnClickListener(this);
          trolley.setOnClickListener(this);
          more.setOnClickListener(this);
          
          // The footer is added here, before onCreate sets any adapter, so it is part of the list
          // from the first layout.
          initPage();

	}

	
	/**
	 * 初始化分页
	 */
	private void initPage() {
	    LinearLayout progressLayout = new LinearLayout(this);
	    progressLayout.setOrientation(LinearLayout.HORIZONTAL);
	    progressBar = new ProgressBar(this);
	    progressBar.setPadding(0, 0, 15, 0);
	    progressLayout.addView(progressBar, new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT, 
	            LinearLayout.LayoutParams.WRAP_CONTENT));
	    
	    TextView textView = new TextView(this);
	    textView.setText("加载中...");
	    textView.setGravity(Gravity.CENTER_VERTICAL);
	    progressLayout.addView(textView, new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT, 
	            LinearLayout.LayoutParams.FILL_PARENT));
	    
	    progressLayout.setGravity(Gravity.CENTER);
	    
	    loadingLayout = new LinearLayout(this);
	    loadingLayout.addView(progressLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
	    
	    loadingLayout.setGravity(Gravity.CENTER);
	    listView.addFooterView(loadingLayout);
	}

	/**
	 * Rebuilds the adapter over orderList. It runs after the first parse and after each successful
	 * delete or cancel. An empty list, for example after deleting the last order, opens
	 * ErrorInfoActivity with the empty-list message and finishes this activity.
	 */
	protected void setAdapter() {
		if (orderList.size() > 0) {
			adapter = new OrderAdapter(this,orderList);
			listView.setAdapter(adapter);
			
	        // Example: when not searching, a pageTotal of 3 keeps the footer and the scroll
	        // listener. A pageTotal of 1 or 0 removes both, so no paging happens.
	        if (!isSearch && pageTotal > 1) {
	            // 设置监听
	            listView.setOnScrollListener(this);
	        } else {
	        	listView.removeFooterView(loadingLayout);

	            // 清除监听器
	            listView.setOnScrollListener(null);
	        }
		} else {
			String message = getString(R.string.msg_orderlist_empty);
			Intent intent = new Intent();
			intent.setClass(OrderListActivity.this, ErrorInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("info", message);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			nHelper.gotoFlashbuyMall(); // 快抢送界面
			break;
		case R.id.btn_scanner:
			nHelper.gotoScanner(); // 扫一扫界面
			break;
		case R.id.btn_trolley:
			nHelper.gotoTrolley(count); // 购物车界面
			break;
		case R.id.btn_more:
			nHelper.gotoMoreAction(); // 更多操作界面
			break;
		}
	}
	
	/**
	 * 点击订单--查询订单详情
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer row has position orderList.size(), so this check ignores taps on it.
			if (position < orderList.size()) {
				// With no network the tap does nothing. Otherwise the request XML and the
				// GET_ORDER_INFO label are passed to NetworkWaitActivity in the intent extras.
				if (NetworkState.isNetworkAvailable(OrderListActivity.this)) {
					// 获取商品信息
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getorderinfo</method><para><quickbuyid>"
					+ userid + "</quickbuyid><imei>"+imei+"</imei>"
					+ "<orderid>"+ orderList.get(position).getOrderid()+"</orderid></para></root>";
					Intent intent = new Intent();
					intent.setClass(OrderListActivity.this, NetworkWaitActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("xml", xml);
					bundle.putInt("label", NetworkWaitActivity.GET_ORDER_INFO);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};


	/**
	 * Keeps the very list reference it is given, so the activity's changes to orderList show here
	 * after notifyDataSetChanged or a rebuild.
	 */
	public class OrderAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Order> list;
        public OrderAdapter(Context context,List<Order> list) {
        	inflater = LayoutInflater.from(context);
        	this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position < list.size()? list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Click handling works from the position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Order order = list.get(position);
            OrderViewHolder holder = new OrderViewHolder();
			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listeners capture that call's order and position.
			convertView = inflater.inflate(R.layout.order_item, null);
			
			holder.orderid = (TextView) convertView.findViewById(R.id.order_id);
			holder.productName = (TextView) convertView.findViewById(R.id.order_productname);
			holder.datatime = (TextView) convertView.findViewById(R.id.order_time);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.action = (Button) convertView.findViewById(R.id.order_btn);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.order_item);
			holder.orderid.setText("订单号:"+order.getOrderid());
			holder.productName.setText(order.getProductName());
			holder.datatime.setText("下单时间:"+order.getDatatime());
			// Even positions use bg_gray and odd ones use bg_gray2, so rows 0, 2 and 4 share one
			// background.
			holder.layout.setBackgroundResource(position % 2 == 0 ? R.xml.bg_gray : R.xml.bg_gray2);
			// The status must be a decimal integer string or parseInt throws. Codes with no case
			// below, such as 4, 14 or 15, leave the status view with whatever text the layout
			// gives it.
			int orderStatusNum = Integer.parseInt(order.getStatus());
			switch (orderStatusNum) {
			case 0:// 订单处理完毕
				holder.status.setText(R.string.status_dispposaled);
				break;
			case 1:// 订单处理中
				holder.status.setText(R.string.status_dispposaling);
				break;
			case 2:// 未处理
				holder.status.setText(R.string.status_nodispposal);
				break;
			case 3:// 取消订单
				holder.status.setText(R.string.status_canceled);
				break;
			case 5: // 商家确认订单
				holder.status.setText(R.string.status_confirmed);
				break;
			case 6: // pos订单作废
				holder.status.setText(R.string.status_disable);
				break;
			case 7: // 配送
				holder.status.setText(R.string.status_distributing);
				break;
			case 8: // 配送完成
				holder.status.setText(R.string.status_distributed);
				break;
			case 9: // 清帐完成
				holder.status.setText(R.string.status_cleared);
				break;
			case 10: // 订单过期
				holder.status.setText(R.string.status_overdue);
				break;
			case 11: // POS 交易成功
				holder.status.setText(R.string.status_payed);
				break;
			case 12: // POS 未交易
				holder.status.setText(R.string.status_notpay);
				break;
			case 13: // POS 同步失败
				holder.status.setText(R.string.status_return);
				break;
			case 16: // 保存中
				holder.status.setText(R.string.status_saved);
				break;
			}
			// The action button opens a dialog built from order_operate with info, cancel and
			// delete entries. Each entry dismisses the dialog only when the network is available.
			holder.action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View menuView = LayoutInflater.from(OrderListActivity.this).inflate(
							R.layout.order_operate, null);
					final AlertDialog dialog = new AlertDialog.Builder(OrderListActivity.this).create();
					dialog.setTitle(R.string.dialog_msg_title);// 标题
					dialog.setView(menuView);
					dialog.show();
					TextView info = (TextView) menuView.findViewById(R.id.order_operate_info);
					TextView cancel = (TextView) menuView.findViewById(R.id.order_operate_cancel);
					TextView delete = (TextView) menuView.findViewById(R.id.order_operate_delete);
					// Info sends the same getorderinfo request as tapping the row.
					info.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (NetworkState.isNetworkAvailable(OrderListActivity.this)) {
								dialog.dismiss();
								String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>" +
								"getorderinfo</method><para><quickbuyid>" + userid + "</quickbuyid><imei>"+imei+"</imei>"
								+ "<orderid>"+ order.getOrderid()+"</orderid></para></root>";
								Intent intent = new Intent();
								intent.setClass(OrderListActivity.this, NetworkWaitActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("xml", xml);
								bundle.putInt("label", NetworkWaitActivity.GET_ORDER_INFO);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (NetworkState.isNetworkAvailable(OrderListActivity.this)) {
								dialog.dismiss();
								// Only statuses 2, 12 and 16 may be cancelled. For example, an
								// order with status 0 gets the toast instead and no request is
								// sent.
								if (order.getStatus() != null && 
										(order.getStatus().equals("2") || order.getStatus().equals("12") || order.getStatus().equals("16"))) {
									// These fields are written before the worker starts, because
									// CancelOrder reads id and status to build its request.
									id = order.getOrderid();
									status = order.getStatus();
									handlePosition = position;
									// A new non-cancellable spinner blocks further taps until
									// handler dismisses it when the result arrives.
									progressDialog = new ProgressDialog(OrderListActivity.this);
									progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
									progressDialog.setTitle("提示");// 设置标题
									progressDialog.setMessage(getString(R.string.dialog_handling));// 设置提示信息
									progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
									progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
									progressDialog.show();
									new Thread(new CancelOrder()).start();
								} else {
									String msg = "对不起，当前状态您不能取消订单！";
									Toast.makeText(OrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					delete.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							if (NetworkState.isNetworkAvailable(OrderListActivity.this)) {
								dialog.dismiss();
								// Unlike cancel, delete has no status check and only records the
								// order id and row position.
								id = order.getOrderid();
								handlePosition = position;
								progressDialog = new ProgressDialog(OrderListActivity.this);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
								progressDialog.setTitle("提示");// 设置标题
						        progressDialog.setMessage(getString(R.string.dialog_handling));// 设置提示信息
						        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
						        progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
						        progressDialog.show();
								new Thread(new DeleteOrder()).start();
							}
						}			
					});		
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Groups one row's views. getView makes a new instance on every call and does not attach it to
	 * the row.
	 */
	protected class OrderViewHolder {
		public TextView orderid;
		public TextView productName;
		public Button action;
		public TextView status;
		public TextView datatime;
		public RelativeLayout layout;
	}
	
	/**
	 * 将接受下来的xml文档解析成订单列表
	 */
	private List<Order> getData(String xmlStr){
		// Starts empty, so a parse failure before getList returns an empty list rather than null.
		// In that case pageTotal keeps its previous value.
		List<Order> orderList = new ArrayList<Order>();
		// A null xmlStr makes StringReader throw here, outside the try, so the exception reaches
		// the caller.
		StringReader read = new StringReader(xmlStr);
		InputSource source = new InputSource(read);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			OrderListHandler handler = new OrderListHandler();
			parser.parse(source, handler);
			orderList = handler.getList();
			pageTotal = handler.getPageTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}
    /**
     * 删除订单线程
     */
	class DeleteOrder implements Runnable {
		@Override
		public void run() {
			try {
				String xmlDeleteOrderStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><app>1</app><method>deleteorder</method><para><imei>"+imei+"</imei><quickbuyid>"+userid+
				"</quickbuyid><orderid>"+id+"</orderid></para></root>";  
			    List<NameValuePair> param = new ArrayList<NameValuePair>();  
			    param.add(new BasicNameValuePair("key", "123456"));  
			    param.add(new BasicNameValuePair("para", xmlDeleteOrderStr));
			    String response = HttpUtils.getHttpClient().doPost(param);
			    Log.v(TAG, "deleteorder request is: " + xmlDeleteOrderStr);
		  	    Log.v(TAG, "deleteorder response is: " + response);
				// A null or empty response is treated as a failed request. The else branch then
				// picks the user message from ExceptionType.
				if(response != null && !response.equals("")){   
					StringReader read = new StringReader(response);
					InputSource source = new InputSource(read);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					OrderListHandler oHandler = new OrderListHandler();
					sp.parse(source, oHandler);
					String state = oHandler.getState();
					// The server message is stored before the branch so that handler shows it on
					// success and on rejection alike.
					orderHandleMsg = oHandler.getMessage();
					if (state.equals("0")) {// 正常返回信息
						Message message = new Message();
						message.what = DELETE;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = HANDLE_FAIL;
						handler.sendMessage(message);
					}
				} else {
					// The message depends on the exception kind that ExceptionType reports. Any
					// other kind falls back to the response-exception text.
					switch (ExceptionType.getExceptionType()) {
					case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_request_timeout_exception);
						break;
					case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_connect_timeout_exception);
						break;
					case ExceptionType.SAXXML_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_saxxml_exception);
						break;
					case ExceptionType.REQUEST_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_request_exception);
						break;
					case ExceptionType.RESPONSE_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_response_exception);
						break;
					default:
						orderHandleMsg = getString(R.string.msg_response_exception);
						break;
					}
					
					Message message = new Message();
					message.what = HANDLE_FAIL;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				 Log.v(TAG, "error info:" + e.getMessage());
				 // Any exception, a missing state included, ends with the generic response message
				 // and HANDLE_FAIL, so the spinner is still dismissed.
				 orderHandleMsg = getString(R.string.msg_response_exception);
				 handler.sendEmptyMessage(HANDLE_FAIL);
			}

		}
	}
	
	/**
	 * 取消订单线程
	 */
	class CancelOrder implements Runnable {
		@Override
		public void run() {
			try {
				// Follows the same flow as DeleteOrder. The canncelorder request also carries the
				// status recorded on the UI thread, and success is reported as CANCEL.
				String xmlCancelOrderStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><app>1</app><method>canncelorder</method><para><imei>"+imei+"</imei><quickbuyid>"+userid+
				"</quickbuyid><orderid>"+id+"</orderid><status>"+status+"</status></para></root>";      
			    List<NameValuePair> param = new ArrayList<NameValuePair>();  
			    param.add(new BasicNameValuePair("key", "123456"));  
			    param.add(new BasicNameValuePair("para", xmlCancelOrderStr));
			    String response = HttpUtils.getHttpClient().doPost(param);
			    Log.v(TAG, "canncelorder request is: " + xmlCancelOrderStr);
		  	    Log.v(TAG, "canncelorder response is: " + response);
				if(response != null && !response.equals("")){   
					StringReader read = new StringReader(response);
					InputSource source = new InputSource(read);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					OrderListHandler oHandler = new OrderListHandler();
					sp.parse(source, oHandler);
					String state = oHandler.getState();
					orderHandleMsg = oHandler.getMessage();
					if (state.equals("0")) {// 正常返回信息
						Message message = new Message();
						message.what = CANCEL;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = HANDLE_FAIL;
						handler.sendMessage(message);
					}
				} else {
					switch (ExceptionType.getExceptionType()) {
					case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_request_timeout_exception);
						break;
					case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_connect_timeout_exception);
						break;
					case ExceptionType.SAXXML_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_saxxml_exception);
						break;
					case ExceptionType.REQUEST_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_request_exception);
						break;
					case ExceptionType.RESPONSE_EXCEPTION:
						orderHandleMsg = getString(R.string.msg_response_exception);
						break;
					default:
						orderHandleMsg = getString(R.string.msg_response_exception);
						break;
					}
					
					Message message = new Message();
					message.what = HANDLE_FAIL;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				 Log.v(TAG, "error info:" + e.getMessage());
				 orderHandleMsg = getString(R.string.msg_response_exception);
				 handler.sendEmptyMessage(HANDLE_FAIL);
			}

		}
	}


	/**
	 * 刷新界面
	 */
	Handler handler = new Handler() {
		// The Handler is created with the activity on the main thread, so the list and view
		// changes here run on the UI thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLE_FAIL:
				// On failure only the spinner and the toast change. orderList and the rows stay as
				// they were.
				progressDialog.dismiss();
				if(orderHandleMsg!=null&&!"".equals(orderHandleMsg)){
					Toast.makeText(OrderListActivity.this, orderHandleMsg, Toast.LENGTH_SHORT).show();
				}	
				break;
			case DELETE:
				progressDialog.dismiss();
				// The row at handlePosition is dropped and the adapter rebuilt. If this empties
				// the list, setAdapter closes the screen.
				orderList.remove(handlePosition);
				setAdapter();
				if(orderHandleMsg!=null&&!"".equals(orderHandleMsg)){
					Toast.makeText(OrderListActivity.this, orderHandleMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case CANCEL:
				progressDialog.dismiss();
				// The row is marked locally with status 3, the cancelled code, instead of fetching
				// the list again.
				orderList.get(handlePosition).setStatus("3");
				setAdapter();
				if(orderHandleMsg!=null&&!"".equals(orderHandleMsg)){
					Toast.makeText(OrderListActivity.this, orderHandleMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case PAGE:
				// A null page, from a failed or empty response, leaves nowpage alone, so the next
				// scroll asks for the same page again.
				if (msg.obj != null) {
					orderList.addAll((List<Order>) msg.obj);
					++nowpage;
				}
				adapter.notifyDataSetChanged();
	            // This needs at least one visible child; after notifyDataSetChanged the first
	            // visible row takes touch focus.
	            listView.getChildAt(0).requestFocusFromTouch();
			    break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        //如果当前页数小于总页数
        if (nowpage < pageTotal) {
            // Example: firstVisibleItem 5 and visibleItemCount 6 give lastItem 10. With 10 orders
            // the footer is at position 10, so lastItem then equals adapter.getCount().
            lastItem = (firstVisibleItem + visibleItemCount) - 1;
        } else {
            // Once every page is loaded the footer is removed. Later scroll events call
            // removeFooterView again, which does nothing once the footer is gone.
            listView.removeFooterView(loadingLayout);
        }
	}

	/**
	 * 用来创建子线程请求分页数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when scrolling stops with the footer as the last visible row.
        if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            // 启动线程获取分页数据
            if (thread != null && thread.isAlive())
                return;

            // The alive check above allows one page request at a time, so a second idle scroll
            // cannot ask for the same page while the first request is still running.
            thread = new Thread() {
                @Override
                public void run() {
                    List<Order> pageList = null;
                    try {
                        // The request asks for the page after nowpage, so the first scroll asks
                        // for page 2 after onCreate set it to 1. nowpage is raised on the UI
                        // thread only once that page has arrived.
                        String xmlpNextpage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>orderlist</method><para><quickbuyid>" + userid+"</quickbuyid>" +
                        		"<imei>"+imei+"</imei>"+"<size>10</size><page>"+(nowpage + 1)+"</page></para></root>";
                        		
                        List<NameValuePair> param = new ArrayList<NameValuePair>();  
            			    param.add(new BasicNameValuePair("key", "123456"));  
            			    param.add(new BasicNameValuePair("para", xmlpNextpage));
            			    String response = HttpUtils.getHttpClient().doPost(param);
            			    Log.v(TAG, "request is: " + xmlpNextpage);
            		  	    Log.v(TAG, "response is: " + response);
                        // getData also overwrites pageTotal from this response. The new rows are
                        // added to the adapter's list on the UI thread when PAGE is handled.
                        if (response != null && !response.equals("")) {
                            pageList = getData(response);
                        }

                    } catch (Exception e) {
                        Log.v(TAG, "error info:" + e.getMessage());
                        e.printStackTrace();
                    }

                    // A message is sent even when the request failed, with a null obj, so the
                    // handler always refreshes the list.
                    Message message = new Message();
                    message.what = PAGE;
                    message.obj = pageList;
                    handler.sendMessage(message);
                }

            };

            thread.start();
        }
	}

}
