/*
 * Opens the screen chosen by an Item's clientOp code, with some codes refined by the item's type.
 * dispatchLink maps a link type and parameter either to an in-app screen or to a page on the
 * configured server. Both entry points only call Navigator, and dispatch first checks the network.
 */
package com.lorletia.iflashbuy.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.request.RequestTask;
import com.lorletia.iflashbuy.utils.Navigator;

import java.net.URLDecoder;

/**
 * 公共操作分发器
 * 
 */
public class ActionDispatcher {

    /**
     * 操作分发
     * 
     * @param context 上下文
     * @param item 对象实体
     * @param position 位置
     */
    public static void dispatch(Context context, Item item, int position) {
        // Without network nothing is opened.
        if (!NetworkUtils.checkNetwork(context, true)) {
            return;
        }
        // Codes "1" and "4" open nothing, and "11" only prints to standard output.
        if (item.getClientOp() != null && item.getClientOp().equals("1")) {
            //不处理
        } else if (item.getClientOp() != null && item.getClientOp().equals("2")) {
            // For code "2", type "23" opens the activity page; any other type, including null,
            // opens the home module.
            if (item.getType() != null && item.getType().equals("23")) {
                Navigator.openActivityPage(context, item);
            } else {
                Navigator.openHomeModule(context, item);
            }
        } else if (item.getClientOp() != null && item.getClientOp().equals("11")) {
            System.out.println("不做任何操作");
        } else if (item.getClientOp() != null
                && (item.getClientOp().equals("3") ||
                item.getClientOp().equals("12"))) {
            Navigator.openSocial(context, item);
        } else if (item.getClientOp() != null && item.getClientOp().equals("4")) {
            //不处理
        } else if (item.getClientOp() != null
                && item.getClientOp().equals("5")) {
            Navigator.openAllCategories(context);
        } else if (!TextUtils.isEmpty(item.getClientOp())
                && item.getClientOp().equals("13")) {
            // Codes 13 to 16 are checked with TextUtils.isEmpty rather than a null check, which
            // routes the same way, since an empty string matches no code.
            Navigator.openProductList(context, item);
        } else if (!TextUtils.isEmpty(item.getClientOp())
                && item.getClientOp().equals("14")) {
            // For code "14", type "21" opens the special product detail and any other type opens
            // the normal product detail.
            if (!TextUtils.isEmpty(item.getType()) && item.getType().equals("21")) {
                Navigator.openSpecialProductDetail(context, item);
            } else {
                Navigator.openProductDetail(context, item);
            }
        } else if (!TextUtils.isEmpty(item.getClientOp())
                && item.getClientOp().equals("15")) {
            Navigator.openStoreInfo(context, item);
        } else if (!TextUtils.isEmpty(item.getClientOp())
                && item.getClientOp().equals("16")) {
            Navigator.openShopList(context, item);
        } else if (item.getClientOp() != null && item.getClientOp().equals("17")) {
            // Code "17" sends a request with the item id before opening the item's URL in a web
            // page.
            new RequestTask(context, item.getId()).requestMyActivity();
            Navigator.openItemWebPage(context, item, item.getUrl());
        } else if (item.getClientOp() != null
                && item.getClientOp().equals("18")) {
            Navigator.openShopWebPage(context, item, item.getUrl());
        } else if (item.getClientOp() != null
                && item.getClientOp().equals("19")) {
            Navigator.openCategory(context, item, false);
        } else if (item.getClientOp() != null
                && item.getClientOp().equals("20")) {
            Navigator.openMessageCenter(context);
        } else if (item.getClientOp() != null
                && item.getClientOp().equals("shop_home")) {
            Navigator.openShopWebPage(context, item, item.getUrl());
        } else {
            // Any unmatched code, including a null clientOp, opens the item's URL in a web page.
            Navigator.openItemWebPage(context, item, item.getUrl());
        }
    }

    /**
     * For callers that have no list position; -1 is passed in its place.
     */
    public static void dispatch(Context context, Item item) {
        dispatch(context, item, -1);
    }

    /**
     * 链接操作分发
     * 
     * @param context 上下文
     * @param type 跳转类型
     * @param param 跳转参数
     */
    public static void dispatchLink(Context context, String type, String param) {
        //跳转类型:1-跳到软件内容；2-跳到网页端
        if (type.equals("1")) {
            //跳到软件内容: 1-头条；2-消息中心；3-砍好友列表；4-我的商品；5-我的主页
            if (param.equals("1")) {
                // type and param must be non-null, since equals is called on them; with type "1",
                // a param outside "1" to "5" opens nothing.
                Navigator.openHeadlines(context);
            } else if (param.equals("2")) {
                Navigator.openMessageCenter(context);
            } else if (param.equals("3")) {
                Navigator.openBargainFriends(context);
            } else if (param.equals("4")) {
                Navigator.openMyProducts(context);
            } else if (param.equals("5")) {
                Navigator.openMyHomepage(context);
            }
        } else {
            //跳到网页端:参数为URL编码
            String url = URLDecoder.decode(param);
            // The decoded param is appended after the server URL and "/iflashbuy". For example,
            // param "%2Fa%3Fb%3D1" decodes to "/a?b=1" and opens server URL + "/iflashbuy/a?b=1".
            Navigator.openLink(context, AppConfig.getServerUrl() + "/iflashbuy" + url);
        }
    }
}
