/*
 * Builds the home screen: a pull-to-refresh scroll view holding an advert gallery, background
 * images and a two-column staggered grid of category tiles loaded page by page from the server.
 * handlerCreate wires the views, renders cached page-1 data from disk if there is any, and
 * requests page 1 from the network. accessNetwork posts each request; initResutl and handleNetData
 * parse the reply and pass the categories to handleMenu, which places every tile by absolute
 * margins. Tile images have transparent parts, so each tile's touch listener tests the touch
 * against slanted boundaries using the points map, sets the shared ivLeftTransparent and
 * ivRightTransparent flags that its click listener reads, and forwards some touches to
 * neighbouring tiles. Scrolling fades in the action bar background.
 */
package com.lorletia.iflashbuy.activity.index;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.activity.UpdateReceiverBaseActivity;
import com.lorletia.iflashbuy.asyntask.RedPackTask;
import com.lorletia.iflashbuy.component.AdvertComponent;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.common.CommonJson;
import com.lorletia.iflashbuy.entity.index.HomeIndexData;
import com.lorletia.iflashbuy.entity.index.HomeMenu;
import com.lorletia.iflashbuy.entity.redpack.OpenBoxItem;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.lib.MyScrollView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.iflashbuy.widget.popupwindow.RedSharePopwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * App主界面
 *
 */
public class HomeMainActivity extends UpdateReceiverBaseActivity {

    private static final String TAG = HomeMainActivity.class.getSimpleName();
    /**
     * Key for the raw page-1 JSON response in the disk cache; read once in handlerCreate and
     * rewritten whenever a fresh page-1 reply differs from cacheResult.
     */
    private static final String CACHE_FILE_NAME = "mainActivity_index_data";

    /* 网络请求操作 */
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    /**
     * Page the next request asks for; a pull from the top resets it to 1, and handleNetData moves
     * it to page + 1 after rendering a page.
     */
    private int currentPage = 1;

    private LinearLayout btnSearchHome;
    /**
     * Page-1 response last read from or written to the disk cache; a network reply equal to it is
     * rendered but not stored again.
     */
    private String cacheResult;
    /**
     * Copied from SGApplication in handlerCreate; every tile size and margin scales from
     * screenWidth.
     */
    private int screenWidth;
    private int screenheight;
    private float density;
    private int adHeight;
    /**
     * Scroll offset saved when a pull from the bottom starts loading more, restored by
     * handleNetData after the next page is laid out.
     */
    private int scrollYBeforeLoad;
    /**
     * Shared by all tiles: a touch listener sets both flags from its hit test before the click,
     * and a click on a left (even) tile runs only while ivLeftTransparent is false, a right (odd)
     * one only while ivRightTransparent is false.
     */
    private boolean ivLeftTransparent = false;
    private boolean ivRightTransparent = false;

    /**
     * Stays null if opening the cache threw in handlerCreate.
     */
    DiskLruCacheHelper diskLruCacheHelper;

    /**********************************导航页面**********************************************/
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Advert carousel created in handlerCreate with adHeight; it receives the activity's resume,
     * pause and destroy calls.
     */
    private AdvertComponent galleryComp;
    private ImageView ivHomeBg;
    private RelativeLayout rlActionbar;
    private ImageView ivLogo;
    private View viewTitleLine;
    private MyScrollView mScrollView;
    /**
     * Views of the inflated activity_main content; every menu tile is added to its
     * rlMenuContainer.
     */
    ViewHolder menuViewHolder;
    /**
     * Menu items loaded so far over all pages, in display order; an item's index parity chooses
     * its column, even left and odd right.
     */
    List<HomeMenu> homeMenus = new ArrayList<>();
    /**
     * Image view of each left or right tile in the order added, so index i here is homeMenus index
     * i; touch forwarding in clickUnTransparentImageView depends on that match. The trailing
     * filler is not added.
     */
    private List<SGImageView> sgImageViews = new ArrayList<>();
    /**
     * Tile index as a string mapped to "top_bottom" pixel offsets of its image inside the menu
     * container; the touch listener splits the value on the underscore.
     */
    private Map<String, String> points = new HashMap<>();
    /**
     * Solid action bar background whose alpha follows the scroll position from 0 to 255.
     */
    private Drawable mActionBarBackgroundDrawable;
    private RedSharePopwindow redSharePopwindw;

    /* 导航进行透明度改变 */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            rlActionbar.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };

    /**
     * Serves both pull directions: a pull from the top reloads page 1, a pull from the bottom
     * requests currentPage, which already points past the last page rendered.
     */
    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {//刷新方法，在UI线程中执行

            if (!NetworkState.isNetworkAvailable(HomeMainActivity.this, true)) {

                // With no network the refresh state is closed at once instead of waiting for a
                // reply.
                mPullRefreshScrollView.onRefreshComplete();
            } else {
                if (mPullRefreshScrollView.hasPullFromTop()) {
                    currentPage = 1;
                    accessNetwork(currentPage);
                } else {
                    // Kept so handleNetData can return to this position once the new tiles are in.
                    scrollYBeforeLoad = mScrollView.getScrollY();
                    KLog.e("bootoom:" + scrollYBeforeLoad);
                    accessNetwork(currentPage);
                }
            }
        }
    };

    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_home_scrollview,
                null, false);
        //底部菜单栏显示
        hasBottomMenu = true;
        //快速购物车显示
        hasSuspendShopCar = true;
        //标题选中
        menu_tag = HOMEPAGE_SELECT_BG_MALL;
        return view;
    }

    /**
     * Empty hook, called first by handlerCreate.
     */
    protected void initRxBus() {

    }

    /**
     * 事件
     *
     * @param openBoxItemStr
     */
    public void onOpenBoxEvent(String openBoxItemStr) {

        // Parses the red-pack task's JSON into an OpenBoxItem and shows the share popup centred on
        // home_layout only when its status is "success". Empty input does nothing, and any parse
        // or display exception, including one from a null status, is caught and printed.
        if (!TextUtils.isEmpty(openBoxItemStr)) {
            try {
                OpenBoxItem item = new Gson().fromJson(openBoxItemStr, OpenBoxItem.class);
                if (item != null) {
                    if (item.getStatus().equals("success")) {

                        redSharePopwindw = new RedSharePopwindow(HomeMainActivity.this, item);
                        redSharePopwindw.showAtLocation((View) findViewById(R.id.home_layout), Gravity.CENTER, 0, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setup runs in a fixed order: find views and listeners, add the activity_main content and its
     * ViewHolder, size the advert area, then load cached or network data, then start the red-pack
     * task for a logged-in user. Data handling uses menuViewHolder and galleryComp, so it must
     * come after they exist.
     */
    @Override
    public void handlerCreate() {
        initRxBus();
        try {
            // A failure leaves diskLruCacheHelper null; the cache read below then yields an empty
            // string and the screen loads from the network instead.
            diskLruCacheHelper = new DiskLruCacheHelper(getApplicationContext());
        } catch (Exception e) {
        }
        screenWidth = SGApplication.screenWidth;
        screenheight = SGApplication.screenHeight;
        density = SGApplication.density;
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        ivHomeBg = (ImageView) findViewById(R.id.iv_home_bg);
        rlActionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        viewTitleLine = findViewById(R.id.view_title_line);
        ivLogo = (ImageView) findViewById(R.id.imgv_logo);
        // Starts with the hover cart icon; the scroll listener swaps icons as the bar becomes
        // opaque.
        imgvSuspendShopCar.setImageResource(R.drawable.ic_title_shopcar_hovel);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener);
        mPullRefreshScrollView.setOnPullDownListener(new PullToRefreshBase.OnPullDownListener() {
            @Override
            public void onPullDown(boolean isPullDown) {
                // While the header is pulled down, the action bar, cart button and title line are
                // hidden; when the pull ends, the bar and cart return and the title line stays
                // hidden until the scroll listener shows it. The count badge is toggled only when
                // it holds text.
                if (isPullDown) {
                    rlActionbar.setVisibility(View.GONE);
                    imgvSuspendShopCar.setVisibility(View.GONE);
                    viewTitleLine.setVisibility(View.GONE);
                    if (tvNumber != null && !TextUtils.isEmpty(tvNumber.getText().toString())) {
                        tvNumber.setVisibility(View.GONE);
                    }

                } else {
                    viewTitleLine.setVisibility(View.GONE);
                    rlActionbar.setVisibility(View.VISIBLE);
                    imgvSuspendShopCar.setVisibility(View.VISIBLE);
                    if (tvNumber != null && !TextUtils.isEmpty(tvNumber.getText().toString())) {
                        tvNumber.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        // Begins fully transparent (alpha set to 0 below) so the header background shows until the
        // user scrolls.
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#F9ffffff"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }
        mActionBarBackgroundDrawable.setAlpha(0);
        rlActionbar.setBackgroundDrawable(mActionBarBackgroundDrawable);
        mScrollView.setBackgroundResource(R.color.transparent);
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int height = rlActionbar.getHeight();
                // Alpha rises linearly over one action bar height: scrollY is clamped to
                // 0..height, so height 100 and scrollY 50 give (int)(0.5 * 255) = 127. Before
                // layout the height is 0, the float division yields NaN and the cast gives 0.
                int calculatedAlpha = (int) (((float) Math.min(Math.max(scrollY, 0), height) / height) * 255);
                // From 125 up, roughly half opacity, the title line shows and the logo and cart
                // use ic_index_category and ic_title_shopcar; below it they use the hover icons.
                if (calculatedAlpha >= 125) {
                    viewTitleLine.setVisibility(View.VISIBLE);
                    ivLogo.setImageResource(R.drawable.ic_index_category);
                    imgvSuspendShopCar.setImageResource(R.drawable.ic_title_shopcar);
                } else {
                    viewTitleLine.setVisibility(View.GONE);
                    ivLogo.setImageResource(R.drawable.ic_category_hover);
                    imgvSuspendShopCar.setImageResource(R.drawable.ic_title_shopcar_hovel);
                }
                mActionBarBackgroundDrawable.setAlpha(calculatedAlpha);
            }
        });
        // Added as the scroll view's child; the advert and menu containers inside it are reached
        // through menuViewHolder.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main,
                null);
        mScrollView.addView(view);
        menuViewHolder = new ViewHolder(view);
        btnSearchHome = (LinearLayout) findViewById(R.id.btn_search);
        btnSearchHome.setOnClickListener(this);
        // Advert height follows screen width: a 1080 px wide screen gives (int)(1080 / 1.6842) =
        // 641 px, applied to both the gallery and rlAdContainer.
        adHeight = (int) (getResources().getDisplayMetrics().widthPixels / 1.6842);
        galleryComp = new AdvertComponent(this, adHeight);
        // The cast requires rlAdContainer's parent in activity_main to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuViewHolder.rlAdContainer.getLayoutParams();
        layoutParams.height = adHeight;
        menuViewHolder.rlAdContainer.setLayoutParams(layoutParams);
        adjustMenu();
        /**********************Menu*********************************/
        param = new RequestParam();
        // With cached data, page 1 renders from it at once and initResutl then refreshes from the
        // network; with none, the screen waits for the network. Both paths show the progress
        // indicator, which accessNetwork's callback dismisses.
        cacheResult = diskLruCacheHelper == null ? "" : diskLruCacheHelper.getAsString(CACHE_FILE_NAME);
        if (TextUtils.isEmpty(cacheResult)) {
            showProgress();
            accessNetwork(currentPage);
        } else {

            showProgress();
            initResutl(cacheResult, true, currentPage);
        }

        // Only a logged-in user runs the red-pack task; its success result goes to onOpenBoxEvent.
        if (UserUtils.isLogin(HomeMainActivity.this)) {

            //拆箱
            RedPackTask mRedPackTask = new RedPackTask(this, new RedPackTask.CallBack() {
                @Override
                public void success(String result) {
                    onOpenBoxEvent(result);
                }
            });
            mRedPackTask.execute();
        }
    }

    /**
     * 初始加载数据
     *
     * @param result
     * @param isCache
     * @param page
     */
    private void initResutl(String result, boolean isCache, int page) {

        // Cached input is rendered and then followed by a page-1 network request; network input is
        // rendered, and a non-empty page-1 reply that differs from cacheResult also replaces the
        // disk copy. Any exception is caught and printed here, so the remaining steps of this call
        // are skipped.
        try {
            if (isCache) {

                KLog.json(result);
                handleNetData(result, page);
                // Rendering the cache moved currentPage to 2; it is reset so the follow-up request
                // reloads page 1.
                currentPage = 1;

                KLog.e("加载缓存后访问网络");
                accessNetwork(currentPage);
            } else {

                if (page == 1 && !TextUtils.isEmpty(result) && !result.equals(cacheResult)) {

                    handleNetData(result, page);
                    cacheResult = result;
                    diskLruCacheHelper.put(CACHE_FILE_NAME, cacheResult);
                } else {

                    handleNetData(result, page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param result
     * @param page
     */


    private void handleNetData(String result, int page) {

        // Parses the CommonJson wrapper and passes it to LoginUtils.checkOpr before using the
        // data. On page 1 it also refreshes the advert gallery and the two background images; a
        // page with categories gets its tiles appended, while an empty one only shows a toast.
        // onRefreshComplete runs even when data is null.
        CommonJson<HomeIndexData> json = new Gson().fromJson(result, new TypeToken<CommonJson<HomeIndexData>>() {
        }.getType());
        LoginUtils.checkOpr(this, json, false);
        {
            HomeIndexData data = json.getData();
            if (data != null) {
                if (page == 1) {
                    /********************图片轮播*********************************************************************/

                    galleryComp.setAdapter(data.getAdList());
                    final int id = R.drawable.ic_index_bg;

                    // The background is requested at screen width by 16/9 of it: a 1080 px width
                    // gives 1080 * 16 / 9 = 1920 px.
                    int ivHeight = (SGApplication.screenWidth * 16 / 9);
                    Glide.with(this)
                            .load(data.getBackImg())
                            .override(screenWidth, ivHeight)
                            .error(id)
                            .placeholder(id)
                            .into(ivHomeBg);

                    Glide.with(this)
                            .load(data.getShadow())
                            .error(R.drawable.ic_banner_trigon)
                            .placeholder(R.drawable.ic_banner_trigon)
                            .into(menuViewHolder.ivAdShaden);
                }
                /********************Menu*********************************************************************/
                if (data.getCategoryHot().size() > 0) {
                    // Only a page with items moves the cursor, so after an empty page a load-more
                    // asks for the same page again.
                    currentPage = page + 1;
                    handleMenu(data.getCategoryHot(), page);
                } else {
                    ToastUtils.showToast(this, R.string.data_null);
                }
                // Page 1 goes back to the top; later pages return to the offset saved when the
                // load-more began.
                if (page == 1) {

                    mScrollView.scrollTo(0, 0);
                } else {
                    mScrollView.scrollTo(0, scrollYBeforeLoad);
                }
            }
        }
        mPullRefreshScrollView.onRefreshComplete();
    }

    /**
     * Lays out menu tiles as a two-column staggered grid with absolute margins in rlMenuContainer,
     * every size scaled by sc = screenWidth / 720 (1.5 on a 1080 px screen). Even indexes become
     * left tiles and odd indexes right tiles; each even index also adds the name label of the
     * following odd item, and an odd-sized list ends with a filler image in the right column. Page
     * 1 clears the container and all tracking collections, later pages append.
     */
    private void handleMenu(final List<HomeMenu> list, int page) {

        double sc = screenWidth / (double) 720;
        int pageNo = 0;

        if (page == 1) {

            // Views, items, image list and touch bounds are cleared together so their indexes stay
            // aligned.
            menuViewHolder.rlMenuContainer.removeAllViews();
            homeMenus.clear();
            sgImageViews.clear();
            points.clear();
        } else {

            // Later pages start at the first new index, so positions computed from i continue from
            // earlier pages. After an odd count, the last left tile and its filler are removed and
            // rebuilt from one index earlier, so the next item's name view is added too.
            pageNo = homeMenus.size();
            if (pageNo % 2 != 0) {
                int childCount = menuViewHolder.rlMenuContainer.getChildCount();
                // With an odd count the last two children are the final left tile and its filler,
                // added in that order.
                menuViewHolder.rlMenuContainer.removeViews(childCount - 2, 2);
                sgImageViews.remove(sgImageViews.size() - 1);
                pageNo--;
            }
        }


        if (list != null && list.size() > 0) {

            homeMenus.addAll(list);

            // Starting at pageNo leaves earlier tiles in place and lays out only the new or
            // rebuilt indexes.
            for (int i = pageNo; i < homeMenus.size(); i++) {

                KLog.e("current index:" + i);
                // A right item's name label is added when its left partner i is reached, before
                // the left tile, and only when that right item exists.
                if (i % 2 == 0 && i + 1 < homeMenus.size()) {

                    final HomeMenu menu = homeMenus.get(i + 1);
                    View nameView = LayoutInflater.from(this).inflate(R.layout.menu_item_right_name, null, false);
                    final HomeRightNameViewHolder homeRightNameViewHolder = new HomeRightNameViewHolder();
                    homeRightNameViewHolder.ivName = (SGImageView) nameView.findViewById(R.id.iv_name);
                    homeRightNameViewHolder.llName = (LinearLayout) nameView.findViewById(R.id.ll_name);
                    homeRightNameViewHolder.viewPre = nameView.findViewById(R.id.view_pre);
                    homeRightNameViewHolder.viewNext = nameView.findViewById(R.id.view_next);
                    homeRightNameViewHolder.viewNext.setVisibility(View.GONE);
                    homeRightNameViewHolder.viewPre.setVisibility(View.GONE);
                    nameView.setTag(homeRightNameViewHolder);
                    /* 名称 */
                    RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) homeRightNameViewHolder.llName.getLayoutParams();
                    nameParams.height = (int) (912 * sc);
                    // (i + 1) / 2 is integer division, so for i = 2 at sc 1.5 the top is 1 * 500 *
                    // 2 * 1.5 = 1500 px, the same top as right tile 3.
                    nameParams.topMargin = (int) ((i + 1) / 2 * 500 * 2 * sc);
                    nameParams.leftMargin = (int) (74 * sc);
                    homeRightNameViewHolder.llName.setLayoutParams(nameParams);

                    // A missing name image hides the label with INVISIBLE, so it still takes up
                    // its space.
                    if (TextUtils.isEmpty(menu.getNameImage())) {

                        homeRightNameViewHolder.ivName.setVisibility(View.INVISIBLE);
                    } else {

                        Glide.with(this)
                                .load(menu.getNameImage())
                                .into(new GlideDrawableImageViewTarget(homeRightNameViewHolder.ivName) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {

                                        homeRightNameViewHolder.ivName.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        homeRightNameViewHolder.ivName.setVisibility(View.INVISIBLE);
                                    }
                                });
                    }

                    // The label opens the list of the right item it names, homeMenus index i + 1,
                    // not the left tile beside it.
                    homeRightNameViewHolder.ivName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ListTypeListener.gotoList(HomeMainActivity.this, menu);
                        }
                    });

                    menuViewHolder.rlMenuContainer.addView(nameView);
                }

                final HomeMenu menu = homeMenus.get(i);
                if (i % 2 == 0) {

                    View itemView = LayoutInflater.from(this).inflate(R.layout.menu_item_left, null, false);
                    final HomeLeftViewHolder holder = new HomeLeftViewHolder();
                    holder.ivMenu = (SGImageView) itemView.findViewById(R.id.iv_menu);
                    holder.ivred = (SGImageView) itemView.findViewById(R.id.iv_red);
                    holder.ivName = (SGImageView) itemView.findViewById(R.id.iv_name);
                    itemView.setTag(holder);

                    final int imageResource;
                    //第一个菜单位
                    final int width;
                    final int height;

                    // The first left tile is a 412-unit square at the very top; later left tiles
                    // are 460 by 912 at ((i / 2 - 1) * 500 + 251) * 2 scaled units, so index 2 at
                    // sc 1.5 gets topMargin 251 * 2 * 1.5 = 753 px.
                    if (i == 0) {

                        imageResource = R.drawable.ic_menu_default_left1;
                        /* 上图片 */
                        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) holder.ivMenu.getLayoutParams();
                        menuParams.width = (int) (412 * sc);
                        menuParams.height = (int) (412 * sc);
                        width = menuParams.width;
                        height = menuParams.height;
                        menuParams.topMargin = 0;
                        holder.ivMenu.setLayoutParams(menuParams);
                        // Stores the image's top and bottom for the touch test; at sc 1.5 this is
                        // "0_618".
                        points.put(String.valueOf(i), menuParams.topMargin + "_" + (menuParams.topMargin + menuParams.height));

                        /* 角标 */
                        RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams) holder.ivred.getLayoutParams();
                        redParams.width = (int) (36 * sc);
                        redParams.height = (int) (36 * sc);
                        redParams.topMargin = (int) (20 * sc);
                        holder.ivred.setLayoutParams(redParams);

                        /* 名称 */
                        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.ivName.getLayoutParams();
                        nameParams.topMargin = (int) (6 * sc);
                        holder.ivName.setLayoutParams(nameParams);

                    } else {

                        imageResource = R.drawable.ic_menu_default_left2;
                        /* 上图片 */
                        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) holder.ivMenu.getLayoutParams();
                        menuParams.width = (int) (460 * sc);
                        menuParams.height = (int) (912 * sc);
                        width = menuParams.width;
                        height = menuParams.height;
                        menuParams.topMargin = (int) (((i / 2 - 1) * 500 + 251) * 2 * sc);
                        holder.ivMenu.setLayoutParams(menuParams);
                        points.put(String.valueOf(i), menuParams.topMargin + "_" + (menuParams.topMargin + menuParams.height));
                        /* 角标 */
                        RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams) holder.ivred.getLayoutParams();
                        redParams.width = (int) (36 * sc);
                        redParams.height = (int) (36 * sc);
                        // Badge top for later left tiles: index 2 at sc 1.5 gives 469 * 2 * 1.5 =
                        // 1407 px.
                        redParams.topMargin = (int) (((i / 2 - 1) * 500 + 469) * 2 * sc);
                        redParams.leftMargin = (int) (-18 * sc);
                        holder.ivred.setLayoutParams(redParams);

                        /* 名称 */
                        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.ivName.getLayoutParams();
                        nameParams.topMargin = (int) (((i / 2 - 1) * 500 + 466) * 2 * sc);
                        holder.ivName.setLayoutParams(nameParams);
                    }


                    // Added before any image loads so sgImageViews stays indexed like homeMenus
                    // while Glide is still fetching.
                    sgImageViews.add(holder.ivMenu);
                    menuViewHolder.rlMenuContainer.addView(itemView);
                    // 图片
                    if (TextUtils.isEmpty(menu.getHomeImage())) {
                        // Without a home image the default is stretched in and click handling is
                        // attached at once; in the Glide branch it is attached only on success or
                        // failure, so until then a tap on the tile does nothing.
                        KLog.e("index------:" + i + ",homeimage:" + menu.getHomeImage());
                        holder.ivMenu.setImageResource(imageResource);
                        holder.ivMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                        final int position = i;
                        clickUnTransparentImageView(holder.ivMenu, new ClickCallBack() {
                            @Override
                            public void onClick() {
                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                            }
                        }, position);
                    } else {

                        final int position = i;
                        // Requests the image at the tile's scaled size, showing the default while
                        // loading and on error.
                        Glide.with(this)
                                .load(menu.getHomeImage().trim())
                                .override(width, height)
                                .error(imageResource)
                                .placeholder(imageResource)
                                .into(new GlideDrawableImageViewTarget(holder.ivMenu) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                        KLog.e("index------onResourceReady:" + menu.getHomeImage());
                                        holder.ivMenu.setImageDrawable(resource);
                                        clickUnTransparentImageView(holder.ivMenu, new ClickCallBack() {
                                            @Override
                                            public void onClick() {
                                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                                            }
                                        }, position);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        KLog.e("index------onLoadFailed:" + menu.getHomeImage());
                                        holder.ivMenu.setImageResource(imageResource);
                                        holder.ivMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                                        clickUnTransparentImageView(holder.ivMenu, new ClickCallBack() {
                                            @Override
                                            public void onClick() {
                                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                                            }
                                        }, position);
                                    }
                                });
                    }

                    // 名称
                    if (TextUtils.isEmpty(menu.getNameImage())) {


                        // With no name image a placeholder is set but kept INVISIBLE so the name
                        // row keeps its space.
                        holder.ivName.setImageResource(R.drawable.ic_mytc);
                        holder.ivName.setVisibility(View.INVISIBLE);
                    } else {
                        Glide.with(this)
                                .load(menu.getNameImage())
                                .into(new GlideDrawableImageViewTarget(holder.ivName) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {

                                        holder.ivName.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        holder.ivName.setVisibility(View.INVISIBLE);
                                    }
                                });
                    }

                    holder.ivName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ListTypeListener.gotoList(HomeMainActivity.this, menu);
                        }
                    });

                    // An odd total leaves this last left tile without a partner, so a filler image
                    // (ic_last_line) goes in the right column at the same row top. It has no click
                    // handling and is kept out of sgImageViews and points.
                    if (homeMenus.size() % 2 != 0 && i == homeMenus.size() - 1) {
                        KLog.e("index---1---:" + i);
                        final HomeRightViewHolder rightHolder = new HomeRightViewHolder();
                        View rightView = LayoutInflater.from(this).inflate(R.layout.menu_item_right, null, false);
                        rightHolder.ivMenu = (SGImageView) rightView.findViewById(R.id.iv_menu);
                        rightHolder.ivred = (SGImageView) rightView.findViewById(R.id.iv_red);
                        rightHolder.ivEge = (SGImageView) rightView.findViewById(R.id.iv_ege);
                        rightView.setTag(rightHolder);
                        rightHolder.ivred.setVisibility(View.GONE);
                        rightHolder.ivEge.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) rightHolder.ivMenu.getLayoutParams();
                        menuParams.width = (int) (460 * sc);
                        menuParams.height = (int) (412 * sc);
                        final int width1 = menuParams.width;
                        final int height1 = menuParams.height;
                        // For the last even i, (i + 1) / 2 equals i / 2: i = 4 at sc 1.5 gives 2 *
                        // 500 * 2 * 1.5 = 3000 px.
                        menuParams.topMargin = (int) ((i + 1) / 2 * 500 * 2 * sc);
                        rightHolder.ivMenu.setLayoutParams(menuParams);
                        rightHolder.ivMenu.setImageResource(R.drawable.ic_last_line);
                        rightHolder.ivMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                        menuViewHolder.rlMenuContainer.addView(rightView);
                    }
                } else {
                    // Odd indexes fill the right column with 460 by 912 tiles at (i / 2) * 1000
                    // scaled units, so index 1 sits at 0 and index 3 at 1500 px when sc is 1.5.
                    KLog.e("index---1---:" + i);
                    final HomeRightViewHolder rightHolder = new HomeRightViewHolder();
                    final int imageResource;
                    View rightView = LayoutInflater.from(this).inflate(R.layout.menu_item_right, null, false);
                    rightHolder.ivMenu = (SGImageView) rightView.findViewById(R.id.iv_menu);
                    rightHolder.ivred = (SGImageView) rightView.findViewById(R.id.iv_red);
                    rightHolder.ivEge = (SGImageView) rightView.findViewById(R.id.iv_ege);
                    rightView.setTag(rightHolder);

                    if (i == 1) {//第二个菜单

                        imageResource = R.drawable.ic_menu_default1;
                    } else {

                        imageResource = R.drawable.ic_menu_default2;
                    }
                    RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) rightHolder.ivMenu.getLayoutParams();
                    menuParams.width = (int) (460 * sc);
                    menuParams.height = (int) (912 * sc);
                    final int width = menuParams.width;
                    final int height = menuParams.height;
                    menuParams.topMargin = (int) (i / 2 * 500 * 2 * sc);
                    rightHolder.ivMenu.setLayoutParams(menuParams);
                    points.put(String.valueOf(i), menuParams.topMargin + "_" + (menuParams.topMargin + menuParams.height));

                    RelativeLayout.LayoutParams egeParams = (RelativeLayout.LayoutParams) rightHolder.ivEge.getLayoutParams();
                    egeParams.width = (int) (460 * sc);
                    egeParams.height = (int) (88 * sc);
                    rightHolder.ivEge.setLayoutParams(egeParams);

                    RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams) rightHolder.ivred.getLayoutParams();
                    redParams.width = (int) (36 * sc);
                    redParams.height = (int) (36 * sc);
                    // Badge top: index 1 at sc 1.5 gives (0 * 500 + 218) * 2 * 1.5 = 654 px.
                    redParams.topMargin = (int) ((i / 2 * 500 + 218) * 2 * sc);
                    redParams.rightMargin = (int) (-18 * sc);
                    rightHolder.ivred.setLayoutParams(redParams);

                    sgImageViews.add(rightHolder.ivMenu);
                    menuViewHolder.rlMenuContainer.addView(rightView);
                    points.put(String.valueOf(i), rightHolder.ivMenu.getTop() + "_" + rightHolder.ivMenu.getBottom());

                    // 图片
                    if (TextUtils.isEmpty(menu.getHomeImage())) {

                        rightHolder.ivMenu.setImageResource(imageResource);
                        rightHolder.ivMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                        final int position = i;
                        clickUnTransparentImageView(rightHolder.ivMenu, new ClickCallBack() {
                            @Override
                            public void onClick() {
                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                            }
                        }, position);
                    } else {

                        final int position = i;
                        Glide.with(this)
                                .load(menu.getHomeImage().trim())
                                .override(width, height)
                                .error(imageResource)
                                .placeholder(imageResource)
                                .into(new GlideDrawableImageViewTarget(rightHolder.ivMenu) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {

                                        rightHolder.ivMenu.setImageDrawable(resource);
                                        clickUnTransparentImageView(rightHolder.ivMenu, new ClickCallBack() {
                                            @Override
                                            public void onClick() {
                                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                                            }
                                        }, position);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                        rightHolder.ivMenu.setImageResource(imageResource);
                                        rightHolder.ivMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                                        clickUnTransparentImageView(rightHolder.ivMenu, new ClickCallBack() {
                                            @Override
                                            public void onClick() {
                                                ListTypeListener.gotoList(HomeMainActivity.this, menu);
                                            }
                                        }, position);
                                    }
                                });
                    }


                }
            }
        }
    }

    /**
     * Action run by a tile's click listener when its column's transparency flag allows it; every
     * tile passes one that opens its item's list.
     */
    private abstract class ClickCallBack {
        public abstract void onClick();
    }

    /**
     * Wires one tile image to the shared hit test: the touch listener records in the flags whether
     * the touch fell on the drawn part, and the click listener then runs callBack only if the flag
     * for the tile's column, chosen by the parity of position, is false. position also selects the
     * points entry and the neighbouring sgImageViews.
     */
    private void clickUnTransparentImageView(final ImageView view, final ClickCallBack callBack, final int position) {

        drawableToBitamp(view.getDrawable());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("点击回调" + position);
                if (position % 2 == 0) {
                    if (!ivLeftTransparent) {
                        KLog.e("左边点击回调" + position);
                        callBack.onClick();
                    }
                } else {
                    if (!ivRightTransparent) {
                        KLog.e("右边边点击回调" + position);
                        callBack.onClick();
                    }
                }
            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    // A missing points entry makes split throw; the catch below logs it and both
                    // flags keep their earlier values.
                    String pointEntry = points.get(String.valueOf(position));
                    int pointsY = Integer.valueOf(pointEntry.split("_")[0]);
                    int bottom = Integer.valueOf(pointEntry.split("_")[1]);
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int bitmapWidth = v.getWidth();
                    int bitmapheight = v.getHeight();
                    KLog.e("position" + position + " ,x:" + x + "  ,y:" + y);
                    KLog.e("position" + position + " ,bitmapWidth:" + bitmapWidth + "  ,bitmapHeight:" + bitmapheight);
                    // Touches beyond the view's width or height mark both columns transparent, so
                    // no tile click fires.
                    if (x <= bitmapWidth && y <= bitmapheight) {
                        if (position % 2 == 0) {
                            if (position == 0) {


                                // The area tests take y as -(top + y), the touch depth inside the
                                // container negated, with the tile's top passed separately.
                                if (isContainerOneArea(x, -(pointsY + y), pointsY)) {
                                    ivLeftTransparent = false;
                                    // A hit on the left tile clears only the left flag and sets
                                    // the right one.
                                    ivRightTransparent = true;
                                } else {
                                    ivLeftTransparent = true;
                                    ivRightTransparent = true;

                                }


                            } else {

                                if (isContainerLeftArea(x, -(pointsY + y), pointsY)) {

                                    ivLeftTransparent = false;
                                    ivRightTransparent = true;
                                } else {
                                    ivLeftTransparent = true;
                                    ivRightTransparent = true;

                                }

                            }
                        } else {

                            if (isContainerRightArea(x, -(pointsY + y), pointsY)) {
                                ivRightTransparent = false;
                                ivLeftTransparent = true;
                            } else {
                                // under is (int)(screenWidth / 720.0 * 460), 690 px on a 1080 px
                                // screen. A miss above it is dispatched to the left tile at
                                // position - 1, one below it to the tile at position + 1 if there
                                // is one; the receiving touch listener runs its own test on the
                                // same event coordinates.
                                int under = (int) (screenWidth / 720.0 * 460);
                                ivRightTransparent = true;
                                ivLeftTransparent = true;

                                // 透明区域的触摸交给相邻的菜单图片
                                if (y < under) {
                                    sgImageViews.get(position - 1).dispatchTouchEvent(event);
                                } else {

                                    if (sgImageViews.size() > position + 1) {
                                        sgImageViews.get(position + 1).dispatchTouchEvent(event);
                                    }
                                }
                            }
                        }
                    } else {

                        ivLeftTransparent = true;
                        ivRightTransparent = true;
                    }

                } catch (Exception e) {
                    KLog.e("透明区域--异常-" + position, e);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after the flags are set.
                return false;
            }
        });
    }

    /**
     * 判断点是否在图片左边第一个图片位
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isContainerOneArea(int x, int y, int top) {

        // Hit test for the first left tile, a square of side c = 412 * sc (618 px at sc 1.5). With
        // y negated and top 0, x - y is x plus the touch depth, and the point counts as on the
        // image when that sum is at most c: x 100 and depth 200 give 300, true; x 500 and depth
        // 300 give 800, false. Points right of c never count.
        boolean ivTransparent = false;
        double sc = screenWidth / (double) 720;
        int c = (int) (sc * 412);

        //第一张相对顶部的距离
        int topSpace = top;
        KLog.e("第一个");
        KLog.e("在左上半部分+x:" + x + ",y:" + y + ",c：" + c + ",topSpace:" + topSpace);
        if (x > c) {
            KLog.e("1---不在图片范围内");
        } else {

            if (x - y <= c) {
                KLog.e("1----在上半部分----true");
                ivTransparent = true;
            } else {

                KLog.e("1----在上半部分----false");
            }
        }

        return ivTransparent;
    }

    /**
     * 判断点是否在图片左边
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isContainerLeftArea(int x, int y, int top) {

        // Hit test for a tall left tile with c = 460 * sc (690 px at sc 1.5). With depth d = -y -
        // top, in the upper square (0 <= d < c) the test x + y <= -top reduces to x <= d; in the
        // lower square (c <= d <= 2c) x - y <= 2c + top reduces to x + d <= 2c. So x 200, d 300 is
        // true, x 400, d 300 false, and x 300, d 1000 true (1300 <= 1380).
        boolean ivTransparent = false;
        int c = (int) (screenWidth / (double) 720 * 460);
        //相对顶部的距离
        int topSpace = top;

        KLog.e("在左上半部分+x:" + x + ",y:" + y + ",c：" + c + ",topSpace:" + topSpace);
        if (x > c) {
            KLog.e("2--------不在图片范围内");
        } else {

            if (-y >= topSpace && -y < topSpace + c) {

                KLog.e("2-------在上半部分");
                if (x + y <= -topSpace) {

                    KLog.e("2-------在上半部分----true");
                    ivTransparent = true;
                } else {

                    KLog.e("2-----在上半部分----false");
                }
            } else if (-y >= c + topSpace && -y <= (2 * c + topSpace)) {

                KLog.e("2-------在下半部分");
                if (x - y <= 2 * c + topSpace) {

                    KLog.e("2-------在下半部分----true");
                    ivTransparent = true;
                } else {

                    KLog.e("2-------在下半部分----false");
                }
            }
        }

        return ivTransparent;
    }

    /**
     * 判断点是否在图片右边
     *
     * @param x
     * @param y
     * @return
     */
    public boolean isContainerRightArea(int x, int y, int top) {

        // Hit test for a right tile with c = 460 * sc; SpaceX is x shifted by screenWidth - c.
        // With depth d = -y - top, the upper square (d < c) counts when x + d >= c and the lower
        // part when d - x <= c, because the screenWidth and top terms cancel. At c 690: x 400, d
        // 400 is true; x 100, d 300 false; x 400, d 1000 true (600 <= 690).
        boolean ivTransparent = false;
        int c = (int) (screenWidth / (double) 720 * 460);
        int topSpace = top;
        int SpaceX = SGApplication.screenWidth - c + x;
        KLog.e("在《《《右》》》半部分+x:" + SpaceX + ",y:" + y + ",c：" + c + ",topSpace:" + topSpace + ",width:" + SGApplication.screenWidth);

        if (-y < topSpace + c) {
            if (-SpaceX + y <= -(SGApplication.screenWidth + topSpace)) {
                ivTransparent = true;
                KLog.e("在《《《右》》》上半部分----true");
            } else {
                KLog.e("在《《《右》》》上半部分----false");
            }
        } else {

            KLog.e("在《《《右》》》下半部分,y距离:" + (2 * c + topSpace - SGApplication.screenWidth));
            if (SpaceX + y >= -(2 * c + topSpace - SGApplication.screenWidth)) {
                ivTransparent = true;
                KLog.e("在《《《右》》》下半部分----true");
            } else {
                KLog.e("在《《《右》》》下半部分----false");
            }
        }

        return ivTransparent;
    }

    /***
     * 	Drawable转换成Bitmap
     */
    private Bitmap drawableToBitamp(Drawable drawable)
    {
        // Draws the drawable into a new bitmap of its intrinsic size, ARGB_8888 unless the
        // drawable reports itself opaque, in which case RGB_565; a null drawable returns null.
        // Bitmap.createBitmap rejects a width or height of zero or less, so a drawable without an
        // intrinsic size (reported as -1) makes this throw.
        int w = 0;
        int h = 0;
        Bitmap mBitmap = null;
        if (drawable == null){
            KLog.e("drawable == null");
            return null ;
        }else{

            KLog.e("drawable != null");
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
            System.out.println("Drawable转Bitmap");
            mBitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return mBitmap;
    }


    /**********************************导航页面**********************************************/


    /*        菜单调整         */
    private void adjustMenu() {
        // Makes the advert shadow image a 312-unit square, 468 px at sc 1.5.
        double sc = screenWidth / (double) 720;
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) menuViewHolder.ivAdShaden.getLayoutParams();
        layoutParams.width = (int) (sc * 312);
        layoutParams.height = (int) (sc * 312);
        menuViewHolder.ivAdShaden.setLayoutParams(layoutParams);


    }


    /**
     * Sends the page number inside the JSON built by RequestJSONObject as form field "para" and
     * hands the reply to initResutl as network data for that page. Success and error both dismiss
     * the progress indicator and end the pull refresh. synchronized covers only building and
     * sending the request, not the callbacks.
     */
    public synchronized void accessNetwork(final int currentPage) {
        // param is created in handlerCreate, which must have run first.
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());
        OkHttpUtils
                .post()
                .url(UrlConstans.getDynamicIndex)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        dismissProgress();
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            // currentPage here is the parameter captured for this request, not the
                            // field, so the reply is rendered as the page it asked for even if the
                            // field has changed since.
                            initResutl(response, false, currentPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            dismissProgress();
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    protected void customOnClick(View v) {
        // The search button opens search; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_search:
                IntentUtils.go2Search(this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        if (null != galleryComp) {
            galleryComp.onResume();
        }
        super.onResume();
        /**
         * 消息
         */
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("iflashbuy.keystore.newmessage");
        // Registered on every resume and unregistered in onPause, keeping the two calls paired.
        registerReceiver(newChatMessageReceiver, iFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        KLog.e("homemainactiviy", "onPause()");
        super.onPause();
        if (galleryComp != null) {
            galleryComp.onPause();
        }

        // Drops Glide's memory cache on every pause, so images load again from disk or network on
        // return.
        Glide.get(this).clearMemory();//清除内存缓存
        unregisterReceiver(newChatMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != galleryComp) {
            galleryComp.onDestroy();
        }
        // Ends the whole process after the home screen is destroyed.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the quit dialog and returns false, so the event is not marked handled; any
        // other key returns true and is swallowed.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            consumed = false;
            ActivityStackManager.getInstance().openQuitDialog(this);

        }
        return consumed;
    }

    /**
     * 跳转分类
     *
     * @param view
     */
    public void toCategory(View view) {
        IntentUtils.go2AllSort(this);
    }

    /**
     * Converts dp to pixels with the density read in handlerCreate: 10 dp at density 3.0 gives 30.
     */
    private float dip2Px(int dp) {
        return (dp * density);
    }

    /**
     * Views of one left tile, stored as its inflated view's tag.
     */
    protected class HomeLeftViewHolder {
        public SGImageView ivMenu, ivred, ivName;

    }

    /**
     * Views of a right item's name label; viewPre and viewNext are hidden when it is built.
     */
    protected class HomeRightNameViewHolder {
        public LinearLayout llName;
        public SGImageView ivName;
        public View viewNext;
        public View viewPre;
    }

    /**
     * Views of a right tile or the trailing filler; the filler hides ivred and ivEge.
     */
    protected class HomeRightViewHolder {
        public SGImageView ivred, ivMenu, ivEge;
    }

    /**
     * Binds the advert shadow, advert container and menu container of activity_main through the
     * generated ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.iv_ad_shaden)
        ImageView ivAdShaden;
        @BindView(R.id.rl_ad_container)
        RelativeLayout rlAdContainer;
        @BindView(R.id.rl_menu_container)
        RelativeLayout rlMenuContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
