/*
 * Shows one product's detail screen from a Product passed in the launching Intent: prices,
 * description, phone, up to three option spinners, a photo gallery, an optional short video, a
 * draw notice and a media link. onCreate runs initView, getData, bindView and setVideo in that
 * order, because each step reads views or fields that the step before it set. Background work (the
 * photo download with timed rotation, the favourites request and the video download) reports back
 * through the handler field or SingleHandler, which then change the views. Buying writes rows to
 * the local "product" SQLite table and keeps the cart badge count in the "UserInfo" preferences,
 * while isExit stops a finished video from opening once the user has left the screen.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.ImageAdapter;
import com.lorletia.module.flashbuy.data.IndexImageAdapter;
import com.lorletia.module.flashbuy.data.MyHelper;
import com.lorletia.module.flashbuy.pojo.CodeType;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.MediaInfo;
import com.lorletia.module.flashbuy.pojo.Product;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.CommonDownloadHandler;
import com.lorletia.module.utils.CommonDownloadThread;
import com.lorletia.module.utils.MarqueeTextView;
import com.lorletia.module.utils.SaveImage;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class ProductInfoActivity extends Activity implements OnClickListener {

	protected static final int VIDEO_DOWNLOAD_1 = 4;
	protected static final int VIDEO_DOWNLOAD_2 = 5;
	protected static final int VIDEO_DOWNLOAD_3 = 6;
	protected static final int MEMORY_USEUP = 0x7;
	protected static final int ADD_FAVORITES = 0x8;
	protected static final int CREATED_FAIL = 0x9;
	private static final String TAG = "ProductInfoActivity";
	/**
	 * Value from the launching Intent's "dmcode" extra, copied into every cart row this screen
	 * inserts.
	 */
	private String dmcode;
	private String id;
	private String name;
	private String price;
	private String marketPrice;
	private String description;
	private String telephone;
	private String multiMedia;
	private String mediaSize;
	/**
	 * Seconds between automatic photo advances, parsed with Long.parseLong in DownloadPhotoThread;
	 * an empty value or zero turns rotation off.
	 */
	private String playtime;// 滚屏时间
	/**
	 * Only the value "1" lets setVideo show the video area.
	 */
	private String isplay;
	private String selectname1 = "";
	private String selecttype1 = "";
	/**
	 * Maps option display name to option id for the first spinner. It is null when the product has
	 * no first option group, which hides that spinner. The matching _name and _id fields hold the
	 * current choice and stay empty strings until a selection is reported.
	 */
	private Map<String, String> select1_item_map;
	private List<String> select1_item_name_set;
	private String select1_item_name = "";
	private String select1_item_id = "";
	private String selectname2 = "";
	private String selecttype2 = "";
	private Map<String, String> select2_item_map;
	private List<String> select2_item_name_set;
	private String select2_item_name = "";
	private String select2_item_id = "";
	private String selectname3 = "";
	private String selecttype3 = "";
	private Map<String, String> select3_item_map;
	private List<String> select3_item_name_set;
	private String select3_item_name = "";
	private String select3_item_id = "";
	private String ecode;// 企业ID
	private String bcode;// 品牌ID
	/**
	 * Taken from the Intent. A value of 1 hides the brand recommendation area, and the value is
	 * stored with each cart row.
	 */
	private int scope;

	private Button hot;// 抢购
	private Button trolley;// 购物车
	private Button scanner;// 扫码
	private Button more;// 更多
	private TextView txtNumber;

	private Button buy;// 购买
	private Button favoriten;// 加入收藏
	private Button brandCommend;// 品牌推荐
	private RelativeLayout relativeCommend;
	private MarqueeTextView productName;
	private TextView productPrice;
	private TextView productDescription;
	private TextView productTelphone;
	private LinearLayout productTelphoneStr;
	private TextView productMarketprice;
	/**
	 * Local file of the video once it is cached or downloaded; this is what VideoActivity
	 * receives.
	 */
	String path = "";
	Thread videoThread;
	private Thread downloadPhoto;
	private Gallery photoGallery;
	private RelativeLayout relative_index;
	private Gallery indexGallery;
	private LinearLayout linear_index;

	private Button btnLeft;
	private Button btnRight;
	private TextView index;
	private ProgressBar progress_photo;

	/**
	 * Image URLs from the product; setPhoto creates one index dot per URL.
	 */
	private List<String> imaUrlList;
	/**
	 * Images filled by DownloadPhotoThread on its own thread and null until then. The photo click
	 * and right-arrow handlers check for null before using it.
	 */
	private Vector images;

	private TextView percent;
	private TextView percentTitle;
	/**
	 * Read from "isAutomatism" in UserInfo, defaulting to true. When true, the video downloads and
	 * plays without a tap.
	 */
	private boolean isAutomatism;

	private SharedPreferences userInfo;
	private NavigationBarHelper nHelper;

	private LinearLayout linear_wholesaleprice;
	private TextView tv_wholesalePrice;
	private int wholesalecount = 0;
	private String wholesaleprice = "";
	
	private RelativeLayout relative_draw;
	private Button btnConfirm;
	private TextView txtDraw;
	private String isdraw;
	private String drawid;
	private String message = "";
	private String drawTitle;
	
	private TextView tv_select1;
	private TextView tv_select2;
	private TextView tv_select3;
	
	private MediaInfo media = null;
	private RelativeLayout relative_media;
	private MarqueeTextView txtShowMedia;
	private Button btnShowMedia;

	protected static final int GUI_UPDATE_IDENTIFIER = 0x101;
	protected static final int GUI_UPDATE_IDENTIFIER_2 = 2;
	protected static final int GUI_UPDATE_IDENTIFIER_3 = 3;

	private RelativeLayout relative_video;
	private ProgressBar progress_video;

	/**
	 * Position of the highlighted index dot, kept so the old highlight can be cleared when the
	 * selection moves.
	 */
	private int lastIndex = 0;
	private Spinner spinner_select1;
	private Spinner spinner_select2;
	private Spinner spinner_select3;

	/**
	 * Mirrored in the "count" preference. It rises by one for every add, including when an
	 * existing row's amount is raised, so it counts units rather than rows.
	 */
	private int count = 0;// 购物车商品的数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.addList(this);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.product_info);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("商品详细");
		nHelper = new NavigationBarHelper(this);
		// The UserInfo preferences supply the cached device id, the cart count and the auto-play
		// flag, all read before any view is filled.
		userInfo = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		imei = userInfo.getString("imei", "");
		count = userInfo.getInt("count", 0);
		isAutomatism = userInfo.getBoolean("isAutomatism", true);
		// The order matters: getData changes the visibility of views found by initView, bindView
		// reads fields set by getData, and setVideo needs the fileSize parsed in getData.
		initView();
		getData();
		bindView();
		setVideo();
	}

	/**
	 * Looks up every view and makes this activity the click listener for the action and navigation
	 * buttons. The play, draw and media buttons are wired later, and only when their section is in
	 * use. The cart badge is shown only when the stored count is positive.
	 */
	private void initView() {
		productName = (MarqueeTextView) this.findViewById(R.id.txt_product_name);
		productPrice = (TextView) this.findViewById(R.id.txt_product_price);
		productMarketprice = (TextView) this.findViewById(R.id.txt_product_marketprice);
		productTelphone = (TextView) this.findViewById(R.id.txt_product_telphone);
		productTelphoneStr = (LinearLayout) this.findViewById(R.id.txt_product_telphone_str);
		productDescription = (TextView) this.findViewById(R.id.txt_product_description);
		favoriten = (Button) this.findViewById(R.id.btn_product_favoriten);
		buy = (Button) this.findViewById(R.id.btn_product_buy);
		brandCommend = (Button) this.findViewById(R.id.btn_product_brand_commend);
		relativeCommend = (RelativeLayout) this.findViewById(R.id.relative_product_brand_commend);
		gobalance = (Button) this.findViewById(R.id.btn_product_gobalance);
		gobalance.setOnClickListener(this);
		favoriten.setOnClickListener(this);
		buy.setOnClickListener(this);
		brandCommend.setOnClickListener(this);
		relativeCommend.setOnClickListener(this);
		hot = (Button) this.findViewById(R.id.btn_hot);
		scanner = (Button) this.findViewById(R.id.btn_scanner);
		trolley = (Button) this.findViewById(R.id.btn_trolley);
		more = (Button) this.findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(this);

		play = (Button) this.findViewById(R.id.btn_product_play);
		progress_video = (ProgressBar) this.findViewById(R.id.progress_product_video);
		percent = (TextView) this.findViewById(R.id.txt_product_percent);
		percentTitle = (TextView) this.findViewById(R.id.txt_product_percent_title);
		relative_video = (RelativeLayout) this.findViewById(R.id.relative_video);

		photoGallery = (Gallery) this.findViewById(R.id.gallery_product_photo);
		relative_index = (RelativeLayout) this.findViewById(R.id.relative_product_index);
		indexGallery = (Gallery) this.findViewById(R.id.gallery_product_index);
		btnLeft = (Button) this.findViewById(R.id.btn_product_left);
		btnRight = (Button) this.findViewById(R.id.btn_product_right);
		index = (TextView) this.findViewById(R.id.txt_product_index);
		progress_photo = (ProgressBar) this.findViewById(R.id.progress_product_photo);
		Log.v(TAG, "count:" + count);
		txtNumber = (TextView) this.findViewById(R.id.txt_number);
		if (count > 0) {
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(String.valueOf(count));
		}

		tv_select1 = (TextView) findViewById(R.id.txt_product_select1);
		tv_select2 = (TextView) findViewById(R.id.txt_product_select2);
		tv_select3 = (TextView) findViewById(R.id.txt_product_select3);
		spinner_select2 = (Spinner) this.findViewById(R.id.spinner_product_select2);
		spinner_select1 = (Spinner) this.findViewById(R.id.spinner_product_select1);
		spinner_select3 = (Spinner) this.findViewById(R.id.spinner_product_select3);

		txtDraw = (TextView) this.findViewById(R.id.txt_product_isdraw);
		txtDraw.getPaint().setFakeBoldText(true);
		btnConfirm = (Button) this.findViewById(R.id.btn_draw_submit);
		relative_draw = (RelativeLayout) this.findViewById(R.id.relative_product_draw);
		
		txtShowMedia = (MarqueeTextView) this.findViewById(R.id.txt_show_media);
		btnShowMedia = (Button) this.findViewById(R.id.btn_show_media);
		relative_media = (RelativeLayout) this.findViewById(R.id.relative_product_media);

		linear_index = (LinearLayout) this.findViewById(R.id.linear_product_index);
		linear_wholesaleprice = (LinearLayout) this.findViewById(R.id.linear_wholesaleprice);
		tv_wholesalePrice = (TextView) this.findViewById(R.id.txt_wholesale_price);

	}

	/**
	 * Requires Intent extras holding a Product under "product"; a missing bundle or product throws
	 * before anything is shown. Copies the product's fields, then decides which optional sections
	 * stay visible.
	 */
	private void getData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		dmcode = bundle.getString("dmcode");
		scope = bundle.getInt("scope");

		product = (Product) bundle.getSerializable("product");
		id = product.getId();
		name = product.getName();
		price = product.getPrice();
		description = product.getDescription();
		telephone = product.getTelphone();
		marketPrice = product.getMarketPrice();

		wholesaleprice = product.getWholesalePrice();
		wholesalecount = product.getWholesalecount();
		ecode = product.getEnterpriseId();
		bcode = product.getBrandId();
		playtime = product.getPlaytime();
		multiMedia = product.getMultimedia();
		mediaSize = product.getMediaSize();
		isplay = product.getIsplay();
		imaUrlList = product.getImageUrlList();
		// For example, price "9.9" with count 10 shows ￥9.9(10件以上); a count of 0 or less shows the
		// price alone.
		if (wholesaleprice != null && !"".equals(wholesaleprice)) {
			linear_wholesaleprice.setVisibility(View.VISIBLE);
			if (wholesalecount > 0) {
				tv_wholesalePrice.setText("￥" + wholesaleprice + "(" + wholesalecount + "件以上)");
			} else {
				tv_wholesalePrice.setText("￥" + wholesaleprice);
			}
		}
		if (scope == 1) {
			relativeCommend.setVisibility(View.GONE);
		}
		// fileSize keeps -1 when mediaSize is empty, which later keeps the video area hidden. A
		// non-numeric mediaSize makes parseInt throw here.
		if (mediaSize != null && !mediaSize.equals("")) {
			fileSize = Integer.parseInt(mediaSize);
		}
		// Without image URLs the gallery, position text and thumbnail strip are hidden, and no
		// download thread starts.
		if (imaUrlList != null && imaUrlList.size() > 0) {
			setPhoto();
		} else {
			photoGallery.setVisibility(View.GONE);
			index.setVisibility(View.GONE);
			relative_index.setVisibility(View.GONE);
		}

		getSelectData();
		
		isdraw = bundle.getString("isdraw");
		drawid = bundle.getString("drawid");
		message = bundle.getString("message");
		drawTitle = bundle.getString("drawTitle");
		media = (MediaInfo) bundle.getSerializable("media");
		// There are four outcomes. isdraw "1" with a drawid shows the title and enables the submit
		// button. isdraw "1" without a drawid hides the section. Any other isdraw shows the title
		// alone, with no submit button, when a title exists. Otherwise the section is hidden.
		if (isdraw != null && !"".equals(isdraw) && isdraw.equals("1")) {
			if (drawid != null && !"".equals(drawid)) {
				txtDraw.setText(drawTitle);
				btnConfirm.setOnClickListener(this);
			} else {
				relative_draw.setVisibility(View.GONE);
			}
		} else {
			if (drawTitle != null && !"".equals(drawTitle)) {
				txtDraw.setText(drawTitle);
				btnConfirm.setVisibility(View.GONE);
			} else {
				relative_draw.setVisibility(View.GONE);
			}
		}
		
		// The label falls back to a string resource when the media has no display name. Without
		// media, or with any flag other than "1", the whole media row is hidden.
		if (media != null && media.getIsSet().equals("1")) {
			String name = "";
			if (media.getDisplayName() != null && !"".equals(media.getDisplayName())) {
				name = media.getDisplayName();
			} else {
				name = getString(R.string.msg_product_show_media);
			}
			txtShowMedia.setText(name);
			btnShowMedia.setOnClickListener(this);
		} else {
			relative_media.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies up to the first three option groups, by list position, into the three slot fields. A
	 * list with more than three groups matches no case, so the maps keep their initial null and
	 * every spinner is hidden.
	 */
	private void getSelectData() {
		switch (product.getSelectList().size()) {
		case 0:
			select1_item_map = null;
			select2_item_map = null;
			select3_item_map = null;
			break;
		case 1:
			selectname1 = product.getSelectList().get(0).getName();
			selecttype1 = product.getSelectList().get(0).getType();
			select1_item_map = product.getSelectList().get(0).getMap();
			select2_item_map = null;
			select3_item_map = null;
			break;
		case 2:
			selectname1 = product.getSelectList().get(0).getName();
			selecttype1 = product.getSelectList().get(0).getType();
			select1_item_map = product.getSelectList().get(0).getMap();
			selectname2 = product.getSelectList().get(1).getName();
			selecttype2 = product.getSelectList().get(1).getType();
			select2_item_map = product.getSelectList().get(1).getMap();
			select3_item_map = null;
			break;
		case 3:
			selectname1 = product.getSelectList().get(0).getName();
			selecttype1 = product.getSelectList().get(0).getType();
			select1_item_map = product.getSelectList().get(0).getMap();
			selectname2 = product.getSelectList().get(1).getName();
			selecttype2 = product.getSelectList().get(1).getType();
			select2_item_map = product.getSelectList().get(1).getMap();
			selectname3 = product.getSelectList().get(2).getName();
			selecttype3 = product.getSelectList().get(2).getType();
			select3_item_map = product.getSelectList().get(2).getMap();
			break;
		}
	}

	/**
	 * Fills the text views. An empty market price hides both its label and its value, and an empty
	 * phone hides its row. The market price is struck through by adding STRIKE_THRU_TEXT_FLAG to
	 * the paint's existing flags.
	 */
	private void bindView() {
		productName.setText(name);
		productPrice.setText("￥" + price);
		if (marketPrice != null && !"".equals(marketPrice)) {
			productMarketprice.setText("￥" + marketPrice);
			productMarketprice.getPaint().setFlags(productMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			TextView marketPriceStr = (TextView) this.findViewById(R.id.product_marketprice_str);
			marketPriceStr.setVisibility(View.GONE);
			productMarketprice.setVisibility(View.GONE);
		}
		if (telephone != null && !"".equals(telephone)) {
			productTelphone.setText(telephone);
		} else {
			productTelphoneStr.setVisibility(View.GONE);
		}
		if (description != null && !"".equals(description)) {
			productDescription.setText(description);
		} else {
			productDescription.setText("暂无商品详情");
		}
		// Needs the option maps that getData has already filled.
		bindSelect();
	}

	/**
	 * Starts the image download thread, then builds one dot per URL in a centered horizontal row,
	 * with the first dot lit. The photo gallery's selection listener, the arrow buttons and
	 * lastIndex keep exactly one dot lit, and the thumbnail gallery's selection drives the photo
	 * gallery. Any exception while building this is only logged.
	 */
	private void setPhoto() {
		progress_photo.setVisibility(View.VISIBLE);
		downloadPhoto = new Thread(new DownloadPhotoThread());
		downloadPhoto.start();
		try {
			final LinearLayout linear_image = new LinearLayout(this);
			linear_image.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < imaUrlList.size(); j++) {
				ImageView img = new ImageView(this);
				img.setBackgroundResource(R.drawable.circle_0);
				linear_image.addView(img);
			}
			linear_index.addView(linear_image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			linear_image.setGravity(Gravity.CENTER);
			linear_image.getChildAt(0).setBackgroundResource(R.drawable.circle_1);

			indexGallery.setOnItemSelectedListener(indexSelectedListener);
			photoGallery.setOnItemClickListener(photoClickListener);
			photoGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Clears the old dot before lighting the new one. For example, moving from 0
					// to 2 turns dot 0 off and dot 2 on, then lastIndex becomes 2.
					linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
					linear_image.getChildAt(position).setBackgroundResource(R.drawable.circle_1);
					lastIndex = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int selected = photoGallery.getSelectedItemPosition();
					// At position 0 the left arrow does nothing; there is no wrap-around.
					if (selected > 0) {
						linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
						photoGallery.setSelection(selected - 1);
						linear_image.getChildAt(selected - 1).setBackgroundResource(R.drawable.circle_1);
						lastIndex = selected - 1;
					}
				}

			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int selected = photoGallery.getSelectedItemPosition();
					// images is null until the download finishes, so the right arrow does nothing
					// before then. At the last image (size - 1) it also stops.
					if (images != null && selected < images.size() - 1) {
						linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
						photoGallery.setSelection(selected + 1);
						linear_image.getChildAt(selected + 1).setBackgroundResource(R.drawable.circle_1);
						lastIndex = selected + 1;
					}
				}

			});
		} catch (Exception e) {
			Log.v(TAG, "photoGallery error info:" + e.getMessage());
		}
	}

	/**
	 * Keeps the photo gallery on the same position as the thumbnail strip.
	 */
	private OnItemSelectedListener indexSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			photoGallery.setSelection(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Opens PhotoActivity with the whole image vector and the tapped position. Taps before the
	 * download finishes are ignored.
	 */
	private OnItemClickListener photoClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (images != null) {
				Intent intent = new Intent(ProductInfoActivity.this, PhotoActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("images", images);
				bundle1.putInt("position", position);
				intent.putExtras(bundle1);
				startActivity(intent);
			}
		}

	};

	/**
	 * Video size parsed from mediaSize. The value -1 means no size was given, which keeps the
	 * video section hidden.
	 */
	int fileSize = -1;

	int downLoadFileSize;

	String fileEx, fileNa, filename;

	private Button play;

	/**
	 * The "cache" preferences map a media URL to a local file path. The section is shown only for
	 * isplay "1", a non-empty URL and a fileSize above 0. An uncached video downloads at once when
	 * isAutomatism is set, with the play button unfocusable and detached until SingleHandler
	 * finishes; otherwise a tap on play starts the download. A cached video shows 100% and opens
	 * VideoActivity right away if auto-play is on and the user has not left.
	 */
	private void setVideo() {
		SharedPreferences cachePref = getSharedPreferences("cache",MODE_PRIVATE);
		String filepath = cachePref.getString(multiMedia, "");
		if (isplay != null && isplay.equals("1")// 小视频 
				&& multiMedia != null && !multiMedia.equals("") 
				&& fileSize > 0) {
			relative_video.setVisibility(View.VISIBLE);
			if (filepath.equals("")){
				Log.v(TAG,"isAutomatism:"+isAutomatism);
				if (isAutomatism){
					play.setFocusable(false);
					play.setOnClickListener(null);
					videoThread = new CommonDownloadThread(this,multiMedia,fileSize,new SingleHandler(),true);
					videoThread.start();
				}else{
					play.setOnClickListener(this);
				}
			}else{
				path = filepath;
				percent.setText("100%");
				percentTitle.setText(R.string.msg_mediainfo_media_done);
				progress_video.setProgress(R.drawable.productname_bg);
				play.setOnClickListener(this);
				if (isAutomatism){
					Log.v(TAG,"play, exit status is: " + isExit);
					if(!isExit) {
						Intent intent = new Intent();
						intent.setClass(ProductInfoActivity.this, VideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("path", path);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}else{
					play.setOnClickListener(this);
				}
			}
		} else {
			relative_video.setVisibility(View.GONE);
		}
	}

	/**
	 * For each slot with a non-empty map, the label shows the option name plus a colon, and the
	 * spinner lists the map keys in the map's own iteration order. Empty or null maps hide both
	 * the label and the spinner.
	 */
	private void bindSelect() {
		if (select1_item_map != null && !select1_item_map.isEmpty()) {
			tv_select1.setText(selectname1 + ":");
			select1_item_name_set = new ArrayList<String>();
			Set<Map.Entry<String, String>> entries = select1_item_map.entrySet();
			Iterator<Entry<String, String>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				select1_item_name_set.add(entry.getKey());
			}
			ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, select1_item_name_set);
			colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_select1.setAdapter(colorAdapter);
			spinner_select1.setOnItemSelectedListener(select1Listener);
		} else {
			tv_select1.setVisibility(View.GONE);
			spinner_select1.setVisibility(View.GONE);
		}
		
		if (select2_item_map != null && !select2_item_map.isEmpty()) {
			tv_select2.setText(selectname2 + ":");
			select2_item_name_set = new ArrayList<String>();
			Set<Map.Entry<String, String>> entries = select2_item_map.entrySet();
			Iterator<Entry<String, String>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				select2_item_name_set.add(entry.getKey());
			}
			ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, select2_item_name_set);
			sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_select2.setAdapter(sizeAdapter);
			spinner_select2.setOnItemSelectedListener(select2Listener);
		} else {
			tv_select2.setVisibility(View.GONE);
			spinner_select2.setVisibility(View.GONE);
		}
		
		if (select3_item_map != null && !select3_item_map.isEmpty()) {
			tv_select3.setText(selectname3 + ":");
			select3_item_name_set = new ArrayList<String>();
			Set<Map.Entry<String, String>> entries = select3_item_map.entrySet();
			Iterator<Entry<String, String>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				select3_item_name_set.add(entry.getKey());
			}
			ArrayAdapter<String> item3Adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, select3_item_name_set);
			item3Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_select3.setAdapter(item3Adapter);
			spinner_select3.setOnItemSelectedListener(select3Listener);
		} else {
			tv_select3.setVisibility(View.GONE);
			spinner_select3.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the chosen option name and looks up its id in select1_item_map. Both values go into
	 * cart rows and into the duplicate-row query in buyProduct.
	 */
	private OnItemSelectedListener select1Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, // The
															// AdapterView
															// where the
															// selection
															// happened
				View view, // The view within the AdapterView that was
							// clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that is selected
		) {
			Spinner spinner = (Spinner) parent;
			select1_item_name = (String) spinner.getItemAtPosition(position);
			select1_item_id = select1_item_map.get(select1_item_name);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Same as the first slot, for the second option map.
	 */
	private OnItemSelectedListener select2Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, // The
															// AdapterView
															// where the
															// selection
															// happened
				View view, // The view within the AdapterView that was
							// clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that is selected
		) {
			Spinner spinner = (Spinner) parent;
			select2_item_name = (String) spinner.getItemAtPosition(position);
			select2_item_id = select2_item_map.get(select2_item_name);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Same as the first slot, for the third option map.
	 */
	private OnItemSelectedListener select3Listener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, // The
															// AdapterView
															// where the
															// selection
															// happened
				View view, // The view within the AdapterView that was
							// clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that is selected
		) {
			Spinner spinner = (Spinner) parent;
			select3_item_name = (String) spinner.getItemAtPosition(position);
			select3_item_id = select3_item_map.get(select3_item_name);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Set when the user moves to another screen or backs out, and cleared in onResume. A finished
	 * or cached video opens VideoActivity only while this is false.
	 */
	boolean isExit = false;

	@Override
	protected void onResume() {
		super.onResume();
		isExit = false;
		//重新刷新购物车数量
		count = userInfo.getInt("count", 0);
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * Actions that leave the screen set isExit first, so a video download that finishes later will
	 * not open the player on top of the new screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot:
			isExit = true;
			nHelper.gotoFlashbuyMall();
			break;
		case R.id.btn_scanner:
			isExit = true;
			nHelper.gotoScanner();
			break;
		case R.id.btn_trolley:
			isExit = true;
			nHelper.gotoTrolley(count);
			break;
		case R.id.btn_more:
			isExit = true;
			nHelper.gotoMoreAction();
			break;
		// Opens the draw form with request code 0; onActivityResult hides the draw section when
		// the form returns RESULT_OK.
		case R.id.btn_draw_submit:{
			isExit = true;
			Intent isdrawInt = new Intent();
			isdrawInt.setClass(ProductInfoActivity.this, WinnerInfoActivity.class);
			Bundle isdrawBun = new Bundle();
			isdrawBun.putString("message", message);
			isdrawBun.putString("drawid", drawid);
			isdrawInt.putExtras(isdrawBun);
			startActivityForResult(isdrawInt, 0);
		}
			break;
		case R.id.btn_show_media:{
			isExit = true;
			Intent intent = new Intent();
			intent.setClass(this, MediaInfoActivity.class);
			Bundle mediaBundle = new Bundle();
			mediaBundle.putSerializable("media",this.media);
			intent.putExtras(mediaBundle);
			this.startActivity(intent);
		}
			break;
		// Checks the cache again because a download may have completed since setVideo ran. An
		// uncached file starts a download the same way auto mode does.
		case R.id.btn_product_play:{// 播放视频
			SharedPreferences cachePref = getSharedPreferences("cache",MODE_PRIVATE);
			String filepath = cachePref.getString(multiMedia, "");
			if (filepath.equals("")){
				play.setFocusable(false);
				play.setOnClickListener(null);
				videoThread = new CommonDownloadThread(this,multiMedia,fileSize,new SingleHandler(),true);
				videoThread.start();
			}else{
				path = filepath;
				percent.setText("100%");
				percentTitle.setText(R.string.msg_mediainfo_media_done);
				progress_video.setProgress(R.drawable.productname_bg);
				if(!isExit){
					Intent intPlay = new Intent();
					intPlay.setClass(ProductInfoActivity.this, VideoActivity.class);
					Bundle bunPlay = new Bundle();
					bunPlay.putString("path", path);
					intPlay.putExtras(bunPlay);
					startActivity(intPlay);
				}
			}
		}
			break;
		case R.id.btn_product_buy:
			buyProduct();
			break;
		// Works only with a network. A non-cancelable spinner dialog stays up until AddFavoriten
		// dismisses it or sends ADD_FAVORITES. Without a network the tap does nothing.
		case R.id.btn_product_favoriten:// 添加到收藏夹
			if (NetworkState.isNetworkAvailable(ProductInfoActivity.this)) {
				dialog = new ProgressDialog(ProductInfoActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle(R.string.dialog_title);
				dialog.setMessage(getString(R.string.dialog_facorites_adding));
				dialog.setIndeterminate(false);
				dialog.setCancelable(false);
				dialog.show();
				AddFavoriten addFavorites = new AddFavoriten();
				addFavorites.start();
			}
			break;
		case R.id.btn_product_gobalance:// 结算
			goBalance();
			break;
		// Both the row and its button lead to the brand request, and only when the network is
		// available.
		case R.id.relative_product_brand_commend:
		case R.id.btn_product_brand_commend:// 品牌推荐
			if (NetworkState.isNetworkAvailable(ProductInfoActivity.this)) {
				getBrandProduct();
			}
			break;
		}
	}

	private Button gobalance;

	/**
	 * Reads the whole cart table, and a non-empty cart goes straight to the trolley. An empty cart
	 * asks whether to add this product; confirming inserts one row with amount 1, raises the badge
	 * and the stored count, then opens the trolley. The finally block closes the query's database
	 * before the dialog button can be pressed, so the confirm handler opens its own MyHelper
	 * connection.
	 */
	private void goBalance() {
		MyHelper helper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			cursor = db.query("product", null, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				isExit = true;
				nHelper.gotoTrolley(count);
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.alert_msg_title).setMessage(R.string.msg_gobalance_null)
						.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ContentValues values = new ContentValues();
								values.put("dmcode", dmcode);
								values.put("productid", id);
								values.put("name", name);
								values.put("description", description);
								values.put("price", price);
								values.put("amount", 1);
								values.put("telephone", telephone);
								values.put("colorname", select1_item_name);
								values.put("colorid", select1_item_id);
								values.put("sizename", select2_item_name);
								values.put("sizeid", select2_item_id);
								values.put("item3_name", select3_item_name);
								values.put("item3_id", select3_item_id);
								values.put("selectname1", selectname1);
								values.put("selectname2", selectname2);
								values.put("selectname3", selectname3);
								values.put("selecttype1", selecttype1);
								values.put("selecttype2", selecttype2);
								values.put("selecttype3", selecttype3);
								values.put("ecode", (ecode==null?"":ecode));
								values.put("bcode", (bcode==null?"":bcode));
								values.put("logoImage", product.getLogoImage());
								values.put("codetype", CodeType.getCodeType());
								values.put("killflag", product.getKillflag());
								values.put("killid", product.getKillid());
								values.put("wholesaleprice", wholesaleprice);
								values.put("wholesalecount", wholesalecount);
								values.put("scope", scope);
								MyHelper helper = new MyHelper(ProductInfoActivity.this, "product.db", null,MyHelper.VERSION);
								SQLiteDatabase db = helper.getWritableDatabase();
								db.insert("product", "_id", values);
								count++;
								txtNumber.setVisibility(View.VISIBLE);
								txtNumber.setText(String.valueOf(count));
								Editor editor = userInfo.edit();
								editor.putInt("count", count);
								editor.commit();
								if (db != null) {
									db.close();
								}
								if (helper != null) {
									helper.close();
								}
								isExit = true;
								nHelper.gotoTrolley(count);
							}
						}).setNegativeButton(R.string.button_cancel, null).show();
			}
		} catch (Exception e) {
			// Any database error here shows the add-failed toast instead of leaving the screen.
			Log.v(TAG, "error info:" + e.getMessage());
			Toast.makeText(this, R.string.msg_trolley_addno, Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Adds one unit of the product with its current options to the cart. A row matching the
	 * product id and all three option ids (empty strings when a slot is unused) gets its amount
	 * raised. Otherwise a new row is inserted, unless the cart already holds 20 rows.
	 */
	private void buyProduct() {
		MyHelper helper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Cursor cartCursor=null;
		try {
			helper = new MyHelper(this, "product.db", null, MyHelper.VERSION);
			db = helper.getWritableDatabase();
			String sql = "select * from product where productid=? and colorid=? and sizeid=? and item3_id=?";
			cursor = db.rawQuery(sql, new String[] { id,select1_item_id,select2_item_id,select3_item_id });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String amountStr = cursor.getString(cursor.getColumnIndex("amount"));
				String newPrice = cursor.getString(cursor.getColumnIndex("price"));
				// For example, a stored amount of "999" becomes 1000, which exceeds 999, so a
				// warning is shown and nothing is written; "998" becomes 999 and is saved. The
				// early return skips the badge increment, but finally still closes the cursors and
				// the database.
				int newAmount = Integer.parseInt(amountStr) + 1;
				if (newAmount > 999) {
					Toast.makeText(this, R.string.msg_wraning_product_num_overflow, Toast.LENGTH_LONG).show();
					return;
				} else {
					ContentValues values = new ContentValues();
					values.put("amount", newAmount);
					// The stored price is written back unchanged, so the row keeps the price it
					// had when first added.
					values.put("price", newPrice);
					db.update("product", values, "_id=" + Integer.toString(id), null);
				}
			} else {
				cartCursor = db.query("product", null, null, null, null, null, null);
				// The limit counts rows, meaning distinct product and option combinations, not
				// units. At 20 rows a new combination is refused.
				if(cartCursor.getCount()>=20){
					Toast.makeText(this, R.string.msg_product_type_num,Toast.LENGTH_LONG).show();
					return;
				}else{
					ContentValues values = new ContentValues();
					values.put("dmcode", dmcode);
					values.put("productid", id);
					values.put("name", name);
					values.put("description", description);
					values.put("price", price);
					values.put("amount", 1);
					values.put("telephone", telephone);
					values.put("colorname", select1_item_name);
					values.put("colorid", select1_item_id);
					values.put("sizename", select2_item_name);
					values.put("sizeid", select2_item_id);
					values.put("item3_name", select3_item_name);
					values.put("item3_id", select3_item_id);
					values.put("selectname1", selectname1);
					values.put("selectname2", selectname2);
					values.put("selectname3", selectname3);
					values.put("selecttype1", selecttype1);
					values.put("selecttype2", selecttype2);
					values.put("selecttype3", selecttype3);
					values.put("ecode", (ecode==null?"":ecode));
					values.put("bcode", (bcode==null?"":bcode));
					values.put("logoImage", product.getLogoImage());
					values.put("codetype", CodeType.getCodeType());
					values.put("killflag", product.getKillflag());
					values.put("killid", product.getKillid());
					values.put("wholesaleprice", wholesaleprice);
					values.put("wholesalecount", wholesalecount);
					values.put("scope", scope);
					db.insert("product", "_id", values);
				}
			}
			// Reached on both the update path and the insert path, so the badge grows by one per
			// tap. The new count is committed to UserInfo, where onResume reads it back.
			count++;
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(String.valueOf(count));
			Editor editor = userInfo.edit();
			editor.putInt("count", count);
			editor.commit();
			Toast.makeText(ProductInfoActivity.this, R.string.msg_trolley_addok, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.v(TAG, "error info:" + e.getMessage());
			Toast.makeText(this, R.string.msg_trolley_addno, Toast.LENGTH_SHORT).show();
		} finally {
			if (cartCursor != null) {
				cartCursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
	}


	/**
	 * Created on the UI thread when the activity is constructed, so every case runs on the UI
	 * thread. The background threads use it to change views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEMORY_USEUP:// sd卡不存在
				Toast.makeText(ProductInfoActivity.this, getString(R.string.alert_msg_sdcard_null), Toast.LENGTH_SHORT).show();
				break;
			case CREATED_FAIL:// sd卡创建失败
				Toast.makeText(ProductInfoActivity.this, getString(R.string.alert_msg_sdcard_exception), Toast.LENGTH_LONG).show();
				break;
			// One rotation step. From the last image, nextPosition equals images.size() and wraps
			// to 0; with 3 images the positions go 0, 1, 2, 0. The thumbnail strip moves in step.
			case GUI_UPDATE_IDENTIFIER://图片轮播
				int nextPosition=photoGallery.getSelectedItemPosition()+1;
				if (nextPosition>=images.size()){
					photoGallery.setSelection(0);
					indexGallery.setSelection(0);
				}else{
					photoGallery.setSelection(nextPosition);
					indexGallery.setSelection(nextPosition);
				}
				break;
			case GUI_UPDATE_IDENTIFIER_2:
				progress_photo.setVisibility(View.GONE);
				// Photo cells are 150 density-independent pixels square; at density 1.5 that is
				// 225 by 225 pixels.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = (int)(dm.density * 150);
				int height = (int)(dm.density * 150);
				ImageAdapter adapter = new ImageAdapter(ProductInfoActivity.this, images,width,height);
				photoGallery.setAdapter(adapter);
				photoGallery.setSelection(0);
				indexGallery.setAdapter(new IndexImageAdapter(ProductInfoActivity.this, images));
				indexGallery.setSelection(0);
				break;
			// Sent when the download produced no images. It only hides the spinner and leaves the
			// gallery empty.
			case GUI_UPDATE_IDENTIFIER_3:
				progress_photo.setVisibility(View.GONE);
				break;
			// Closes the progress dialog and shows the server's message, if there is one.
			case ADD_FAVORITES:
				dialog.dismiss();
				if (addFavoMsg != null && !"".equals(addFavoMsg)) {
					Toast.makeText(ProductInfoActivity.this, addFavoMsg,Toast.LENGTH_SHORT).show();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	private ProgressDialog dialog;

	private String addFavoMsg = "";
	String imei = "";
	private Product product = null;

	/**
	 * Runs the add-to-favourites request off the UI thread. A missing device id is fetched from
	 * TelephonyManager and cached under "imei" in UserInfo. The XML request carries the method
	 * name, device id and product id as the "para" value beside a "key" value. The response is
	 * parsed by BaseHandler, and its message is shown through ADD_FAVORITES.
	 */
	class AddFavoriten extends Thread {
		@Override
		public void run() {
			if (imei == null || imei.equals("")) {
				TelephonyManager tm = (TelephonyManager) ProductInfoActivity.this.getSystemService(Service.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				Editor editor = userInfo.edit();
				editor.putString("imei", imei);
				editor.commit();
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<root><version>1.01</version><app>1</app><method>addfavoriten</method><para>" + "<imei>" + imei + "</imei>"
					+ "<productid>" + id + "</productid>" + "</para>" + "</root>";
			List<NameValuePair> params_post = new ArrayList<NameValuePair>();
			params_post.add(new BasicNameValuePair("key", "123456"));
			params_post.add(new BasicNameValuePair("para", xml));
			String xmlStr = "";
			// If the post throws, xmlStr stays empty, and the code below takes the error-screen
			// path.
			try {
				HttpUtils httpUtils = HttpUtils.getHttpClient();
				xmlStr = httpUtils.doPost(params_post);
			} catch (Exception e) {
				dialog.dismiss();
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "request is: " + xml);
			Log.v(TAG, "response is: " + xmlStr);
			if (xmlStr != null && !"".equals(xmlStr)) {
				StringReader sr = new StringReader(xmlStr);
				InputSource is = new InputSource(sr);
				// 创建解析器对象
				BaseHandler xmlHandler = new BaseHandler();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					parser.parse(is, xmlHandler);
					addFavoMsg = xmlHandler.getMessage();
					Message message = new Message();
					message.what = ADD_FAVORITES;
					handler.sendMessage(message);
				} catch (Exception e) {
					// A parse failure still sends ADD_FAVORITES, with a generic error message, so
					// the user sees a toast.
					dialog.dismiss();
					addFavoMsg = getString(R.string.msg_response_exception);
					handler.sendEmptyMessage(ADD_FAVORITES);
					Log.e(TAG, "parse error: " + e.getMessage());
				}
			} else {
				// An empty response marks the screen as exiting and opens ErrorInfoActivity. It
				// passes the current ExceptionType values and "addfavoriten" as the failed method.
				dialog.dismiss();
				isExit = true;
				String info = getString(R.string.msg_response_exception);
				Intent intent = new Intent();
				intent.setClass(ProductInfoActivity.this, ErrorInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("exceptionType", ExceptionType.getExceptionType());
				bundle.putString("exceptionMsg", ExceptionType.getExceptionMsg());
				bundle.putString("expmothod", "addfavoriten");
				bundle.putString("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Receives the video download's callbacks from CommonDownloadThread. It sets the progress
	 * maximum, updates the bar and percentage, and on finish restores the play button and opens
	 * the player unless isExit is set.
	 */
	class SingleHandler extends CommonDownloadHandler{
		
		/**
		 * The bar's maximum is the byte size passed in, so progress values are byte counts.
		 */
		protected void handleDownloadVisable(int fileSize){
			progress_video.setMax(fileSize);
		}
		
		protected void handleDownloadProcess(int fileSize,int downLoadFileSize){
			progress_video.setProgress(downLoadFileSize);
			// The multiplication is done in long so large files do not overflow int. For example,
			// 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, shown as 50%;
			// 3,000,000,000 would exceed the int range.
			int result = (int) ((long) downLoadFileSize * 100 / fileSize);
			percent.setText(String.valueOf(result) + "%");
			percentTitle.setText(R.string.msg_mediainfo_media_loading);
		}
		
		/**
		 * Stores the downloaded path on the activity so later taps on play can use it.
		 */
		protected void handleDownloadFinish(String path) {
			ProductInfoActivity.this.path = path;
			percentTitle.setText(R.string.msg_mediainfo_media_done);
			play.setFocusable(true);
			play.setOnClickListener(ProductInfoActivity.this);
			if(!isExit) {
				Intent intent = new Intent();
				intent.setClass(ProductInfoActivity.this, VideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", ProductInfoActivity.this.path);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		
		protected void handleMemoryUseup(){
			Toast.makeText(ProductInfoActivity.this, getString(R.string.alert_msg_sdcard_null), Toast.LENGTH_SHORT).show();
		}
		
		protected void handleCreatedFail(){
			Toast.makeText(ProductInfoActivity.this, getString(R.string.alert_msg_sdcard_exception), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads all image URLs through SaveImage, then posts GUI_UPDATE_IDENTIFIER_2 to build the
	 * galleries. With more than one image and a positive playtime, it keeps posting rotation steps
	 * until interrupted, sleeping playtime seconds between them; playtime "3" gives a step every
	 * 3000 ms. An empty result posts GUI_UPDATE_IDENTIFIER_3 instead.
	 */
	class DownloadPhotoThread implements Runnable {

		@Override
		public void run() {
			SaveImage saveImage = new SaveImage(ProductInfoActivity.this);
			images = saveImage.saveDataOfUrl(imaUrlList);
			if (images != null && images.size() > 0) {
				Message msg = new Message();
				msg.what = GUI_UPDATE_IDENTIFIER_2;
				handler.sendMessage(msg);
				// 多张图片时按滚屏时间自动轮播
				if (images.size()>1 && playtime != null && !playtime.equals("")
						&& Long.parseLong(playtime) > 0) {
					while (!Thread.currentThread().isInterrupted()) {
						Message message = new Message();
						message.what = GUI_UPDATE_IDENTIFIER;
						handler.sendMessage(message);
						try {
							Thread.sleep(Long.parseLong(playtime) * 1000);
						} catch (InterruptedException e) {
							// sleep clears the interrupt flag when it throws, so setting the flag
							// again is what ends the while loop.
							Thread.currentThread().interrupt();
						}
					}
				}
			} else {
				handler.sendEmptyMessage(GUI_UPDATE_IDENTIFIER_3);
			}
		}
	}

	/**
	 * Only resultCode is checked, so any child that returns RESULT_OK hides the draw section. The
	 * draw form is the only screen started for a result here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			relative_draw.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Builds the brand-product request for page 1 with 10 items, including the device id, brand id
	 * and Android release. It hands the request and the brand id to NetworkWaitActivity under the
	 * GET_BRANDS_PRODUCT_COMMEND label. isExit is set first because this leaves the screen.
	 */
	public void getBrandProduct() {
		isExit = true;
		String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + "<version>1.02</version>"
				+ "<app>1</app>" + "<method>getProductInfoByBrand</method>" + "<para><imei>" + imei
				+ "</imei><brandid>" + product.getBrandId()
				+ "</brandid><system>android" + Build.VERSION.RELEASE
				+ "</system><page>1</page><size>10</size>" + "</para>" + "</root>";
		Intent intent = new Intent();
		intent.setClass(this, NetworkWaitActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("label", NetworkWaitActivity.GET_BRANDS_PRODUCT_COMMEND);
		bundle.putString("brandid", product.getBrandId());
		bundle.putString("xml", xmlStr);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Interrupting the photo thread ends its rotation loop; otherwise the thread would keep
		// posting rotation messages after the screen is gone.
		if (downloadPhoto != null) {
			downloadPhoto.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back marks the screen as exiting, so a download still running will not open the player,
		// then finishes the activity. The event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isExit = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
