/*
 * Routes navigation between the app's screens. Each static method builds an explicit Intent for
 * one target activity, puts in the extras that screen reads under string keys such as "item.key",
 * "url" and "page.key", and starts it. Routes that need a reply call startActivityForResult with a
 * ResultConstant request code, and several of these cast their Context to Activity first. Routes
 * guarded by NetworkState.isNetworkAvailable do nothing when it returns false, and the home routes
 * read the "indexVersion" int from the "UserInfo" preferences to choose between two home
 * activities. Legacy screens are addressed by class-name string through oldIntent, and methods
 * taking pojo types convert them into an Item, Share or OrderItem before delegating to the newer
 * routes.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorletia.iflashbuy.activity.brand.BigBrandFragmentActivity;
import com.lorletia.iflashbuy.activity.brand.BrandStreetActivity;
import com.lorletia.iflashbuy.activity.brand.ChoiceBrandActivity;
import com.lorletia.iflashbuy.activity.brand.GoodBenefitActivity;
import com.lorletia.iflashbuy.activity.category.BrandActivity;
import com.lorletia.iflashbuy.activity.category.BrandCategoryActivity;
import com.lorletia.iflashbuy.activity.category.CategoryBrandActivity;
import com.lorletia.iflashbuy.activity.category.CategoryLanMuActivity;
import com.lorletia.iflashbuy.activity.category.HomeCategoryActivity;
import com.lorletia.iflashbuy.activity.common.ImagesActivity;
import com.lorletia.iflashbuy.activity.common.SurfaceViewVideoActivity;
import com.lorletia.iflashbuy.activity.home.FestivalActivity;
import com.lorletia.iflashbuy.activity.home.MallSgintActivity;
import com.lorletia.iflashbuy.activity.home.ShopWindowsActivity;
import com.lorletia.iflashbuy.activity.home.SpecialActivity;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.html.SkuBrowserActivity;
import com.lorletia.iflashbuy.activity.html.ZoomBrowserActivity;
import com.lorletia.iflashbuy.activity.html.shop.ShopCateGoryActivity;
import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.activity.index.HomeMainActivity;
import com.lorletia.iflashbuy.activity.mine.AddAddrActivity;
import com.lorletia.iflashbuy.activity.mine.BandPhoneActivity;
import com.lorletia.iflashbuy.activity.mine.FavoriteFragmentActivity;
import com.lorletia.iflashbuy.activity.mine.LoginActivity;
import com.lorletia.iflashbuy.activity.mine.MyIflashBuyActivity;
import com.lorletia.iflashbuy.activity.mine.RedListFragmentActivity;
import com.lorletia.iflashbuy.activity.mine.RedMoneyStoreListActivity;
import com.lorletia.iflashbuy.activity.mine.RegisterActivity;
import com.lorletia.iflashbuy.activity.mine.SettingActivity;
import com.lorletia.iflashbuy.activity.mine.SuggestionActivity;
import com.lorletia.iflashbuy.activity.product.FilterProductActivity;
import com.lorletia.iflashbuy.activity.product.PlatformMoneyProductListActivity;
import com.lorletia.iflashbuy.activity.product.PopularizeProductListActivity;
import com.lorletia.iflashbuy.activity.product.ProductAdActivity;
import com.lorletia.iflashbuy.activity.product.ProductHistoryActivity;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.activity.product.ReceiveMoneyListActivity;
import com.lorletia.iflashbuy.activity.product.ShenmaProductListActivity;
import com.lorletia.iflashbuy.activity.product.ThemeProductListActivity;
import com.lorletia.iflashbuy.activity.product.XBossProductListActivity;
import com.lorletia.iflashbuy.activity.scanner.DecoderActivity;
import com.lorletia.iflashbuy.activity.scanner.DecoderStatusActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerActivity2;
import com.lorletia.iflashbuy.activity.scanner.ScannerEmptyActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerHelpActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerHistoryActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerProductsActivity;
import com.lorletia.iflashbuy.activity.search.AllSortActivity;
import com.lorletia.iflashbuy.activity.search.SearchActivity;
import com.lorletia.iflashbuy.activity.search.SearchGoodsResultActivity;
import com.lorletia.iflashbuy.activity.search.SearchStoreResultActivity;
import com.lorletia.iflashbuy.activity.share.ShareActivity;
import com.lorletia.iflashbuy.activity.shop.ShopsActivity;
import com.lorletia.iflashbuy.activity.shop.ThemeShopsActivity;
import com.lorletia.iflashbuy.activity.shop.ThemeShopsProductActivity;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.iflashbuy.entity.product.ProductAd;
import com.lorletia.iflashbuy.entity.product.ProductImage;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.entity.scan.FlashMedia;
import com.lorletia.iflashbuy.pojo.CutProduct;
import com.lorletia.iflashbuy.pojo.CutSort;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.sgint.activity.AllBrandActivity;
import com.lorletia.iflashbuy.sgint.activity.GlobalHomeActivity;
import com.lorletia.module.flashbuy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转工具类
 */
public class IntentUtils {
    /**
     * 打开扫一扫帮助
     */
    public static void go2ScannerHelp(Context context) {
        // The two-argument Intent constructor sets the component just as setClass does; no extras
        // or flags are added, so the help page is simply stacked on top of the caller.
        context.startActivity(new Intent(context, ScannerHelpActivity.class));
    }

    /**
     * 扫描记录
     */
    public static void go2ScannerHistory(Context context) {
        context.startActivity(new Intent(context, ScannerHistoryActivity.class));
    }

    /**
     * 打开扫一扫(2)
     */
    public static void go2Scanner(Context context) {
        // setFlags replaces the intent's whole flag set rather than adding to it, so CLEAR_TOP is
        // the only flag. Without SINGLE_TOP, a standard-mode ScannerActivity2 already in the task
        // is finished and recreated rather than reused.
        Intent intent = new Intent();
        intent.setClass(context, ScannerActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 所有在its之上的activity全部pop out
        context.startActivity(intent);
    }

    /**
     * 返回首页
     */
    public static void go2Home(Context context) {
        SharedPreferencesUtils spf = new SharedPreferencesUtils(context, "UserInfo");
        // -1 is the fallback when "indexVersion" was never stored. Only the exact value 1 picks
        // the international mall home; -1, 0, 2 and every other value fall back to
        // HomeMainActivity.
        int indexVer = spf.getInt("indexVersion", -1);
        if (1 == indexVer) {
            // Both branches delegate, so the flags used for a home launch are defined only in
            // go2Mall and go2MallSgint.
            go2MallSgint(context);
        } else {
            go2Mall(context);
        }

    }

    /**
     * 返回首页
     */
    public static void go2ErrorHome(Context context) {
        // Applies the same "indexVersion" rule as go2Home, where only 1 selects MallSgintActivity,
        // but builds the intent here so it can use different flags.
        SharedPreferencesUtils spf = new SharedPreferencesUtils(context, "UserInfo");
        int indexVer = spf.getInt("indexVersion", -1);
        Intent intent = new Intent();
        if (1 == indexVer) {
            intent.setClass(context, MallSgintActivity.class);
        } else {
            intent.setClass(context, HomeMainActivity.class);
        }
        // NEW_TASK lets this route start from a non-Activity Context. Because SINGLE_TOP is
        // absent, CLEAR_TOP finishes a standard-mode home instance and builds a fresh one, unlike
        // go2Mall, which reuses it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 返回商城首页
     */
    public static void go2Mall(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeMainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP keeps an existing HomeMainActivity and hands it the
        // intent through onNewIntent instead of recreating it. Dropping SINGLE_TOP would rebuild
        // the page for a standard launch mode.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 返回商城国际首页
     */
    public static void go2MallSgint(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MallSgintActivity.class);
        // Uses the same flag pair as go2Mall, so an existing MallSgintActivity is kept and
        // receives this intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 打开FestivalActivity
     */
    public static void go2Festival(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FestivalActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开BrowserActivity
     */
    public static void go2Browser(Context context, String url) {
        // Passes a null item. BrowserActivity then finds null under "item.key", while shop URLs
        // are still redirected by the three-argument overload.
        go2Browser(context, null, url);
    }

    /**
     * 打开BrowserActivity
     */
    public static void go2Browser(Context context, Item item,
                                  String url) {
        // A null or empty url makes the call do nothing; no activity starts and no message is
        // shown.
        if (!TextUtils.isEmpty(url)) {
            //如果是店铺的URL，转到店铺的BROWSE
            if (url.indexOf("/shop/toShopIndex") > 0) {
                go2ShopHome(context, item, url);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, BrowserActivity.class);
                intent.putExtra("url", url);
                // item may be null; it is stored as-is under "item.key" next to the URL.
                intent.putExtra("item.key", item);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开BrowserActivity
     */
    public static void go2BrowserForResult(Activity activity, String url) {
        // The null-or-"" test is equivalent to TextUtils.isEmpty. Unlike go2Browser, shop URLs are
        // not redirected here, and the caller's onActivityResult receives RESULT_TYPE_NEW_BROWSER.
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_NEW_BROWSER);
        }
    }

    /**
     * 打开BrowserActivity和reload首页
     */
    public static void go2BrowserReLoad(Activity activity, String url) {
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            // Identical to go2BrowserForResult except for the request code,
            // RESULT_TYPE_NEW_BROWSER_RELOAD, which lets the caller tell the two returns apart.
            activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_NEW_BROWSER_RELOAD);
        }
    }

    /**
     * 打开店铺列表页面
     */
    public static void go2Shops(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ShopsActivity.class);
        // The item is handed to ShopsActivity unchanged under "item.key"; a null item is passed
        // through as null.
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开分类页面
     */
    public static void go2Ca￥tegory(Context context) {
        // go2Ca￥tegory, go2Category and go2CategoryLanMuActivity all start CategoryLanMuActivity
        // with no extras, so changing one of them does not change the others.
        Intent intent = new Intent();
        intent.setClass(context, CategoryLanMuActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开品牌页面
     */
    public static void go2CategoryBrand(Context context) {
        Intent intent = new Intent();
        // Starts BrandActivity from the category package, not CategoryBrandActivity, which
        // go2CategoryBrandActivity opens.
        intent.setClass(context, BrandActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开分类页面
     */
    public static void go2Category(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CategoryLanMuActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开二级菜单页面
     */
    public static void go2SecondCategory(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, HomeCategoryActivity.class);
        // HomeCategoryActivity reads the parent entry from "item.key".
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开商品搜索页面
     */
    public static void go2Search(Context context) {
        // Defaults to the AppConstant.GOODS search type with an empty keyword.
        go2Search(context, AppConstant.GOODS, "");
    }

    /**
     * 打开商品搜索页面
     */
    public static void go2Search(Context context, int type, String key) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        // SearchActivity reads the int "type" and the String "key"; key may be null here, since
        // only the no-key overload supplies "".
        intent.putExtra("key", key);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 打开商品搜索结果页面
     */
    public static void go2SearchGoodsRusult(Activity activity, int type,
                                            String key) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchGoodsResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        // go2SearchGoodsRusult and go2SearchStoreRusult both use the literal request code 8, so
        // the caller cannot tell which result page returned from the code alone.
        activity.startActivityForResult(intent, 8);
    }

    /**
     * 打开店铺搜索结果页面
     */
    public static void go2SearchStoreRusult(Activity activity, int type,
                                            String key) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchStoreResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        activity.startActivityForResult(intent, 8);
    }

    /**
     * 打开商品信息页面
     */
    public static void go2ProductInfo(Context context, Item item,
                                      int startTag) {
        // Nothing starts when isNetworkAvailable(context, true) returns false. The same gate
        // guards every product-info and product-list route in this class that is not backed by
        // oldIntent, apart from go2ProductFilter.
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductInfoActivity.class);
            intent.putExtra("item.key", item);
            // startTag is an int. go2ProductInfo(Context, pojo.Page) passes a theme's start tag
            // here, or -1 when the page has no theme.
            intent.putExtra("startTag", startTag);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品信息页面
     */
    public static void go2ProductInfo(Context context, Item item,
                                      boolean isFlashMedia) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductInfoActivity.class);
            intent.putExtra("item.key", item);
            // This overload sends "isFlashMedia" instead of "startTag", so ProductInfoActivity
            // finds no startTag extra on this path.
            intent.putExtra("isFlashMedia", isFlashMedia);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品信息页面(扫描)
     */
    public static void go2ScanProductInfo(Context context, Item item,
                                          FlashMedia flashMedia, boolean isFlashMedia) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductInfoActivity.class);
            intent.putExtra("item.key", item);
            // Adds the scanned FlashMedia under "FlashMedia.key" alongside the item and the flag;
            // flashMedia may be null.
            intent.putExtra("FlashMedia.key", flashMedia);
            intent.putExtra("isFlashMedia", isFlashMedia);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品信息页面
     */
    public static void go2ProductInfo(Context context, ProductPage item) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductInfoActivity.class);
            // Uses "page.key" instead of "item.key", so ProductInfoActivity receives a whole
            // ProductPage and no single item.
            intent.putExtra("page.key", item);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表页面
     */
    public static void go2ProductList(Context context, Item item,
                                      boolean isFlashMedia) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductListActivity.class);
            intent.putExtra("item.key", item);
            // This is the base form of the product-list route; the overloads below add "param",
            // "isDate" and "isArchives" one at a time.
            intent.putExtra("isFlashMedia", isFlashMedia);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表页面
     */
    public static void go2ProductList(Context context, Item item,
                                      boolean isFlashMedia, String param, Boolean isDate) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductListActivity.class);
            intent.putExtra("item.key", item);
            intent.putExtra("isFlashMedia", isFlashMedia);
            intent.putExtra("param", param);
            // A Boolean object matches putExtra(String, Serializable) without unboxing, so a null
            // isDate is stored as null instead of throwing.
            intent.putExtra("isDate", isDate);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表页面
     */
    public static void go2ProductList(Context context, Item item,
                                      boolean isFlashMedia, String param, Boolean isDate, Boolean isArchives) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductListActivity.class);
            intent.putExtra("item.key", item);
            intent.putExtra("isFlashMedia", isFlashMedia);
            intent.putExtra("param", param);
            intent.putExtra("isDate", isDate);
            // isArchives is also a boxed Boolean and is stored the same way as isDate.
            intent.putExtra("isArchives", isArchives);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表页面
     */
    public static void go2ScanProductList(Context context, Item item,
                                          FlashMedia flashMedia, boolean isFlashMedia) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ProductListActivity.class);
            intent.putExtra("item.key", item);
            // Same as go2ScanProductInfo but aimed at ProductListActivity, with the scanned
            // FlashMedia under "FlashMedia.key".
            intent.putExtra("FlashMedia.key", flashMedia);
            intent.putExtra("isFlashMedia", isFlashMedia);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表filter页面
     */
    public static void go2ProductFilter(Activity activity, String id,
                                        String keyword, Boolean isShowBrand) {
        Intent intent = new Intent();
        intent.setClass(activity, FilterProductActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("keyword", keyword);
        intent.putExtra("isShowBrand", isShowBrand);
        // Not network-gated. The filter screen returns through RESULT_TYPE_FILTER and receives
        // "id", "keyword" and the boxed "isShowBrand", which may be null.
        activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_FILTER);
    }

    /**
     * 打开收藏页面
     */
    public static void go2Favorite(Context context) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            // Starts only when isNetworkAvailable returns true.
            intent.setClass(context, FavoriteFragmentActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开我的红包页面
     */
    public static void go2MyRed(Context context) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, RedListFragmentActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开设置页面
     */
    public static void go2Setting(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        // Settings is opened for a result under RESULT_TYPE_LOGINOUT, so the caller's
        // onActivityResult handles what happens after settings closes.
        activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_LOGINOUT);
    }

    /**
     * 打开建议页面
     */
    public static void go2Suggest(Context context) {
        Intent intent = new Intent();
        // Opens SuggestionActivity with no extras and no result.
        intent.setClass(context, SuggestionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开ShopHomeActivity
     */
    public static void go2ShopHome(Context context, Item item,
                                   String url) {
        Intent intent = new Intent();
        // item may be null, as when it is reached from go2ShopHome(Context, String) or from
        // go2Browser with no item; url is not checked for emptiness here.
        intent.setClass(context, ShopHomeActivity.class);
        intent.putExtra("item.key", item);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 商城国际首页
     */
    public static void go2GlobalHome(Context context) {
        Intent intent = new Intent();
        // go2SgintHome falls back to this route when its item has no URL.
        intent.setClass(context, GlobalHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开ShopHomeActivity
     */
    public static void go2ShopHome(Context context, String url) {
        // Delegates with a null item, so ShopHomeActivity gets only the URL.
        go2ShopHome(context, null, url);
    }

    /**
     * 打开商品详情BROWSER
     */
    public static void go2SkuBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // context must be an Activity, or the cast below throws ClassCastException. The result
            // comes back under RESULT_TYPE_SKU_TO_ANIMATION.
            Intent intent = new Intent();
            intent.setClass(context, SkuBrowserActivity.class);
            intent.putExtra("url", url);
            ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_SKU_TO_ANIMATION);
        }
    }

    /**
     * 打开领取余额列表
     */
    public static void go2ReciveMoneyList(Context context, String entId) {
        // entId is passed unchecked; ReceiveMoneyListActivity reads it as a String under "entId".
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ReceiveMoneyListActivity.class);
            intent.putExtra("entId", entId);
            context.startActivity(intent);
        }
    }

    /**
     * This overload also passes param under the key SkuBrowserActivity.sku_bottom_param and
     * returns through RESULT_TYPE_SKU_TO_SHOPCAR instead of RESULT_TYPE_SKU_TO_ANIMATION. context
     * must be an Activity for the cast.
     */
    public static void go2SkuBrowser(Context context, String url, String param) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, SkuBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra(SkuBrowserActivity.sku_bottom_param, param);
            ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_SKU_TO_SHOPCAR);
        }
    }

    /**
     * 打开分享页面
     */
    public static void go2Share(Context context, Share share) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("share.key", share);
        context.startActivity(intent);
        // overridePendingTransition must run right after startActivity to apply the fade to this
        // launch. Only an Activity has it, so a non-Activity Context gets the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * 打开分享页面
     *
     * @param transparent 屏幕透明度
     */
    public static void go2Share(Context context, Share share, boolean transparent) {
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("share.key", share);
        // "share.transparent" is added only by this overload, so ShareActivity sees no such extra
        // when the two-argument go2Share is used.
        intent.putExtra("share.transparent", transparent);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * 打开图片查看
     */
    public static void go2Images(Context context, int selectedIndex,
                                 List<ProductImage> imgs) {
        Intent intent = new Intent();
        intent.setClass(context, ImagesActivity.class);
        // Copies each image URL into an array in list order. For example, three images with
        // selectedIndex 1 give a length-3 "imageUrls" and "index" 1. An empty list gives an empty
        // array, and a null list throws NullPointerException at size().
        String[] imageUrls = new String[imgs.size()];
        for (int i = 0; i < imgs.size(); i++) {
            imageUrls[i] = imgs.get(i).getUrl();
        }
        intent.putExtra("imageUrls", imageUrls);
        intent.putExtra("index", selectedIndex);
        // addFlags keeps any existing flags and adds NEW_TASK, which lets a non-Activity Context
        // start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开商品广告页面
     */
    public static void go2ProductAd(Context context, ProductAd item) {
        Intent intent = new Intent();
        intent.setClass(context, ProductAdActivity.class);
        // The ad travels under the key "ad", not "item.key".
        intent.putExtra("ad", item);
        context.startActivity(intent);
    }

    /**
     * 打开图片查看
     */
    public static void go2SingleImages(Context context, int selectedIndex,
                                       String[] bigImgUrls) {
        Intent intent = new Intent();
        intent.setClass(context, ImagesActivity.class);
        // The caller's array is passed as given, with the same index and NEW_TASK handling as
        // go2Images(Context, int, List).
        intent.putExtra("imageUrls", bigImgUrls);
        intent.putExtra("index", selectedIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到我的闪购界面
     */
    public static void go2MyIflashbuy(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyIflashBuyActivity.class);
        // Opens MyIflashBuyActivity with no extras; no login check happens here.
        context.startActivity(intent);
    }

    /**
     * 跳转到添加地址界面
     */
    public static void go2AddAddr(Activity activity, Item item) {
        Intent intent = new Intent();
        intent.setClass(activity, AddAddrActivity.class);
        intent.putExtra("item.key", item);
        activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_ADDRESS);
        // The caller finishes right after launching, so it is taken off the back stack and
        // AddAddrActivity returns to whatever lies beneath it.
        activity.finish();
    }

    /**
     * 打开图片查看
     */
    public static void go2Images(Context context, String[] bigImgUrls) {
        Intent intent = new Intent();
        intent.setClass(context, ImagesActivity.class);
        // Unlike go2SingleImages, this overload sends no "index" and adds no NEW_TASK flag.
        intent.putExtra("imageUrls", bigImgUrls);
        context.startActivity(intent);
    }

    /**
     * 打开视屏
     */
    public static void go2Vedio(Context context, String url) {
        Intent intent = new Intent(context, SurfaceViewVideoActivity.class);
        // url goes to the video page unchecked; an empty or null url is passed through.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开可缩放的ZoomBrowserActivity
     */
    public static void go2ZoomBrowser(Context context, String url) {
        // Opens nothing for a null or empty url, like go2Browser, but without the shop-URL
        // redirect.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, ZoomBrowserActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * 打开购物车
     */
    public static void go2ShopCar(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        // The cart URL is AppConstant.getIP() followed by a fixed path and goes straight to
        // BrowserActivity, with no empty check or shop redirect. "load.type" is always true on
        // this route.
        intent.putExtra("url", AppConstant.getIP()
                + "/iflashbuy/rest/shopcart/list");
        intent.putExtra("load.type", true);
        context.startActivity(intent);
    }

    /**
     * 打开购物车
     */
    public static void go2ShopCar(Context context, boolean comeFromIndex) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("url", AppConstant.getIP()
                + "/iflashbuy/rest/shopcart/list");
        intent.putExtra("load.type", true);
        // Adds only "come_from_index" on top of the no-flag cart route.
        intent.putExtra("come_from_index", comeFromIndex);
        context.startActivity(intent);
    }

    /**
     * 打开登录
     */
    public static void go2Login(Context context) {
        // A plain login launch with no "fromBrowns" extra and no result, unlike the go2LoginTo…
        // variants below.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void go2PlatformMoneyProductListActivity(Context context, int activityId) {
        Intent intent = new Intent(context, PlatformMoneyProductListActivity.class);
        // "activityId" is an int here, but go2RedMoneyStoreListActivity sends a String under the
        // same key, so each receiving page must read it with the matching getter.
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    public static void go2RedMoneyStoreListActivity(Context context, String activityId) {
        Intent intent = new Intent(context, RedMoneyStoreListActivity.class);
        // activityId is a String here, not an int as in go2PlatformMoneyProductListActivity.
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    /**
     * 打开登录
     */
    public static void go2LoginToGoback(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Every login variant below sets "fromBrowns" to true and differs only in its request
        // code. context must be an Activity for the cast that follows.
        intent.putExtra("fromBrowns", true);
        ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_LOGIN_GOBACK);
    }

    /**
     * 打开登录
     */
    public static void go2LoginToShanlb(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Returns under RESULT_TYPE_LOGIN_SHANLB; otherwise identical to go2LoginToGoback.
        intent.putExtra("fromBrowns", true);
        ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_LOGIN_SHANLB);
    }

    /**
     * 打开登录Reload
     */
    public static void go2LoginToReload(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Reuses RESULT_TYPE_NEW_BROWSER, the code go2BrowserForResult uses, so the caller handles
        // a login return and a browser return in the same onActivityResult branch.
        intent.putExtra("fromBrowns", true);
        ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_NEW_BROWSER);
    }

    /**
     * 登录到首页
     */
    public static void go2LoginToMall(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Returns under RESULT_TYPE_LOGIN_MALL. The cast requires an Activity context.
        intent.putExtra("fromBrowns", true);
        ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_LOGIN_MALL);
    }

    /**
     * 打开登录
     */
    public static void go2LoginFromBrowns(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Sets the same "fromBrowns" flag but uses startActivity, so no result comes back and any
        // Context will do.
        intent.putExtra("fromBrowns", true);
        context.startActivity(intent);
    }

    /**
     * 打开登录
     */
    public static void go2LoginToIflashbuy(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Returns under RESULT_TYPE_LOGIN_IFLASHBUY. The cast requires an Activity context.
        intent.putExtra("fromBrowns", true);
        ((Activity) context).startActivityForResult(intent, ResultConstant.RESULT_TYPE_LOGIN_IFLASHBUY);
    }

    /**
     * 打开注册
     */
    public static void go2Register(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // Registration reports back under RESULT_TYPE_REGISTER.
        activity.startActivityForResult(intent, ResultConstant.RESULT_TYPE_REGISTER);
    }

    /**
     * 打开绑定手机号
     */
    public static void go2BindPhone(Context context, String id, String isForced) {
        Intent intent = new Intent(context, BandPhoneActivity.class);
        intent.putExtra("id", id);
        // isForced is sent as a String, not a boolean, so the receiver must read it with
        // getStringExtra.
        intent.putExtra("isForced", isForced);
        context.startActivity(intent);
    }

    /**
     * 打开主题店铺列表
     */
    public static void go2ThemeShops(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeShopsActivity.class);
        // ThemeShopsActivity, ThemeShopsProductActivity, ThemeProductListActivity,
        // ShenmaProductListActivity and XBossProductListActivity all receive the item the same
        // way, under "item.key" with no network check.
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开主题店铺的商品列表
     */
    public static void go2ThemeShopsProduct(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeShopsProductActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开主题的商品列表
     */
    public static void go2ThemeProductList(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeProductListActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开神马的商品列表
     */
    public static void go2ShenmaProductList(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ShenmaProductListActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开XBoss的商品列表
     */
    public static void go2XBossProductList(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, XBossProductListActivity.class);
        intent.putExtra("item.key", item);
        // This opens the product list only; go2XBoss is the route that opens an XBoss URL in the
        // browser.
        context.startActivity(intent);
    }

    /**
     * 打开橱窗
     */
    public static void go2Shopwindow(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ShopWindowsActivity.class);
        intent.putExtra("item.key", item);
        // ShopWindowsActivity and SpecialActivity also read their entry from "item.key".
        context.startActivity(intent);
    }

    /**
     * 打开专题
     */
    public static void go2Special(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, SpecialActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开最近浏览
     */
    public static void go2ProductHistory(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProductHistoryActivity.class);
        // go2History delegates here.
        context.startActivity(intent);
    }

    /**
     * 推广的商品页
     */
    public static void go2PopularizeProductList(Context context) {
        // Carries no entity, so the page decides what to list on its own.
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, PopularizeProductListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 扫一扫的商品页
     */
    public static void go2ScannerProducts(Context context, ProductPage page) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, ScannerProductsActivity.class);
            // The scanned ProductPage goes under "page.key", as in go2ProductInfo(Context,
            // ProductPage).
            intent.putExtra("page.key", page);
            context.startActivity(intent);
        }
    }

    public static void go2Decoder(Context context, String codeType, String code, String url) {
        Intent intent = new Intent();
        intent.setClass(context, DecoderActivity.class);
        // The decoder page receives the raw "code", its "codeType" and an optional "url", all as
        // Strings.
        intent.putExtra("code", code);
        intent.putExtra("codeType", codeType);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void go2DecoderStatus(Context context, int status) {
        Intent intent = new Intent();
        intent.setClass(context, DecoderStatusActivity.class);
        // status is an int read by DecoderStatusActivity under "status".
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    public static void go2Empty(Context context, String msg) {
        Intent intent = new Intent();
        intent.setClass(context, ScannerEmptyActivity.class);
        // msg is shown by the empty-result scanner page; null is passed through.
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }

    public static void go2SgintHome(Context context, Item item) {
        // A non-empty item URL opens that shop with the item attached; otherwise it falls back to
        // go2GlobalHome. item must be non-null.
        if (!TextUtils.isEmpty(item.getUrl())) {
            go2ShopHome(context, item, item.getUrl());
        } else {
            go2GlobalHome(context);
        }
    }

    public static void go2GoodBenefit(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, GoodBenefitActivity.class);
        // GoodBenefitActivity can also be opened without an item (next overload), in which case no
        // "item.key" extra is present.
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    public static void go2GoodBenefit(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GoodBenefitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转选品牌
     */
    public static void go2ChoiceBrand(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, ChoiceBrandActivity.class);
        // ChoiceBrandActivity, BigBrandFragmentActivity and BrandCategoryActivity take the item
        // under "item.key".
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 跳转大牌馆
     */
    public static void go2BigBrand(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, BigBrandFragmentActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 跳转到品牌街
     */
    public static void go2BrandStreetActivity(Context context) {
        Intent intent = new Intent();
        // BrandStreetActivity needs no extras.
        intent.setClass(context, BrandStreetActivity.class);
        context.startActivity(intent);
    }

    /**
     * 品类馆
     */
    public static void go2BrandCategory(Context context, Item item) {
        Intent intent = new Intent();
        intent.setClass(context, BrandCategoryActivity.class);
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 跳转全部分类页
     */
    public static void go2AllSort(Context context) {
        Intent intent = new Intent();
        // AllSortActivity is a separate page from the CategoryLanMuActivity routes above.
        intent.setClass(context, AllSortActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转分类页
     */
    public static void go2CategoryLanMuActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CategoryLanMuActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转品牌页
     */
    public static void go2CategoryBrandActivity(Context context) {
        Intent intent = new Intent();
        // Unlike go2CategoryBrand, which opens BrandActivity, this opens CategoryBrandActivity.
        intent.setClass(context, CategoryBrandActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转全部品牌页面
     */
    public static void go2SgintAllBrand(Context context) {
        Intent intent = new Intent();
        // Opens the AllBrandActivity from the sgint package, which takes no extras.
        intent.setClass(context, AllBrandActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转XBoss页面，已登录且有用户标识时使用服务端地址
     */
    public static void go2XBoss(Context context, Item item) {
        // The service URL is used only when the user is logged in and getUserTag also returns
        // true; it is built from item.getCounterUrl(). Every other case uses item.getUrl(). The
        // chosen URL then passes through go2Browser, so an empty one opens nothing and a shop URL
        // is redirected.
        String url = UserUtils.isLogin(context) ? UserUtils.getUserTag(context) ? RequestUrl.getXBossUrlToService(context, item.getCounterUrl()) : item.getUrl() : item.getUrl();
        go2Browser(context, url);
    }

    public static void go2ShopCateGory(Context context, List<CategoryItem> hotBrandsCategoryItems, String shopId) {
        Intent intent = new Intent();
        intent.setClass(context, ShopCateGoryActivity.class);
        // The cast requires a list implementation that is Serializable, such as ArrayList; any
        // other implementation throws ClassCastException.
        intent.putExtra("hotBrandsItems", (Serializable) hotBrandsCategoryItems);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * 打开旧版页面（com.lorletia.iflashbuy.activity下，按类名），路由不依赖旧版页面的编译
     */
    private static Intent oldIntent(Context context, String activityName) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from the context and the class from the
        // full name. A dotted activityName reaches a subpackage: "cut.CutSortsActivity" becomes
        // "com.lorletia.iflashbuy.activity.cut.CutSortsActivity". If that name is not a declared
        // activity, startActivity throws ActivityNotFoundException.
        intent.setClassName(context, "com.lorletia.iflashbuy.activity." + activityName);
        return intent;
    }

    /**
     * 打开错误提示页
     *
     * @param errorType ErrorActivity.ERROR_TYPE_NETWORK或ERROR_TYPE_EXCEPTION
     */
    public static void go2Error(Context context, int errorType) {
        // Starts the legacy ErrorActivity, resolved by name, with the int error type.
        Intent intent = oldIntent(context, "ErrorActivity");
        intent.putExtra("error_type", errorType);// ErrorActivity.ERROR_TYPE
        context.startActivity(intent);
    }

    /**
     * 返回商城首页
     */
    public static void goMall(Context context) {
        // goMall and goScanner are aliases that forward to go2Mall and go2Scanner unchanged.
        go2Mall(context);
    }

    /**
     * 打开扫描
     */
    public static void goScanner(Context context) {
        go2Scanner(context);
    }

    /**
     * 打开闪客页面
     */
    public static void go2Iflashbuy(Context context, String url) {
        // The legacy page reads the URL under "url"; it is not checked for emptiness.
        Intent intent = oldIntent(context, "IflashbuyActivity");
        intent.putExtra("url", url);// ABrowserActivity.LOAD_URL
        context.startActivity(intent);
    }

    /**
     * 打开常用工具(工作台)页面
     */
    public static void go2Workbench(Context context, String url) {
        // Same pattern as go2Iflashbuy, aimed at WorkBenchActivity.
        Intent intent = oldIntent(context, "WorkBenchActivity");
        intent.putExtra("url", url);// ABrowserActivity.LOAD_URL
        context.startActivity(intent);
    }

    /**
     * 打开商品分类组合页
     */
    public static void go2ProductGroup(Context context) {
        // A nested legacy page with no extras.
        context.startActivity(oldIntent(context, "finds.ProductGroupActivity"));
    }

    /**
     * 打开特卖专区
     */
    public static void go2SpecialZoneActivity(Context context) {
        // Another nested legacy page with no extras.
        context.startActivity(oldIntent(context, "sale.SpecialZoneThemesActivity"));
    }

    /**
     * 打开特卖店铺
     */
    public static void go2SalesShop(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        // These legacy routes take com.lorletia.iflashbuy.pojo.Item, not the entity Item used
        // elsewhere, and store it under the same "item.key".
        Intent intent = oldIntent(context, "finds.SalesShopActivity");
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开特卖商品
     */
    public static void go2SalesProduct(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        Intent intent = oldIntent(context, "finds.SalesProductActivity");
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开店铺橱窗页面
     */
    public static void go2HtmlShopWindow(Context context, com.lorletia.iflashbuy.pojo.Item item, String url) {
        Intent intent = oldIntent(context, "HtmlShopWindowActivity");
        // The legacy page receives both "url" and "item.key"; either may be null.
        intent.putExtra("url", url);// ABrowserActivity.LOAD_URL
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开砍货排行榜（由页面按商品重新获取排行）
     */
    public static void go2CutSorts(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        Intent intent = oldIntent(context, "cut.CutSortsActivity");
        // Only the item is sent, and the page fetches the ranking for it itself.
        intent.putExtra("item.key", item);
        context.startActivity(intent);
    }

    /**
     * 打开砍货排行榜（已有排行数据）
     */
    public static void go2CutSorts(Context context, List<CutSort> sortList) {
        Intent intent = oldIntent(context, "cut.CutSortsActivity");
        // Copying into an ArrayList gives putExtra a Serializable value, which the List interface
        // does not guarantee. A null sortList throws NullPointerException in the constructor.
        intent.putExtra("sortList", new ArrayList<CutSort>(sortList));
        context.startActivity(intent);
    }

    /**
     * 打开砍货结果
     */
    public static void go2CutResult(Context context, com.lorletia.iflashbuy.pojo.Item item, CutProduct cutProduct) {
        Intent intent = oldIntent(context, "cut.CutResultActivity");
        intent.putExtra("item.key", item);
        // The cut product travels under "cutProduct.key" alongside the item.
        intent.putExtra("cutProduct.key", cutProduct);
        context.startActivity(intent);
    }

    /**
     * 分享pojo.Item：标题(没有时为名称)、描述、图片、链接转为分享内容，没有分享链接时用应用下载地址
     */
    public static void go2Share(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        Share share = new Share();
        share.setId(item.getId());
        // Falls back to the name when the title is null or empty.
        share.setName(TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
        share.setImage(item.getImageUrl());
        share.setUrl(item.getUrl());
        // Without a share URL, the app's download link from the dowm_app_url string resource is
        // shared instead.
        if (TextUtils.isEmpty(item.getShareUrl())) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(item.getShareUrl());
        }
        // Uses the description, or the share name chosen above when the description is empty. For
        // example, desc "D" with shareUrl "U" gives message "D" and messageToUrl "DU", joined with
        // no separator.
        String message = TextUtils.isEmpty(item.getDesc()) ? share.getName() : item.getDesc();
        share.setMessage(message);
        share.setMessageToUrl(message + share.getShareUrl());
        // Delegates to the two-argument go2Share, so the fade transition applies when context is
        // an Activity.
        go2Share(context, share);
    }

    /**
     * 打开商品信息页面：旧版列表实体(pojo.Item)转为Item
     */
    public static void go2ProductInfo(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        // The converted item opens with isFlashMedia false, the same as go2ProductInfo(context,
        // item, false).
        go2ProductInfo(context, com.lorletia.iflashbuy.listener.ListTypeListener.toItem(item), false);
    }

    /**
     * 打开商品信息页面：旧版页面数据(pojo.Page)中的第一个商品(页面须有商品)，带上主题的活动状态(startTag)
     */
    public static void go2ProductInfo(Context context, com.lorletia.iflashbuy.pojo.Page page) {
        // Reads page.getDatas().getList() and converts its first entry with
        // ListTypeListener.toItem; an empty list throws IndexOutOfBoundsException.
        Item item = com.lorletia.iflashbuy.listener.ListTypeListener.toItem(page.getDatas().getList().get(0));
        // 没有主题时为-1，与商品信息页面未收到startTag时相同
        int startTag = page.getTheme() == null ? -1 : page.getTheme().getStartTag();
        go2ProductInfo(context, item, startTag);
    }

    /**
     * 打开扫描所得的商品列表页面（旧版页面数据pojo.Page，"page.key"）
     */
    public static void go2ProductList(Context context, com.lorletia.iflashbuy.pojo.Page page) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            // Goes through the network gate first, then the legacy ScannerProductListActivity
            // resolved by name.
            Intent intent = oldIntent(context, "ScannerProductListActivity");
            intent.putExtra("page.key", page);// Page.PAGE_KEY
            context.startActivity(intent);
        }
    }

    /**
     * 打开在线咨询(旧版列表实体pojo.Item)：未登录时先去登录；type为2时为订单咨询(id为订单号)，
     * 其它为向商家(entId)咨询；咨询对象的名称取店铺名称
     */
    public static void go2Chat(Activity activity, com.lorletia.iflashbuy.pojo.Item item) {
        // When not logged in, only the login page opens; the chat is not retried after login.
        if (!UserUtils.isLogin(activity)) {
            go2Login(activity);
            return;
        }
        // The consultation name is "" when the item has no shop; otherwise it is whatever
        // getShopName returns.
        String name = item.getShop() == null ? "" : item.getShop().getShopName();
        // The type is compared as the string "2", so a null type falls to the shop branch without
        // throwing.
        if ("2".equals(item.getType())) {
            OrderItem orderItem = new OrderItem();
            orderItem.setId(item.getId());
            orderItem.setEntId(item.getEntId());
            orderItem.setName(name);
            // An order consultation wraps the id, entId and name in an OrderItem for
            // ChatIntentUtils.
            ChatIntentUtils.go2ChatLoginOfOrder(activity, item.getEntId(), name, orderItem);
        } else {
            // A shop consultation converts the item with ListTypeListener.toItem before handing it
            // over.
            ChatIntentUtils.go2ChatLoginOfShops(activity, item.getEntId(), name,
                    com.lorletia.iflashbuy.listener.ListTypeListener.toItem(item));
        }
    }

    /**
     * 打开在线咨询(旧版即时消息pojo.IMMessage)：消息的类型、类型编号、商家及店铺转为pojo.Item再咨询
     */
    public static void go2Chat(Activity activity, IMMessage message) {
        com.lorletia.iflashbuy.pojo.Enterprises shop = new com.lorletia.iflashbuy.pojo.Enterprises();
        shop.setShopId(message.getShopId());
        shop.setShopName(message.getShopName());
        shop.setEnterpriseName(message.getEnterpriseName());
        com.lorletia.iflashbuy.pojo.Item item = new com.lorletia.iflashbuy.pojo.Item();
        // String.valueOf turns a numeric type 2 into "2", so IM order messages reach the order
        // branch of go2Chat(Activity, pojo.Item).
        item.setType(String.valueOf(message.getType()));
        item.setId(message.getTypeId());
        item.setEntId(message.getEnterpriseId());
        item.setShop(shop);
        // The shop is always set here, so the chat name comes from message.getShopName(). The
        // login check still happens in the delegate.
        go2Chat(activity, item);
    }

    /**
     * 打开浏览历史：商品详情页记下的足迹
     */
    public static void go2History(Context context) {
        // An alias for go2ProductHistory.
        go2ProductHistory(context);
    }

    /**
     * 打开我的收藏（旧版页面）：type为1时显示收藏的商品，为2时显示关注的店铺
     */
    public static void go2Favorit(Context context, int type) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            Intent intent = oldIntent(context, "FavoriteActivity");
            // The key is "Type" with a capital T; extras keys are case-sensitive, so "type" would
            // not be found.
            intent.putExtra("Type", type);
            context.startActivity(intent);
        }
    }

    /**
     * 打开商品列表页面：旧版列表实体(pojo.Item)转为Item
     */
    public static void go2ProductList(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        // Opens the converted item with isFlashMedia false.
        go2ProductList(context, com.lorletia.iflashbuy.listener.ListTypeListener.toItem(item), false);
    }

    /**
     * 打开店铺分类列表（旧版页面，id为店铺编号）
     */
    public static void go2ShopList(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            // Legacy ShopListActivity behind the network gate, with the pojo item under
            // "item.key".
            Intent intent = oldIntent(context, "ShopListActivity");
            intent.putExtra("item.key", item);
            context.startActivity(intent);
        }
    }

    /**
     * 打开宣传区：旧版推广商品页面，不带实体时列出全部推广商品
     */
    public static void go2PopularizeZone(Context context) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            // Starts the same legacy activity as go2PopularizeProducts but without "item.key".
            context.startActivity(oldIntent(context, "sale.PopularizeProductsActivity"));
        }
    }

    /**
     * 打开推广商品（旧版页面）：type为103时为推广记录，其它为id所指主题的推广商品
     */
    public static void go2PopularizeProducts(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        if (NetworkState.isNetworkAvailable(context, true)) {
            // The pojo item under "item.key" selects which promoted products the legacy page
            // shows.
            Intent intent = oldIntent(context, "sale.PopularizeProductsActivity");
            intent.putExtra("item.key", item);
            context.startActivity(intent);
        }
    }

    /**
     * 打开即时聊天联系人（旧版页面）
     */
    public static void go2Contacts(Context context) {
        // A legacy contacts page with no extras and no network check.
        context.startActivity(oldIntent(context, "im.ContactsActivity"));
    }

    /**
     * 打开图片查看（旧版页面）
     */
    public static void go2ImageActivity(Context context, String[] imageUrls) {
        Intent intent = oldIntent(context, "ImageActivity");
        // The legacy viewer gets only the URL array; unlike ImagesActivity routes, no index is
        // sent.
        intent.putExtra("imageUrls", imageUrls);// ImageActivity.IMAGEURL
        context.startActivity(intent);
    }
}
