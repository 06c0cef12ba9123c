/*
 * Routes a click on a list entry to a screen chosen by the item's clientOp code and, for some
 * codes, its type code. The gotoList overloads either convert a pojo.Item with toItem or default
 * the position to -1, then reach the main method. That method checks the network and walks a chain
 * of string comparisons that ends in a browser fallback. goBack separately maps a portal's return
 * request to an in-app screen or a decoded web path.
 */
package com.lorletia.iflashbuy.listener;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.djb.library.log.KLog;

import java.net.URLDecoder;

/**
 * 类描述：框策略过程中的点击跳转
 */
public class ListTypeListener {

    public ListTypeListener() {
        super();
    }

    /**
     * 框策略跳转
     *
     * @param context
     * @param item
     */
    @SuppressWarnings("all")
    public static void gotoList(Context context, Item item, int position) {
        // The null check guards only the log line. The branches below call the item's getters, so
        // callers must pass a non-null item.
        if (item != null) {
            KLog.e("clienOp:" + item.getClientOp() + ",type:" + item.getType());
        }
        if (NetworkState.isNetworkAvailable(context, true)) {
            // Every branch tests clientOp for null or emptiness before equals. A null clientOp
            // fails every test and lands in the final browser branch.
            if (item.getClientOp() != null && item.getClientOp().equals("1")) { //专柜
                // Types 24 and 29 are tested separately, not as else-if. One string cannot equal
                // both, so at most one screen opens, and any other type under code 1 opens
                // nothing.
                if (item.getType() != null && item.getType().equals("24")) {
                    IntentUtils.go2Shopwindow(context, item);
                }
                if (item.getType() != null && item.getType().equals("29")) {
                    IntentUtils.go2Special(context, item);
                }
            } else if (item.getClientOp() != null && item.getClientOp().equals("2")) { //商品列表
                // Code 2 with type 23 opens the theme list; any other type, null included, opens
                // the plain product list.
                if (item.getType() != null && item.getType().equals("23")) {
                    IntentUtils.go2ThemeProductList(context,item); //主题商品列表
                } else {
                    IntentUtils.go2ProductList(context, item, false); //商品列表
                }
            } else if (item.getClientOp() != null && item.getClientOp().equals("11")) { //不处理
                System.out.println("不做任何操作");
            } else if (item.getClientOp() != null && (item.getClientOp().equals("3") || item.getClientOp().equals("12"))) {// 商品详情
                IntentUtils.go2ProductInfo(context, item, false);
            } else if (item.getClientOp() != null && item.getClientOp().equals("4")) {
                // 不处理
            } else if (item.getClientOp() != null && item.getClientOp().equals("5")) { //商品分类
                IntentUtils.go2Category(context);
            } else if (!TextUtils.isEmpty(item.getClientOp()) && item.getClientOp().equals("13")) {//我的关注店铺列表
                IntentUtils.go2Shops(context, item);
            } else if (!TextUtils.isEmpty(item.getClientOp()) && item.getClientOp().equals("14")) {//商家列表
                if (!TextUtils.isEmpty(item.getType()) && item.getType().equals("21")) {
                    IntentUtils.go2ThemeShopsProduct(context, item);
                } else {
                    IntentUtils.go2ThemeShops(context, item);
                }
            } else if (!TextUtils.isEmpty(item.getClientOp()) && item.getClientOp().equals("15")) {//神马收藏商品列表
                IntentUtils.go2ShenmaProductList(context, item);
            } else if (!TextUtils.isEmpty(item.getClientOp()) && item.getClientOp().equals("16")) {//x = boss 主页
                IntentUtils.go2XBossProductList(context, item);
            } else if (null != item.getClientOp() && item.getClientOp().equals("17")) {
                // request() on the item's id is invoked before the browser opens the item's url.
                RequestData request = new RequestData(context, item.getId());
                request.request();
                IntentUtils.go2Browser(context, item, item.getUrl());
            } else if (null != item.getClientOp() && item.getClientOp().equals("18")) {
                IntentUtils.go2SgintHome(context, item);
            } else if (null != item.getClientOp() && item.getClientOp().equals("19")) {
                IntentUtils.go2SecondCategory(context, item);
            } else if (null != item.getClientOp() && item.getClientOp().equals("20")) {
                IntentUtils.go2GoodBenefit(context, item);
            } else if (null != item.getClientOp() && (item.getClientOp().equals("22") || item.getClientOp().equals("shop_home"))) {
                IntentUtils.go2ShopHome(context, item, item.getUrl());
            } else if (null != item.getClientOp() && item.getClientOp().equals("24")) { //平台钱包
                String type = item.getType();
                if (!TextUtils.isEmpty(type)) {
                    try {
                        // The type must parse as an integer. Type 7 opens wallet list 7, while a
                        // type such as abc makes Integer.valueOf throw, which is ignored and opens
                        // nothing. An empty type is skipped before parsing.
                        IntentUtils.go2PlatformMoneyProductListActivity(context, Integer.valueOf(type));
                    } catch (Exception e) {
                        // 类型无法解析时忽略
                    }
                }
            } else if (null != item.getClientOp() && item.getClientOp().equals("30")) { //品牌精选
                IntentUtils.go2ChoiceBrand(context, item);
            } else if (null != item.getClientOp() && item.getClientOp().equals("31")) { //好券无忧
                // Opens the same target as code 20 but passes null instead of the item.
                IntentUtils.go2GoodBenefit(context, null);
            } else {
                // Any unmatched code, including a null one, opens the item's url in the in-app
                // browser.
                IntentUtils.go2Browser(context, item, item.getUrl());
            }
        }
    }

    /**
     * 旧版列表实体(pojo.Item)的框策略跳转：转为Item后同gotoList
     */
    public static void gotoList(Context context, com.lorletia.iflashbuy.pojo.Item item, int position) {
        gotoList(context, toItem(item), position);
    }

    /**
     * 旧版列表实体(pojo.Item)转为Item：框策略用到的字段
     */
    public static Item toItem(com.lorletia.iflashbuy.pojo.Item old) {
        // old must be non-null, since every field is read from it. The image comes from
        // getImageUrl, and isFav is stored as its String.valueOf text.
        Item item = new Item();
        item.setId(old.getId());
        item.setName(old.getName());
        item.setImage(old.getImageUrl());
        item.setUrl(old.getUrl());
        item.setType(old.getType());
        item.setClientOp(old.getClientOp());
        item.setEntId(old.getEntId());
        item.setShareUrl(old.getShareUrl());
        item.setTitle(old.getTitle());
        item.setKeyword(old.getKeyword());
        item.setFlag(old.getFlag());
        item.setIsFav(String.valueOf(old.getIsFav()));
        item.setCode(old.getCode());
        return item;
    }

    /**
     * 框策略跳转
     *
     * @param context
     * @param item
     */
    @SuppressWarnings("all")
    public static void gotoList(Context context, Item item) {
        gotoList(context, item, -1);
    }

    /**
     * 类描述：门户网站返回，根据类型进行跳转
     *
     * @param type  1：APP内；其他：H5
     * @param value 值
     */
    @SuppressWarnings("all")
    public static void goBack(Context context, String type, String value) {
        // type and value must be non-null, since equals is called on them. A type of 1 with a
        // value outside 1 to 5 opens nothing.
        if (type.equals("1")) {
            if (value.equals("1")) {
                // 跳首页
                IntentUtils.go2Home(context);
            } else if (value.equals("2")) {
                // 跳节日
                IntentUtils.go2Festival(context);
            } else if (value.equals("3")) {
                // 跳扫描
                IntentUtils.go2Scanner(context);
            } else if (value.equals("4")) {
                // 跳搜索
                IntentUtils.go2Search(context);
            } else if (value.equals("5")) {
                // 跳个人中心
                IntentUtils.go2MyIflashbuy(context);
            }
        } else {
            // The one-argument URLDecoder.decode also turns + into a space. For example, a value
            // of %2Fnews%3Fid%3D5 becomes /news?id=5, giving the AppConstant.getIP address
            // followed by /iflashbuy/news?id=5.
            String strValue = URLDecoder.decode(value);
            IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy" + strValue);
        }
    }
}
