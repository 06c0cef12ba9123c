/*
 * Shows a shop's home page in a web view, where the page script drives native controls by sending
 * handler messages. handlerCreate loads the cached circle map, sets up the web view and URL, wires
 * the bottom-bar buttons and red-envelope icon, then loads the page. The bottom-bar message fills
 * the shared item and shopId from a string array and reveals the buttons. Later clicks, the
 * top-right popup and the circle lookup all read those two fields, so they depend on that message
 * arriving first. Circle lists are kept per shopId in a map saved to the "temp" file cache and
 * fetched from the server only when missing.
 */
package com.lorletia.iflashbuy.activity.html;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.Data;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ScreenUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.popupwindow.CircleListPopupwindow;
import com.lorletia.iflashbuy.widget.popupwindow.ShopHomeOperatePopupwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 描述:商铺主页
 */
public class ShopHomeActivity extends ABrowserActivity {

    private static final String TAG = ShopHomeActivity.class.getSimpleName();
    private Button btnPpbk, btnZxsj, btnQbsp;
    private LinearLayout llytShopHomeBottomBar;
    private ImageView ivHongbao;
    /**
     * Set by the red-envelope message and passed to the receive-money list; the bottom-bar case
     * declares a local of the same name that shadows this field and stores its value in item
     * instead.
     */
    private String entId;
    /**
     * Empty until the bottom-bar message arrives; it is both the circle cache key and the request
     * id, so a circle lookup before that message uses the empty key.
     */
    private String shopId = "";
    /**
     * Circle lists keyed by shopId, read from the file cache at creation and written back as a
     * whole after each non-empty fetch.
     */
    private HashMap<String, List<Item>> circleMap;
    private DataFileCache fileCache;

    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_shophome, null, false);
        hasBottomMenu = false;
        return view;
    }

    @Override
    public void handlerCreate() {
        fileCache = new DataFileCache("temp");
        // When nothing is stored this can be null; getShopCircles covers that by creating an empty
        // map before fetching.
        circleMap = (HashMap<String, List<Item>>) fileCache.openFile("shopcircle");
        initWebView();
        // initUrl fills the url field that the last call loads, so it has to run before
        // loadWebViewByUrl.
        initUrl();
        initView();
        loadWebViewByUrl(webView, url);
    }

    private void initView() {
        ivHongbao = (ImageView) findViewById(R.id.iv_hongbao);
        ivHongbao.setOnClickListener(this);
        setSuspendHomeMargin(getResources().getDimensionPixelSize(R.dimen.dim20), getResources().getDimensionPixelSize(R.dimen.dim70));
        //底部按钮
        llytShopHomeBottomBar = (LinearLayout)findViewById(R.id.llyt_shophome_bottombar);
        btnZxsj = (Button)findViewById(R.id.btn_zxsj);
        btnQbsp = (Button)findViewById(R.id.btn_allproduct);
        btnPpbk = (Button)findViewById(R.id.btn_ppbk);
        btnQbsp.setOnClickListener(this);
        btnZxsj.setOnClickListener(this);
        btnPpbk.setOnClickListener(this);
    }

    /**
     * super.handleMessage sits inside the try, so a case that throws is logged and the base
     * handler is skipped for that message; the result is false in every path.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 收藏状态改变
                case R.id.handler_type_change:
                    if (null != item && msg.obj != null) {
                        item.setIsFav(msg.obj.toString());
                    }
                    break;
                case R.id.js_show_red_money://商铺可领取红包，显示小红包
                    // A null obj throws here and is caught below, leaving the icon hidden and
                    // entId unchanged.
                    entId = msg.obj.toString();
                    ivHongbao.setVisibility(View.VISIBLE);
                    break;
                case R.id.js_show_shophome_bottombar://显示底部按钮及其他操作数据实体
                    hasSuspendHome = true;
                    setSuspendHome();
                    if (item == null) {
                        item = new Item();
                    }
                    // Array layout: index 1 shopId, 2 entId, 3 favourite flag, 4 share URL, 5
                    // circle logo, optional 6 brand flag read by showPpbk; index 0 is not read. A
                    // shorter array throws at the first missing index, possibly after shopId is
                    // already set.
                    String[] tmp = (String[]) msg.obj;
                    shopId = tmp[1];
                    String entId = tmp[2];
                    String isFav = tmp[3];
                    String shareUrl = tmp[4];
                    String shcirclelogo = tmp[5];

                    // showPpbk runs before isSgint, so isSgint may relabel a brand button that
                    // showPpbk has already hidden.
                    showPpbk(tmp);//显示品牌库
                    showImageRight();
                    isSgint();//是否双港
                    llytShopHomeBottomBar.setVisibility(View.VISIBLE);

                    // The item's url and name come from the web view at the moment the message
                    // arrives, not from the array.
                    item.setUrl(webView.getUrl());
                    item.setName(webView.getTitle());
                    item.setIsFav(isFav);
                    item.setShareUrl(shareUrl);
                    item.setImage(shcirclelogo);
                    item.setEntId(entId);
                    SGImageView sgImageView = new SGImageView(this);
                    sgImageView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                    sgImageView.LoadImage(shcirclelogo);
                    break;
                case R.id.js_show_shophome_circle://显示圈子
                    getShopCircles();
                    break;
                default:
                    break;
            }
            // Runs for every message after the local switch, including the ones handled above.
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * 设置右上角按钮
     */
    private void showImageRight() {
        setImageRightVisibility(View.VISIBLE);
        setImageRightImageResource(R.drawable.ic_more_big);
    }

    /**
     * Only an explicit "0" at index 6 hides the brand button; a missing index or any other value
     * shows it. When hidden, the other two buttons get the restyle in setSgintButton.
     */
    private void showPpbk(String[] tmp) {
        if (tmp.length > 6) {
            if ("0".equals(tmp[6])) {//隐藏品牌库
                btnPpbk.setVisibility(View.GONE);
                setSgintButton(btnQbsp);//设置到中间
                setSgintButton(btnZxsj);
            } else {
                btnPpbk.setVisibility(View.VISIBLE);
            }
        } else {//显示品牌库
            btnPpbk.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void customOnClick(View v) {
        // Every click except the red envelope is ignored while item is null.
        if (null != item || v.getId() == R.id.iv_hongbao) {
            switch (v.getId()) {
                case R.id.iv_hongbao:
                    // 领取红包
                    if (!UserUtils.isLogin(this)) {
                        IntentUtils.go2LoginFromBrowns(this);
                    } else {
                        IntentUtils.go2ReciveMoneyList(this, entId);
                    }
                    break;
                case R.id.btn_allproduct://全部商品
                    // Mutates the shared item in place, so its type, name and id stay changed for
                    // later clicks and for the popup.
                    item.setType("shop_seach");
                    item.setName(webView.getTitle());
                    item.setId(shopId);
                    IntentUtils.go2ProductList(ShopHomeActivity.this, item, false);
                    break;
                case R.id.btn_ppbk://品牌百科
                    // Hides the bottom bar and right image before leaving the shop page; only a
                    // new bottom-bar message shows them again.
                    llytShopHomeBottomBar.setVisibility(View.GONE);
                    setImageRightVisibility(View.GONE);
                    loadWebViewByUrl(webView, RequestUrl.getBrandUrl(item.getEntId(),shopId));
                    break;
                case R.id.btn_zxsj://在线商家
                    zixunMM();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 新咨询美眉
     */
    private void zixunMM() {
        // Needs the entId delivered by the bottom-bar message; without it only a data-error toast
        // appears.
        if (null == item || TextUtils.isEmpty(item.getEntId())) {
            ToastUtils.showToast(this, R.string.data_error);
        } else {
            ChatIntentUtils.go2ChatLoginOfShops(ShopHomeActivity.this, item.getEntId(), webView.getTitle(), item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        try {
            // Back steps through web history unless the current URL contains "error.html".
            // Otherwise it finishes, first going home if this is the only activity on the stack. A
            // null URL with history throws, is caught, and the key falls through to the base
            // class.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()
                    && webView.getUrl().indexOf("error.html") == -1) {
                webView.goBack();
                return flag;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (ActivityStackManager.getInstance().getSize() == 1) {
                    IntentUtils.go2Home(this);
                }
                finish();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    protected void onClickTitleLeft(View v) {
        // Same back logic as onKeyDown, but with no try block.
        if (webView.canGoBack() && webView.getUrl().indexOf("error.html") == -1) {
            webView.goBack();
        } else if (ActivityStackManager.getInstance().getSize() == 1) {
            IntentUtils.go2Home(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onClickTitleRightImage(View parent) {
        // Before the bottom-bar message, item may be null and shopId empty; the popup gets
        // baseHandler so it can post messages to this activity.
        ShopHomeOperatePopupwindow popupwindow = new ShopHomeOperatePopupwindow(ShopHomeActivity.this, item, shopId);
        popupwindow.setHandler(baseHandler);
        popupwindow.showAsDropDown(parent);
    }

    /**
     * 获取当前商铺全部圈子
     */
    private void getShopCircles(){
        // A cached list opens at once. A miss in an existing map and a null map both fetch, and
        // the null case creates the map so the response has somewhere to store.
        if (circleMap != null){
            List<Item> items = circleMap.get(shopId);
            if (items != null){
                initCircleView(items);
            }else{
                startThread();
            }
        }else{
            circleMap = new HashMap<String, List<Item>>();
            startThread();
        }
    }

    private void startThread(){
        showProgress();
        // Sends getCircleList with shopId as id, posted as a single "para" form field holding the
        // unified JSON.
        RequestParam params = new RequestParam();
        params.setMethod("getCircleList");
        params.setId(shopId);
        final JSONObject jsonObject = RequestJSONObject.getUnified(this, params);

        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils
          .post()
          .url(url)
          .addParams("para", jsonObject.toString())
          .build()
          .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
            // On failure only the progress is dismissed; nothing is cached, so the next tap tries
            // again.
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
            }

            @Override
            public void onResponse(GsonResult result, int id) {
                try {
                    LoginUtils.checkOpr(ShopHomeActivity.this, result, true);
                    if (result.getPage() != null) {
                        Data data = result.getPage().getDatas();
                        // Only a non-empty list is cached and shown; an empty result stores
                        // nothing and shows nothing.
                        if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                            circleMap.put(shopId, data.getItems());
                            fileCache.saveFile("shopcircle", circleMap);
                            initCircleView(data.getItems());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Dismisses progress even when checkOpr or parsing throws.
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Exactly one circle opens its chat directly if it has both id and name, else a data-error
     * toast; any other size shows the list popup at the bottom of the content layout.
     */
    private void initCircleView(List<Item> items){
        if (items.size() == 1){
            Item mitem = items.get(0);
            if (mitem != null && !TextUtils.isEmpty(mitem.getId()) && !TextUtils.isEmpty(mitem.getName())){
                Log.i("tag","image:" + mitem.getImage());
                ChatIntentUtils.go2ChatLoginOfCircle(this, mitem.getId(),  mitem.getName(), mitem.getImage());
            }else{
                ToastUtils.showToast(this, R.string.data_error);
            }
        }else {
            new CircleListPopupwindow(this, items).showAtLocation(getContentLayout(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 双港：金环领1
     */
    private void isSgint(){
        // Since && binds tighter than ||, a shopId containing "310154" switches the button
        // whatever clientOp is. Because the test is indexOf >= 0, a match at the very start of
        // shopId counts too.
        if (item != null && item.getClientOp() != null && item.getClientOp().equals("18") || shopId.indexOf("310154") >= 0){
            btnPpbk.setText(R.string.shop_bottom_mune_sgint);
            btnPpbk.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_shop_hwgl), null, null);
            // Replaces the listener set in initView, so after this the button loads the guide page
            // and never reaches the btn_ppbk case of customOnClick.
            btnPpbk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    llytShopHomeBottomBar.setVisibility(View.GONE);
                    setImageRightVisibility(View.GONE);
                    loadWebViewByUrl(webView,  RequestUrl.getSgintGLUrl());
                }
            });
        }
    }

    /**
     * Removes the top icon and applies 16.5dp vertical padding, #5d5d5d text and 17sp size,
     * restyling the remaining buttons when the brand button is hidden.
     */
    private void setSgintButton(Button btn){
        btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int padding = ScreenUtils.dpToPxInt(this, 16.5f);
        btn.setPadding(0,padding, 0, padding);
        btn.setTextColor(Color.parseColor("#5d5d5d"));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
    }
}
