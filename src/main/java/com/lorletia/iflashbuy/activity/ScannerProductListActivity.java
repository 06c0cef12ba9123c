/*
 * Shows the products matched by a scan, passed in as a serialized Page, under a theme banner with
 * an optional description, activity dates and a promo video. The grid adapter is given the handler
 * and posts a favorite message with the row position. handleMessage then builds an add or delete
 * favorite request, runs it on a DataThread with that position as its type, and on the finish
 * message flips the row's favorite flag. The video button plays a local copy from external storage
 * if one exists; otherwise it starts a download whose progress handler drives the progress views
 * and opens the player when done. All work from worker threads reaches the screen through
 * handleMessage.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.common.VideoActivity;
import com.lorletia.iflashbuy.adapter.ScannerProductListAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.pojo.Theme;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoThread;
import com.lorletia.iflashbuy.utils.vedio.DownloadVideoHandler;
import com.lorletia.iflashbuy.widget.SGGridView;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.SGScrollView;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ScannerProductListActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Read from the page.key extra; when it is null, initData fills nothing in.
	 */
	private Page page = null;
	private ArrayList<Item> list = new ArrayList<Item>();
	private SGGridView gridView;
	private ScannerProductListAdapter adapter = null;
	private JSONObject jsonObject = null;
	private Thread pageThread;
	private SGScrollView mScrollView = null;
	private LinearLayout.LayoutParams params = null;
	private JsonRequestParam requestParam;
	/**
	 * The item last handled by the favorite cases; reassigned each time.
	 */
	private Item item;

	public static final int RESULT_TYPE_FILTER = 1001;
	public static final String RESULT_TYPE_FILTER_DATA = "JSON";

	private SGImageView mImageView;
	private TextView txtActivityTime;
	private TextView txtShopInfo;

	private ImageView imvPlayVedio;
	/**
	 * Stays empty until a theme supplies a URL, and the video button is hidden while it is empty.
	 */
	private String vedioURL = "";
	private RelativeLayout rlProgressBar;

	private int width = 0;
	private TextView txtPercent;
	private ProgressBar progressBar;
	/**
	 * Read from the theme and handed to the grid adapter; stays 1 when no theme is present.
	 */
	private int startTag = 1;
	private boolean isActivity = true;
	/**
	 * Set once the download reports its size, and checked when the download finishes to decide
	 * whether to open the player.
	 */
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_productlist);

		mContext = this;
		page = (Page) getIntent().getExtras().getSerializable("page.key");
		// The banner height is half the screen width, e.g. 1080 pixels wide gives 1080 by 540.
		// initView later replaces params for the date text, so the banner must take it first.
		width = this.getResources().getDisplayMetrics().widthPixels;
		int height = (int) (width / 2.0);
		params = new LinearLayout.LayoutParams(width, height);
		// These queued messages are handled only after onCreate returns. The switch has no case
		// for start_progress, and stop_progress hides the download progress view.
		handler.obtainMessage(R.id.start_progress).sendToTarget();
		initView();

		initTitleView();
		txtTitle.setText(R.string.txt_scanner_info);

		// Needs mScrollView, which initView sets.
		mScrollView.smoothScrollTo(0, 0);
		initData();
		handler.obtainMessage(R.id.stop_progress).sendToTarget();
	}

	/**
	 * 添加收藏(商品)
	 *
	 * @param item
	 */
	private void doPostAddFavorite(Item item) {
		// Only builds the request into jsonObject; nothing is sent until startThread is called.
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("addFavorite");
		requestParam.setName(item.getName());
		// Type "1" is sent for product favorites, both when adding and when deleting.
		requestParam.setType(String.valueOf(1));
		requestParam.setImage(item.getImageUrl());
		requestParam.setPrice(item.getPrice());
		requestParam.setMprice(item.getMprice());
		jsonObject = JsonRequest.getAddFavorite(this, requestParam);
	}

	/**
	 * 删除收藏(商品)
	 *
	 * @param item
	 */
	private void doPostDelFavorite(Item item) {
		// Builds the delete request into jsonObject, carrying only id, IMEI, method and type, and
		// again leaves the sending to startThread.
		requestParam = new JsonRequestParam();
		requestParam.setId(item.getId());
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setMethod("delFavorite");
		requestParam.setType(String.valueOf(1));
		jsonObject = JsonRequest.getDelFavorite(this, requestParam);
	}

	private void initView() {
		mImageView = (SGImageView) findViewById(R.id.iv_ads_imageview);
		mImageView.setLayoutParams(params);
		txtActivityTime = (TextView) findViewById(R.id.txt_activity_time);
		// The date row is a ninth of the width high, so a width of 1080 pixels gives 120.
		params = new LinearLayout.LayoutParams(width, (int) (width / 9.0));
		txtActivityTime.setLayoutParams(params);

		gridView = (SGGridView) findViewById(R.id.gridview);
		mScrollView = (SGScrollView) findViewById(R.id.sclv_mall);
		txtShopInfo = (TextView) findViewById(R.id.txt_shop_info);
		imvPlayVedio = (ImageView) findViewById(R.id.imv_vedio);
		imvPlayVedio.setOnClickListener(this);
		// A background alpha of 100 out of 255 makes the play button partly see-through.
		imvPlayVedio.getBackground().setAlpha(100);

		rlProgressBar = (RelativeLayout) findViewById(R.id.relative_browser_pro);
		progressBar = (ProgressBar) findViewById(R.id.pro_browser_progress);
		txtPercent = (TextView) findViewById(R.id.txt_browser_percent);
	}

	private void initData() {
		if (page != null) {
			Theme theme = page.getTheme();
			if (theme != null) {
				if (!TextUtils.isEmpty(theme.getImage())) {
					mImageView.setTag(theme.getImage());
					mImageView.LoadImage();
				} else {
					mImageView.setVisibility(View.GONE);
				}
				String desc = theme.getDesc();
				vedioURL = theme.getVedioUrl();
				if (TextUtils.isEmpty(desc)) {
					txtShopInfo.setVisibility(View.GONE);
				} else {
					txtShopInfo.setVisibility(View.VISIBLE);
					txtShopInfo.setText(desc);
				}
				if (TextUtils.isEmpty(vedioURL)) {
					imvPlayVedio.setVisibility(View.GONE);
				} else {
					int padding = getResources().getDimensionPixelSize(
							R.dimen.dimen_3);
					imvPlayVedio.setPadding(padding, padding, padding, padding);
					imvPlayVedio.setVisibility(View.VISIBLE);
				}
				String startDate = theme.getStartDate();
				String endDate = theme.getEndDate();
				if (!TextUtils.isEmpty(startDate)
						&& !TextUtils.isEmpty(endDate)) {
					txtActivityTime.setVisibility(View.VISIBLE);
					// The dates are shown only when both are present, joined by a long dash.
					txtActivityTime.setText("活动时间 : "
							+ startDate + "——" + endDate);
				} else {
					txtActivityTime.setVisibility(View.GONE);
				}
				startTag = theme.getStartTag();
			}
			Data data = page.getDatas();
			if (data != null) {
				// handleMessage uses adapter and list, which are set here only when the page has
				// data.
				list = data.getList();
				adapter = new ScannerProductListAdapter(mContext, handler,
						startTag);
				adapter.setList(list);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				gridView.setFocusable(false);
				mScrollView.smoothScrollTo(0, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imv_vedio:
			playVedio();
			break;
		default:
			break;
		}
	}

	private void playVedio() {
		SharedPreferences cachePrefs = mContext.getSharedPreferences(
				"videoInfo", Context.MODE_PRIVATE);
		// The cache key is the last URL segment, so a URL ending in /clips/promo.mp4 looks for
		// promo.mp4 under iFlashbuy/video on external storage.
		String fileName = vedioURL.substring(vedioURL.lastIndexOf("/") + 1);
		String filepath = cachePrefs.getString(fileName, "");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/iFlashbuy/video/" + fileName);
			// The file on disk decides between download and play. The saved preference path is
			// only written, when it is missing, and is not read for this choice.
			if (!file.exists()) {
				// Both download and play go through the handler instead of running directly here.
				Message msg = handler.obtainMessage(R.id.dowm_video, vedioURL);
				msg.sendToTarget();
			} else {
				if (TextUtils.isEmpty(filepath)) {
					cachePrefs.edit().putString(fileName, file.getPath())
							.commit();
				}
				Message msg = handler.obtainMessage(R.id.play_video);
				Bundle bundle = new Bundle();
				bundle.putString("path", file.getPath());
				bundle.putString("url", vedioURL);
				msg.setData(bundle);
				msg.sendToTarget();

			}
		} else {
			// Without mounted external storage, the user is told to insert a card and nothing
			// plays.
			Toast.makeText(mContext, mContext.getString(R.string.msg_insertcard),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// isActivity gates handleMessage. Messages that arrive while paused or destroyed are
		// dropped, including download progress, except the favorite finish message.
		isActivity = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isActivity = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isActivity = false;
		super.onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		if (isActivity || msg.what == R.id.thread_finish) {
			Bundle bundle = msg.getData();
			int position;
			switch (msg.what) {
			case R.id.thread_finish:
				// arg1 is the row position, passed to startThread as the DataThread type and
				// returned here. The flag is flipped locally from its current value; the response
				// body is not read.
				position = msg.arg1;
				item = list.get(position);
				if (item.getIsFav() == 0) {
					list.get(position).setIsFav(1);
					Toast.makeText(ScannerProductListActivity.this,
							R.string.txt_product_add_fav_succeed,
							Toast.LENGTH_SHORT).show();
				} else {
					list.get(position).setIsFav(0);
					Toast.makeText(ScannerProductListActivity.this,
							R.string.txt_del_fav_succeed, Toast.LENGTH_SHORT)
							.show();
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.thread_failed:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.favorit_msg:
				// The adapter's message gives the row position in arg1, and the row's current flag
				// picks delete or add.
				position = msg.arg1;
				item = list.get(position);
				if (item.getIsFav() == 1) {
					doPostDelFavorite(item);
				} else {
					doPostAddFavorite(item);
				}
				// If an earlier request is still running, startThread sends nothing, so this row's
				// flag is never flipped.
				startThread(msg.arg1);
				break;
			case R.id.showProcess:
				rlProgressBar.setVisibility(View.VISIBLE);
				break;
			case R.id.createProcess:
				// createProcess carries the total size as an Integer, used as the bar's maximum.
				isBack = true;
				progressBar.setMax((Integer) msg.obj);
				break;
			case R.id.hideProcess: {
				rlProgressBar.setVisibility(View.GONE);
				SharedPreferences videoInfo = mContext.getSharedPreferences(
						"videoInfo", Context.MODE_PRIVATE);
				// Records a finished download under "isTrue" in the same preferences file that
				// maps file names to paths.
				videoInfo.edit().putBoolean("isTrue", true).commit();
				if (isBack) {
					Intent intent = new Intent();
					intent.setClass(ScannerProductListActivity.this,
							VideoActivity.class);
					Bundle data = new Bundle();
					// The finished file path arrives as msg.obj.
					data.putString("path", msg.obj.toString());
					intent.putExtras(data);
					startActivity(intent);
				}
				break;
			}
			case R.id.updateProcess:
				// arg1 is the bar position and arg2 the percent shown as text.
				progressBar.setProgress(msg.arg1);
				txtPercent.setText(msg.arg2 + "% ...");
				break;
			case R.id.dowm_video:
				// Without a network the download message is dropped and the progress view stays
				// hidden.
				if (NetworkState.isNetworkAvailable(mContext, true)) {
					rlProgressBar.setVisibility(View.VISIBLE);
					new Thread(new BaseDownloadVideoThread(
							ScannerProductListActivity.this, (String) msg.obj,
							new DownloadVideoHandler(mContext, handler), true,
							0)).start();
				}
				break;
			case R.id.play_video: {
				Intent intent = new Intent();
				intent.setClass(ScannerProductListActivity.this,
						VideoActivity.class);
				Bundle data = new Bundle();
				// The path and URL come from the bundle built in playVedio.
				data.putString("path", bundle.getString("path"));
				data.putString("url", bundle.getString("url"));
				intent.putExtras(data);
				startActivity(intent);
				break;
			}
			case R.id.stop_progress:
				rlProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		return false;
	}

	public void startThread(int type) {
		// Sends whatever jsonObject holds at this moment; only one request runs at a time.
		if (pageThread == null || !pageThread.isAlive()) {
			pageThread = new Thread(new DataThread(handler, jsonObject, type));
			pageThread.start();
		}
	}

	@Override
	protected void recycleBitmap() {
		// Frees images held by the grid's views for the current items.
		BitmapRecycle.recycleBitmap2SGImageView(gridView, list);
	}

}
