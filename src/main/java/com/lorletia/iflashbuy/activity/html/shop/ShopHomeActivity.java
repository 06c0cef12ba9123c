/*
 * Shows a shop's home page in the inherited browser and adds native controls that react to
 * messages the page's script posts to the handler. When the page reports its shop data,
 * handleMessage fills the shared item, sets up the bottom bar, and starts a background request for
 * the shop's category list, which the store button later passes on. A circle message first looks
 * for the shop's circles in a map kept in a file cache under "shopcircle", and only asks the
 * server when the shop has no entry, saving each non-empty answer back to that file. The back key
 * and the title's left button step back through web history before finishing, and open the home
 * screen first when this is the only activity on the stack.
 */
package com.lorletia.iflashbuy.activity.html.shop;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.lorletia.iflashbuy.activity.html.ABrowserActivity;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.category.CategoryGsonResult;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ShopHomeActivity extends ABrowserActivity {
    private static final String TAG = ShopHomeActivity.class.getSimpleName();
    /**
     * Starts as an empty string rather than null, so the indexOf check in isSgint and the request
     * parameters work before the shop bar message arrives.
     */
    private String shopId = "";
    private LinearLayout llytShopHomeBottomBar;
    private ImageView ivHongbao;
    private Button btnZxsj, btnQbsp, btnPpbk, btnShopStor;
    private String entId;
    private DataFileCache fileCache;
    /**
     * Maps a shop id to its circle list. It is restored from the file cache and may be null until
     * getShopCircles replaces it with an empty map.
     */
    private HashMap<String, List<Item>> circleMap;
    /**
     * Stays null until the category response arrives. The store button passes on whatever it holds
     * at click time.
     */
    private List<CategoryItem> tmpList;
    private List<Item> hotBrandsItems = new ArrayList<Item>();
    /**
     * Built in handleMessage just before startThreadOfCate, which reads this field rather than
     * taking a parameter.
     */
    private JSONObject jsonObject;
    private CategoryGsonResult cateGsonResult;

    @Override
    public View initContentView() {
        View view =  LayoutInflater.from(this).inflate(
                R.layout.activity_shophome, null, false);
        hasBottomMenu = false;
        return view;
    }

    @Override
    public void handlerCreate() {
        // The cache is restored here, before the page loads, so a circle message from the page can
        // be answered from it. A null result is handled later in getShopCircles.
        fileCache = new DataFileCache("temp");
        circleMap = (HashMap<String, List<Item>>) fileCache.openFile("shopcircle");
        initWebView();
        initUrl();
        // Views are found before the page starts loading, so the buttons exist by the time the
        // page's script posts its messages.
        initView();

        loadWebViewByUrl(webView, url);
    }

    private void initView() {
        ivHongbao = (ImageView) findViewById(R.id.iv_hongbao);
        ivHongbao.setOnClickListener(this);
        setSuspendHomeMargin(getResources().getDimensionPixelSize(R.dimen.dim20), getResources().getDimensionPixelSize(R.dimen.dim70));

        llytShopHomeBottomBar = (LinearLayout) findViewById(R.id.llyt_shophome_bottombar);

        btnZxsj = (Button) findViewById(R.id.btn_zxsj);
        btnQbsp = (Button) findViewById(R.id.btn_allproduct);
        btnPpbk = (Button) findViewById(R.id.btn_ppbk);
        btnShopStor = (Button) findViewById(R.id.btn_shop_stor);
        btnQbsp.setOnClickListener(this);
        btnZxsj.setOnClickListener(this);
        btnPpbk.setOnClickListener(this);
        btnShopStor.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any exception, such as a short array or a missing msg.obj, is logged here. It also skips
        // the super.handleMessage call, so the base class never sees that message.
        try {
            switch (msg.what) {
                case R.id.handler_type_change:
                    if (item != null && msg.obj != null) {
                        item.setIsFav(msg.obj.toString());
                    }
                    break;
                case R.id.js_show_shophome_bottombar:// 显示底部栏
                    hasSuspendHome = true;
                    setSuspendHome();
                    if (item == null) {
                        item = new Item();
                    }
                    // msg.obj must be a String[] with at least six entries: 1 shop id, 2 ent id, 3
                    // fav flag, 4 share url, 5 image url, and an optional 6 for the button layout.
                    // Index 0 is never read. With fewer than six entries, items[5] throws before
                    // the bar is shown.
                    String[] items = (String[]) msg.obj;
                    shopId = items[1];
                    String shopEntId = items[2];
                    String isFav = items[3];
                    String shareUrl = items[4];
                    String imageUrl = items[5];
                    showPpbk(items);
                    // isSgint runs after showPpbk, so it can relabel btnPpbk even when showPpbk
                    // has hidden it. It never changes visibility itself.
                    showImageRight();
                    isSgint();
                    llytShopHomeBottomBar.setVisibility(View.VISIBLE);
                    // Url and title are read from the web view at the moment the page reports its
                    // data, so they describe the shop page and not a later page.
                    item.setUrl(webView.getUrl());
                    item.setName(webView.getTitle());
                    item.setIsFav(isFav);
                    item.setShareUrl(shareUrl);
                    item.setImage(imageUrl);
                    item.setEntId(shopEntId);

                    SGImageView img = new SGImageView(this);
                    img.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                    img.LoadImage(imageUrl);

                    RequestParam par = new RequestParam();
                    par.setMethod("getShopCateList");
                    par.setId(shopId);
                    // Must be assigned before startThreadOfCate, which reads the jsonObject field.
                    jsonObject = RequestJSONObject.getUnified(this, par);
                    startThreadOfCate();
                    break;
                case R.id.js_show_shophome_circle:// 显示关注的朋友
                    getShopCircles();
                    break;
                case R.id.js_show_red_money:// 红包
                    // Saved for the red-packet click, which passes this id on.
                    entId = msg.obj.toString();
                    ivHongbao.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return false;
    }

    private void showImageRight() {
        setImageRightVisibility(View.VISIBLE);
        setImageRightImageResource(R.drawable.ic_more_big);
    }

    /**
     * Chooses the bar layout from the optional seventh entry. For example, a seven-entry array
     * ending in "2" hides the encyclopedia button and shows the store button. "0" and "3" hide it
     * and restyle the product and consult buttons, and "3" also hides the store button. Any other
     * value, or a six-entry array, shows it. Branches that don't touch the store button leave its
     * visibility as it was.
     */
    private void showPpbk(String[] items) {
        if (items.length > 6) {
            String ppbk = items[6];
            if ("0".equals(ppbk)) {
                btnPpbk.setVisibility(View.GONE);
                setSgintButton(btnQbsp);
                setSgintButton(btnZxsj);
            } else if ("2".equals(ppbk)) {
                btnPpbk.setVisibility(View.GONE);
                btnShopStor.setVisibility(View.VISIBLE);
            } else if ("3".equals(ppbk)) {
                btnPpbk.setVisibility(View.GONE);
                btnShopStor.setVisibility(View.GONE);
                setSgintButton(btnQbsp);
                setSgintButton(btnZxsj);
            } else {
                btnPpbk.setVisibility(View.VISIBLE);
            }
        } else {
            btnPpbk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {

            case R.id.iv_hongbao:
                if (UserUtils.isLogin(this)) {
                    IntentUtils.go2ReciveMoneyList(ShopHomeActivity.this, entId);
                } else {
                    IntentUtils.go2LoginFromBrowns(ShopHomeActivity.this);
                }
                break;
            case R.id.btn_allproduct:// 全部产品
                // item is null until the shop bar message arrives, so before that this button does
                // nothing.
                if (item != null) {
                    item.setType("shop_seach");
                    item.setName(webView.getTitle());
                    item.setId(shopId);
                    IntentUtils.go2ProductList(ShopHomeActivity.this, item, false);
                }
                break;
            case R.id.btn_ppbk: // 品牌百科
                if (item != null) {
                    // The bar and the right image are hidden before the brand page loads, since
                    // they belong to the shop page. The url is built from the ent id and shop id
                    // stored by handleMessage.
                    llytShopHomeBottomBar.setVisibility(View.GONE);
                    setImageRightVisibility(View.GONE);
                    String url = RequestUrl.getBrandUrl(item.getEntId(), shopId);
                    loadWebViewByUrl(webView, url);
                }
                break;
            case R.id.btn_shop_stor:
                // Sends tmpList even when the category request has not answered yet and it is
                // still null.
                IntentUtils.go2ShopCateGory(this, tmpList, shopId);
                break;
            case R.id.btn_zxsj:// 咨询美眉
                zixunMM();
                break;
        }
    }

    /**
     * Login is checked before the ent id, so a logged-out user is sent to login even when the shop
     * data is incomplete.
     */
    private void zixunMM() {
        if (!UserUtils.isLogin(this)) {
            IntentUtils.go2Login(ShopHomeActivity.this);
            return;
        }
        if (item != null && !TextUtils.isEmpty(item.getEntId())) {
            ChatIntentUtils.go2ChatLoginOfShops(ShopHomeActivity.this,
                    item.getEntId(), webView.getTitle(), item);
        } else {
            ToastUtils.showToast(ShopHomeActivity.this, R.string.data_error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Web history is used only when the current url does not contain "error.html". From an
            // error page, back always closes the activity instead of returning to the page that
            // failed.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && webView.getUrl().indexOf("error.html") == -1) {
                webView.goBack();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // When this activity is the last one on the stack, home is opened first so that
                // finishing does not leave the app empty.
                if (ActivityStackManager.getInstance().getSize() == 1){
                    IntentUtils.go2Home(this);
                }
                this.finish();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for keys other than back, or when the checks above throw, for example when
        // getUrl returns null.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onClickTitleLeft(View v) {
        // Follows the same steps as the back key in onKeyDown, without its exception guard.
        if (webView.canGoBack() && webView.getUrl().indexOf("error.html") == -1) {
            webView.goBack();
        } else {
            if (ActivityStackManager.getInstance().getSize() == 1){
                IntentUtils.go2Home(this);
            }
            this.finish();
        }
    }


    @Override
    protected void onClickTitleRightImage(View v) {
        // The right image is made visible only in the shop bar message, which also creates item,
        // so item is normally set by the time this runs.
        ShopHomeOperatePopupwindow popupwindow = new ShopHomeOperatePopupwindow(ShopHomeActivity.this, item, shopId);
        popupwindow.setHandler(baseHandler);
        popupwindow.showAsDropDown(v);
    }


    /**
     * For example, if circleMap already holds a list under the current shopId, that list is shown
     * with no request. Otherwise, including when the cache file gave null, the list is fetched.
     */
    private void getShopCircles() {
        if (circleMap != null) {
            List<Item> cList = circleMap.get(shopId);
            if (cList != null) {
                initCircleView(cList);
            } else {
                startThread();
            }
        } else {
            circleMap = new HashMap<String, List<Item>>();
            startThread();
        }

    }

    /**
     * showProgress is matched by dismissProgress in both onError and the finally block, so the
     * progress indicator closes whether the request fails, succeeds or throws.
     */
    private void startThread() {
        showProgress();
        RequestParam par = new RequestParam();
        par.setMethod("getCircleList");
        par.setId(shopId);
        JSONObject jsonObject = RequestJSONObject.getUnified(ShopHomeActivity.this, par);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                    }


                    @Override
                    public void onResponse(GsonResult response, int arg1) {
                        try {
                            LoginUtils.checkOpr(ShopHomeActivity.this, response, true);
                            if (response.getPage() != null) {
                                Data datas = response.getPage().getDatas();

                                // Only non-empty lists are stored. An empty answer leaves the shop
                                // without an entry, so the next circle message asks the server
                                // again.
                                if (datas != null && datas.getItems() != null && datas.getItems().size() > 0) {
                                    circleMap.put(shopId, datas.getItems());
                                    // The whole map is written back, which keeps entries for other
                                    // shops across launches.
                                    fileCache.saveFile("shopcircle", circleMap);
                                    initCircleView(datas.getItems());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dismissProgress();
                        }

                    }

                });
    }

    /**
     * Lists arrive here either from the cache or from a non-empty response, so they hold at least
     * one entry. With exactly one circle, chat opens directly after a login check. With more, a
     * chooser popup is shown at the bottom.
     */
    private void initCircleView(List<Item> cList) {
        if (cList.size() == 1) {
            Item item = cList.get(0);
            if (item != null && !TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
                Log.i("tag", "image:" + item.getImage());
                if (!UserUtils.isLogin(this.getApplicationContext())) {
                    IntentUtils.go2Login(ShopHomeActivity.this);
                } else {
                    ChatIntentUtils.go2ChatLoginOfCircle(ShopHomeActivity.this, item.getId(), item.getName(), item.getImage());
                }
            } else {
                ToastUtils.showToast(ShopHomeActivity.this, R.string.data_error);
            }
        } else {
            CircleListPopupwindow popupWindow = new CircleListPopupwindow(ShopHomeActivity.this, cList);
            popupWindow.showAtLocation(getContentLayout(),
                    Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * When either check matches, this replaces the button's click listener. From then on the
     * btn_ppbk case in customOnClick no longer runs, and the button opens a different page after
     * hiding the bar and the right image.
     */
    private void isSgint() {
        // indexOf >= 0 means the marker counts wherever it appears in shopId, at its start too.
        if ((item != null && item.getClientOp() != null && item.getClientOp().equals("18")) || shopId.indexOf("310154") >= 0) {
            btnPpbk.setText(R.string.shop_bottom_mune_sgint);
            Drawable top = getResources().getDrawable(
                    R.drawable.ic_shop_hwgl);
            btnPpbk.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            btnPpbk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llytShopHomeBottomBar.setVisibility(View.GONE);
                    setImageRightVisibility(View.GONE);
                    String url = RequestUrl.getSgintGLUrl();
                    loadWebViewByUrl(webView, url);

                }
            });
        }
    }

    /**
     * Removes the button's icons, then sets 16.5dp vertical padding, grey text and a 17sp size so
     * the text-only buttons stay the same height.
     */
    private void setSgintButton(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int sgheight = ScreenUtils.dpToPxInt(this, 16.5f);
        button.setPadding(0, sgheight, 0, sgheight);
        button.setTextColor(Color.parseColor("#5d5d5d"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    /**
     * Reads the jsonObject field, so handleMessage must set it first. A failed request is ignored
     * and leaves tmpList as it was.
     */
    private void startThreadOfCate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(
                        new GenericsCallback<CategoryGsonResult>(new JsonGenericsSerializator()) {

                            @Override
                            public void onError(Call arg0, Exception arg1, int arg2) {

                            }

                            @Override
                            public void onResponse(CategoryGsonResult response, int arg1) {
                                cateGsonResult = response;
                                LoginUtils.checkOpr(ShopHomeActivity.this, cateGsonResult, true);
                                if (cateGsonResult != null && cateGsonResult.getPage() != null && cateGsonResult.getPage().getDatas() != null) {
                                    // tmpList takes the response's list even when that list is
                                    // null or empty. hotBrandsItems is replaced only when the list
                                    // has entries.
                                    tmpList = cateGsonResult.getPage().getDatas().getItems();
                                    if (tmpList != null && tmpList.size() > 0) {
                                        hotBrandsItems.clear();
                                        hotBrandsItems.addAll(tmpList);
                                    }
                                    if (tmpList != null) {
                                        for (CategoryItem cateItem : tmpList) {
                                        }
                                    }
                                }
                            }

                        });
    }

}
