/*
 * Wraps every subclass screen in a shared frame. onCreateActivity inflates a base layout and puts
 * the view from initContentView inside its content area. It then looks up and wires the title bar,
 * a bottom menu bar, and two floating buttons (shop car and home). Subclasses must set
 * hasBottomMenu, menu_tag, hasSuspendShopCar and hasSuspendHome before onCreateActivity runs,
 * because the flags are read there to choose margins, visibility and the highlighted tab. All
 * these views send clicks to one onClick, which routes title clicks to overridable hooks and menu
 * or floating clicks to IntentUtils navigation. The shop car badge is refreshed from UserUtils on
 * each resume.
 */
package com.lorletia.iflashbuy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ScreenUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.jaeger.library.StatusBarUtil;

/**
 * Subclasses supply the content view through initContentView and receive every click not claimed
 * by the title bar, bottom menu or floating buttons through customOnClick.
 */
public abstract class BaseActivity extends AbstractActivity implements Handler.Callback {
    /***
     * 购物车数量布局
     */
    public TextView tvNumber;
    /***
     * 根布局
     */
    public RelativeLayout rlRoot;

    private ImageView imgvBootomUnReadMsg;
    /***
     * 底部菜单栏
     */
    public LinearLayout menuBarLayout;
    /**
     * Read only in setMenuBarLayout during onCreateActivity, so changing it later has no effect;
     * showBottomMenu and hideBottomMenu toggle visibility afterwards but leave the content's
     * bottom margin as it was.
     */
    public boolean hasBottomMenu = false;
    /**
     * Holds one of the HOMEPAGE_SELECT_BG_* values. It picks the highlighted tab in
     * initNavigationBackground, and in menuBarOnClick it stops navigation when the tapped tab is
     * the current screen's own tab.
     */
    public int menu_tag = 0;

    /***
     * 返回Button
     */
    public ImageButton btnGoback;
    /***
     * 右边的Button
     */
    private Button btnRight;
    /***
     * 右边的ImageView
     */
    private ImageView imgvRight;
    /***
     * 标题
     */
    private TextView txtTitle;
    /***
     * 悬浮购物车
     */
    public ImageView imgvSuspendShopCar;
    /***
     * 悬浮首页
     */
    public ImageView imgvSuspendHome;
    /**
     * 底部菜单颜色
     */
    public int bottomBarColorUnselect;
    /**
     * Both colors are loaded in onCreateActivity before the menu is set up. Only the mall and
     * my-zone tabs have labels, so only those two take these colors.
     */
    public int bottomBarColorSelect;
    public RelativeLayout rlytMyZone;
    public LinearLayout llytMall;
    public LinearLayout llytScanner;
    private LinearLayout llytCategory;
    private LinearLayout llytShopBag;
    private LinearLayout llytContent;
    private TextView txtMall;
    private TextView txtMyZone;
    private TextView txtScanner;
    private ImageView imgvCategory;
    private ImageView imgvMall;
    private ImageView imgvScanner;
    private ImageView imgvMyZone;
    private ImageView imgvShopBag;
    public int bottomHeight = -1;
    // 默认为不显示悬浮购物车
    public boolean hasSuspendShopCar = false;
    // 默认为不显示悬浮首页
    public boolean hasSuspendHome = false;
    /**
     * Values for menu_tag; 0 means no tab is highlighted, and any value outside 0 to 5 leaves the
     * icons as the layout set them.
     */
    public static final int HOMEPAGE_SELECT_BG_NO = 0;
    public static final int HOMEPAGE_SELECT_BG_MALL = 1;
    public static final int HOMEPAGE_SELECT_BG_SCANNER = 2;
    public static final int HOMEPAGE_SELECT_BG_MYZONE = 3;
    public static final int HOMEPAGE_SELECT_BG_CATEGORY = 4;
    public static final int HOMEPAGE_SELECT_BG_SHOPBAG = 5;

    /**
     * The order of these steps matters. setContentView must come before every findViewById call,
     * and the colors must be loaded before setMenuBarLayout, which may highlight a tab with them.
     * Each init* method must run before its set* counterpart, because the set* methods use the
     * views that init* finds. Always returns true.
     */
    @Override
    public boolean onCreateActivity(Bundle savedInstanceState) {
        //get view of base
        View baseView = LayoutInflater.from(this).inflate(
                R.layout.layt_base, null, false);
        //get custom view
        View customView = initContentView();
        // llytContent is assigned only in this branch, yet setMenuBarLayout and
        // setContentBackgroundColor read it later.
        if (customView != null) {
            // 根据获取的customView动态添加到baseLayout
            llytContent = (LinearLayout) baseView
                    .findViewById(R.id.content_layout);
            // MATCH_PARENT in both directions makes the subclass view fill the whole content area
            // of the base layout.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(llp);
            llytContent.addView(customView);
        }
        setContentView(baseView);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        // Below Lollipop the status bar is painted a fixed color. From Lollipop on it is made
        // translucent with an alpha of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil
                    .setColor(this, Color.parseColor("#E98160"), 0);
        } else {
            StatusBarUtil.setTranslucent(this, 0);
        }
        bottomBarColorUnselect = getResources().getColor(R.color.bottom_bar_color_unselect);
        bottomBarColorSelect = getResources().getColor(R.color.bottom_bar_color_select);
        initBottomMenu();
        setMenuBarLayout();
        initTitle();
        initSuspendShopCar();
        setSuspendShopCar();
        initSuspendHome();
        setSuspendHome();
        handlerCreate();
        return true;
    }

    /**
     * Runs each time the screen returns to the foreground, so unread state and the cart count
     * changed on other screens show up here. The unread hook is called only when the layout has a
     * menu bar.
     */
    @Override
    protected void onResume() {
        if (menuBarLayout != null) {
            showUnReadView();
        }
        showShopCarNum();
        super.onResume();
    }

    public void initSuspendShopCar() {
        imgvSuspendShopCar = (ImageView) findViewById(R.id.imgv_suspendShopcar);
        imgvSuspendShopCar.setOnClickListener(this);
        tvNumber = (TextView) findViewById(R.id.tv_number);

    }

    /**
     * Example: 0 or a negative number hides the badge, 5 shows "5", and 150 shows "99+". A
     * positive count is written only when hasSuspendShopCar is true; otherwise the badge is left
     * as it was.
     */
    protected void showShopCarNum(int number) {
        if (tvNumber == null || tvNumber == null) {
            return;
        }
        if (number <= 0) {
            tvNumber.setVisibility(View.GONE);
            return;
        }
        String num = "";
        if (number > 99) {
            num = "99+";
        } else {
            num = number + "";
        }
        if (hasSuspendShopCar) {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(num);
        }
    }

    public void initSuspendHome() {
        imgvSuspendHome = (ImageView) findViewById(R.id.imgv_suspendHome);
        imgvSuspendHome.setOnClickListener(this);
    }

    /**
     * 初始化底部菜单
     */
    public void initBottomMenu() {
        // None of these lookups is null-checked, so the base layout must contain every id. Setting
        // this as the listener sends each tap through onClick into menuBarOnClick.
        menuBarLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        llytMall = (LinearLayout) findViewById(R.id.llyt_mall);
        txtMall = (TextView) findViewById(R.id.txt_mall);
        imgvMall = (ImageView) findViewById(R.id.imgv_mall);
        llytMall.setOnClickListener(this);
        llytScanner = (LinearLayout) findViewById(R.id.llyt_scanner);
        imgvScanner = (ImageView) findViewById(R.id.imgv_scanner);
        llytScanner.setOnClickListener(this);
        rlytMyZone = (RelativeLayout) findViewById(R.id.rlyt_myZone);
        txtMyZone = (TextView) findViewById(R.id.txt_myZone);
        imgvMyZone = (ImageView) findViewById(R.id.imgv_myZone);
        rlytMyZone.setOnClickListener(this);
        imgvBootomUnReadMsg = (ImageView) findViewById(R.id.imgv_bootom_unReadMsg);
        llytCategory = (LinearLayout) findViewById(R.id.llyt_category);
        imgvCategory = (ImageView) findViewById(R.id.imgv_category);
        llytCategory.setOnClickListener(this);
        llytShopBag = (LinearLayout) findViewById(R.id.llyt_shop_bag);
        imgvShopBag = (ImageView) findViewById(R.id.imgv_shop_bag);
        llytShopBag.setOnClickListener(this);

    }

    /**
     * Unlike the bottom menu, each title view is null-checked here and in every title setter
     * below, so a layout without a given title view is tolerated.
     */
    protected void initTitle() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnRight = (Button) findViewById(R.id.btn_title_right);
        imgvRight = (ImageView) findViewById(R.id.imgv_title_right);
        btnGoback = (ImageButton) findViewById(R.id.imgbtn_goback);
        if (btnGoback != null)
            btnGoback.setOnClickListener(this);
        if (btnRight != null)
            btnRight.setOnClickListener(this);
        if (imgvRight != null)
            imgvRight.setOnClickListener(this);
    }

    /**
     * Resets all five icons to their normal drawables and both labels to the unselected color.
     * Each setHomepage* method calls this first, so at most one tab looks selected.
     */
    protected void clearMenuBg() {
        imgvMall.setImageResource(R.drawable.btn_home_selector);
        txtMall.setTextColor(bottomBarColorUnselect);
        imgvScanner.setImageResource(R.drawable.btn_scan);
        imgvMyZone.setImageResource(R.drawable.btn_myzone_selector);
        txtMyZone.setTextColor(bottomBarColorUnselect);
        imgvCategory.setImageResource(R.drawable.ic_category);
        imgvShopBag.setImageResource(R.drawable.btn_shop_bag);
    }

    /**
     * Example: menu_tag 3 calls setHomepageMyzoneBackground, which clears all tabs, then sets the
     * my-zone hover icon and the selected text color.
     */
    private void initNavigationBackground() {
        switch (menu_tag) {
            case HOMEPAGE_SELECT_BG_NO:
                clearMenuBg();
                break;
            case HOMEPAGE_SELECT_BG_MALL:
                setHomepageMallBackground();
                break;
            case HOMEPAGE_SELECT_BG_SCANNER:
                setHomepageScannerBackground();
                break;
            case HOMEPAGE_SELECT_BG_MYZONE:
                setHomepageMyzoneBackground();
                break;
            case HOMEPAGE_SELECT_BG_CATEGORY:
                setHomepageCategoryBackground();
                break;
            case HOMEPAGE_SELECT_BG_SHOPBAG:
                setHomepageShopBagBackground();
                break;
            default:
                break;
        }
    }

    /**
     * 扫描按钮
     */
    protected void setHomepageScannerBackground() {
        clearMenuBg();
        imgvScanner.setImageResource(R.drawable.btn_scan_hover);
    }

    /**
     * 商城按钮
     */
    protected void setHomepageMallBackground() {
        clearMenuBg();
        imgvMall.setImageResource(R.drawable.btn_home_hover);
        txtMall.setTextColor(bottomBarColorSelect);
    }

    /**
     * 会员按钮
     */
    protected void setHomepageMyzoneBackground() {
        clearMenuBg();
        imgvMyZone.setImageResource(R.drawable.btn_myzone_hover);
        txtMyZone.setTextColor(bottomBarColorSelect);
    }


    /**
     * 分类按钮
     */
    protected void setHomepageCategoryBackground() {
        clearMenuBg();
        imgvCategory.setImageResource(R.drawable.ic_category_hover);
    }


    /**
     * 购物袋按钮
     */
    protected void setHomepageShopBagBackground() {
        clearMenuBg();
        imgvShopBag.setImageResource(R.drawable.btn_shop_bag_hover);
    }

    /**
     * 修改内容页的背景
     */
    public void setContentBackgroundColor(int color) {
        llytContent.setBackgroundColor(color);
    }


    /**
     * Returns true for each bottom tab and both floating buttons, so onClick does not pass them on
     * to customOnClick. Tapping the tab that matches menu_tag does nothing, so the current screen
     * is not opened again. Example: with menu_tag 5, a logged-in tap on the shop bag does nothing,
     * while a logged-out tap opens login. The floating home button navigates whatever menu_tag is.
     */
    private boolean menuBarOnClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_mall:
                if (menu_tag != HOMEPAGE_SELECT_BG_MALL) {
                    IntentUtils.go2Home(this);
                }

                return true;
            case R.id.llyt_category:
                if (menu_tag != HOMEPAGE_SELECT_BG_CATEGORY) {
                    IntentUtils.go2AllSort(this);
                }

                return true;
            case R.id.llyt_scanner:
                if (menu_tag != HOMEPAGE_SELECT_BG_SCANNER) {
                    IntentUtils.go2Scanner(this);
                }

                return true;
            case R.id.llyt_shop_bag:
                if (UserUtils.isLogin(this)) {
                    if (menu_tag != HOMEPAGE_SELECT_BG_SHOPBAG) {
                        IntentUtils.go2ShopCar(this, true);
                    }
                } else {
                    IntentUtils.go2Login(this);
                }

                return true;
            case R.id.rlyt_myZone:
                if (menu_tag != HOMEPAGE_SELECT_BG_MYZONE) {
                    IntentUtils.go2MyIflashbuy(this);
                }

                return true;
            case R.id.imgv_suspendHome:
                IntentUtils.go2Home(this);
                return true;
            case R.id.imgv_suspendShopcar:
                if (UserUtils.isLogin(this)) {
                    IntentUtils.go2ShopCar(this);
                } else {
                    IntentUtils.go2Login(this);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Title views are matched by reference first. A title view that was not found is null, so it
     * never equals the clicked view. Anything else goes to menuBarOnClick, then to customOnClick.
     */
    @Override
    public void onClick(View v) {
        if (v == btnGoback) {
            onClickTitleLeft(btnGoback);
        } else if (v == btnRight) {
            onClickTitleRightButton(btnRight);
        } else if (v == imgvRight) {
            onClickTitleRightImage(imgvRight);
        } else if (!menuBarOnClick(v)) {
            customOnClick(v);
        }
    }

    /**
     * 对返回按钮的事件处理，直接finish
     *
     * @param v 返回按钮View，即ImageButton
     */
    protected void onClickTitleLeft(View v) {
        finish();
    }

    /**
     * 处理标题栏右边Button的事件
     */
    protected void onClickTitleRightButton(View v) {

    }

    /**
     * 处理标题栏右边ImageView的事件
     */
    protected void onClickTitleRightImage(View v) {

    }

    public void setTitle(String title) {
        if (txtTitle != null)
            txtTitle.setText(title);
    }

    /**
     * Overrides the Activity method so a string resource id goes to the layout's title text; the
     * window title itself is not set.
     */
    @Override
    public void setTitle(int titleId) {
        if (txtTitle != null)
            txtTitle.setText(getString(titleId));
    }

    /**
     * TextView.setCompoundDrawables uses each drawable's existing bounds, so callers must call
     * setBounds on them first.
     */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (txtTitle != null)
            txtTitle.setCompoundDrawables(left, top, right, bottom);
    }

    public void setButtonRightVisibility(int visible) {
        if (btnRight != null)
            btnRight.setVisibility(visible);
    }

    public void setButtonRightText(int textId) {
        if (btnRight != null)
            btnRight.setText(textId);
    }

    public void setButtonRightText(String text) {
        if (btnRight != null)
            btnRight.setText(text);
    }

    public void setButtonRightBackground(int resId) {
        if (btnRight != null)
            btnRight.setBackgroundResource(resId);
    }

    public void setImageRightVisibility(int visible) {
        if (imgvRight != null)
            imgvRight.setVisibility(visible);
    }

    public void setImageRightImageResource(int resId) {
        if (imgvRight != null)
            imgvRight.setImageResource(resId);
    }

    public void setGoBackVisibility(int visible) {
        if (btnGoback != null)
            btnGoback.setVisibility(visible);
    }

    /**
     * Both overloads hand the text to showProgress2 of the parent class; the int overload resolves
     * a string resource first.
     */
    public void showProgress(String msg) {
        showProgress2(msg);
    }

    public void showProgress(int resId) {
        showProgress2(getString(resId));
    }

    /***
     * 显示底部
     */
    public void showBottomMenu() {
        setMenuBarVisibility(View.VISIBLE);
    }

    /***
     * 隐藏底部bottomLayout
     */
    public void hideBottomMenu() {
        setMenuBarVisibility(View.GONE);
    }

    /**
     * 加载菜单栏
     */
    public void setMenuBarLayout() {
        // The 53 dp bottom margin keeps content clear of the menu bar. The cast requires
        // content_layout's parent to be a FrameLayout, and the margin is changed on the existing
        // params object.
        if (hasBottomMenu) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) llytContent
                    .getLayoutParams();
            flp.bottomMargin = ScreenUtils.dpToPxInt(this, 53);
            menuBarLayout.setVisibility(View.VISIBLE);
            initNavigationBackground();
        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) llytContent
                    .getLayoutParams();
            flp.bottomMargin = 0;
            menuBarLayout.setVisibility(View.GONE);
        }
    }

    public final void setMenuBarVisibility(int visible) {
        menuBarLayout.setVisibility(visible);
    }

    public View getContentLayout() {
        return llytContent;
    }

    public Button getButtonRight() {
        return btnRight;
    }

    public ImageView getImageViewRight() {
        return imgvRight;
    }

    /**
     * The floating-button setters below have no null checks and rely on initSuspendHome and
     * initSuspendShopCar having run.
     */
    public void setHomeVisibility(int visible) {
        imgvSuspendHome.setVisibility(visible);
    }

    public void setShopCarVisibility(int visible) {
        imgvSuspendShopCar.setVisibility(visible);
    }

    public void setShopCarImageResource(int resId) {
        imgvSuspendShopCar.setImageResource(resId);
    }

    public void setShopCarNumBackgroundResource(int resId, int color) {
        tvNumber.setBackgroundResource(resId);
        tvNumber.setTextColor(color);
    }

    /**
     * 设置悬浮购物车在内容页显示
     */
    protected void setSuspendShopCar() {
        // Applies hasSuspendShopCar once during onCreateActivity; use setShopCarVisibility to
        // change it later.
        if (hasSuspendShopCar) {
            imgvSuspendShopCar.setVisibility(View.VISIBLE);
        } else {
            imgvSuspendShopCar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置悬浮首页在内容页显示
     */
    protected void setSuspendHome() {
        if (hasSuspendHome) {
            imgvSuspendHome.setVisibility(View.VISIBLE);
        } else {
            imgvSuspendHome.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces all margins, so the left and top margins become 0. The params cast requires a
     * FrameLayout parent.
     */
    protected void setSuspendHomeMargin(int right, int bottom) {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) imgvSuspendHome
                .getLayoutParams();
        flp.setMargins(0, 0, right, bottom);
        imgvSuspendHome.setLayoutParams(flp);
    }

    /**
     * Called from onResume; shows the count last stored through UserUtils.
     */
    protected void showShopCarNum() {
        int shopCarNum = UserUtils.getShopCarNum(this);
        showShopCarNum(shopCarNum);
    }

    /**
     * Empty hook that subclasses override. It is called from onResume when a menu bar exists, and
     * from newChatMessageReceiver.
     */
    protected void showUnReadView() {

    }
    /***
     * 更新悬浮购物车的数量
     */
    public void setShopCarNum(int number) {
        // The count is stored before it is shown, so the next onResume redraws the same value.
        UserUtils.setShopCarNum(this, number);
        showShopCarNum(number);
    }

    public void showSystemNewsUnReadView(boolean hasNewsUnRead){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //新消息广播接收者
    protected BroadcastReceiver newChatMessageReceiver = new BroadcastReceiver() {

        // Only dispatches to the hooks, so subclasses decide how unread state looks. The
        // system-news action carries a boolean extra that defaults to false when absent.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("iflashbuy.keystore.newmessage".equals(action)) {
                showUnReadView();
            } else if ("iflashbuy.keystore.system.newmessage".equals(action)) {
                boolean hasNewsUnRead = intent.getBooleanExtra("SYSTEM_NEWS_RESPONSE", false);
                showSystemNewsUnReadView(hasNewsUnRead);
            }

        }
    };

}
