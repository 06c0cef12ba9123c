/*
 * Sends a scanned code and its type to the server's scanCode method. The integer "state" in the
 * JSON reply then chooses where the app goes next: a product page or list, a browser, a category
 * or list screen, a status screen, or an empty screen. Most state branches parse the same reply
 * into their own result class and run LoginUtils.checkOpr on it before navigating. Once the
 * request ends, the caller's progress is dismissed whatever the outcome.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.entity.scan.FlashMedia;
import com.lorletia.iflashbuy.entity.scan.PlatformMoneyResult;
import com.lorletia.iflashbuy.entity.scan.ScanResult;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.djb.library.widget.CustomDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @功能描述:调用接口scanCode解析二维码或者条形码
 */
public class DecodeController {

    /**
     * twoCode becomes the request id and type becomes the request type, such as the "1", "2" or
     * "3" that CropActivity maps. The request is asynchronous, so this method returns at once.
     */
    public static void decodeController(final BaseActivity context, String twoCode, String type) {
        RequestParam param = new RequestParam();
        param.setMethod("scanCode");
        param.setId(twoCode);
        param.setType(type);
        // The whole request travels as the string form of this JSON in a single "para" form field.
        JSONObject jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new
                                                                                                     StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure dismisses progress and opens the empty screen with a blank
                // title.
                Log.e("decode", "decodeerror", e);
                loadingComplete(context);
                toEmptyActivity(context, "");
            }

            @Override
            public void onResponse(String result, int requestId) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt yields 0 when "state" is missing or not a number, so such replies
                    // take the state 0 branch.
                    int state = object.optInt("state");
                    KLog.e("zcode", "app state --- [" + state + "]");
                    KLog.e("zcode", "app result --- [" + result + "]");
                    // State 0 means products. More than one item opens the scanned-products list,
                    // exactly one opens its product page, and an empty or null list shows the
                    // ended-activity message. A reply without page data navigates nowhere.
                    if (state == 0) {
                        KLog.e("state == 0");
                        ProductGsonResult bean = new Gson().fromJson(result, ProductGsonResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        if (bean != null && bean.getPage() != null && bean.getPage().getDatas() != null) {
                            ProductPage page = bean.getPage();
                            List<ProductItem> items = page.getDatas().getItems();
                            if (items != null) {
                                if (items.size() > 0) {
                                    if (items.size() > 1) {
                                        IntentUtils.go2ScannerProducts(context, page);
                                    } else {
                                        IntentUtils.go2ProductInfo(context, page);
                                    }
                                } else {
                                    toEmptyActivity(context, "该活动已结束,敬请关注其他活动!");
                                }
                            } else {
                                toEmptyActivity(context, "该活动已结束,敬请关注其他活动!");
                            }
                        }
                    } else if (state == 2) {//二维码等所有Web url
                        // State 2 opens the reply's url in the browser.
                        KLog.e("state == 2");
                        ProductGsonResult bean = new Gson().fromJson(result, ProductGsonResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        IntentUtils.go2Browser(context, bean.getUrl());
                    } else if (state == 3) {
                        // State 3 carries a flash-media entry. isMultShop "1" opens the scanned
                        // product's page, and any other non-empty value opens a scanned product
                        // list with item type "30".
                        ScanResult bean = new Gson().fromJson(result, ScanResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        if (bean != null && bean.getPage() != null && bean.getPage().getFlashMedia() != null) {
                            FlashMedia flashMedia = bean.getPage().getFlashMedia();
                            // An empty isMultShop or id stops here without navigating; the finally
                            // block still dismisses progress.
                            if (flashMedia == null || "".equals(flashMedia.getIsMultShop()) || "".equals(flashMedia.getId())) {
                                return;
                            }
                            if ("1".equals(flashMedia.getIsMultShop())) {
                                Item item = new Item();
                                item.setId(flashMedia.getId());
                                IntentUtils.go2ScanProductInfo(context, item,flashMedia, true);
                            } else {
                                Item item = new Item();
                                item.setId(flashMedia.getId());
                                item.setType("30");
                                IntentUtils.go2ScanProductList(context, item,flashMedia, true);
                            }
                        }
                    } else if (state == 4) {
                        // State 4 opens only the first item of the list, through ListTypeListener;
                        // an empty list shows the ended-activity message.
                        GsonResult bean = new Gson().fromJson(result, GsonResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        if (bean != null && bean.getPage() != null && bean.getPage().getDatas() != null) {
                            List<Item> items = bean.getPage().getDatas().getItems();
                            if (items != null && items.size() > 0) {
                                ListTypeListener.gotoList(context, items.get(0));
                            } else {
                                toEmptyActivity(context, "该活动已结束,敬请关注其他活动!");
                            }
                        }
                    } else if (state == 8) {//1:时尚大牌.2:特产馆
                        // State 8 compares the message with two string resources, and either match
                        // opens the category screen; any other message leads nowhere.
                        String webResult = object.optString("message");
                        if (webResult.equals(context.getResources().getString(R.string.fishiongoods))) {//1:时尚大牌
                            Log.e("zzmmessage", "时尚大牌:");
                            IntentUtils.go2Category(context);
                        } else if (webResult.equals(context.getResources().getString(R.string.specialgoods))) {//2:特产馆
                            Log.e("zzmmessage", "特产馆");
                            IntentUtils.go2Category(context);
                        }
                    } else if (state == 10) {
                        // State 10 shows decoder status 1.
                        IntentUtils.go2DecoderStatus(context, 1);
                    } else if (state == 11) {//平台优惠券
                        // State 11 carries a coupon activity. Status 0 opens the product list for
                        // its id, statuses 2 and 3 show the decoder status of the same number, and
                        // any other status shows a toast.
                        PlatformMoneyResult bean = new Gson().fromJson(result, PlatformMoneyResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        if (bean != null && bean.getPage() != null && bean.getPage().getCouponActivity() != null) {
                            int status = bean.getPage().getCouponActivity().getStatus();
                            if (status == 0) {
                                int id = bean.getPage().getCouponActivity().getId();
                                IntentUtils.go2PlatformMoneyProductListActivity(context, id);
                            } else if (status == 2) {
                                IntentUtils.go2DecoderStatus(context, 2);
                            } else if (status == 3) {
                                IntentUtils.go2DecoderStatus(context, 3);
                            } else {
                                ToastUtils.showToast(context, "活动不存在！");
                            }

                        }
                    } else if (state == 14) {
                        KLog.e("state == 14");
                        // State 14 opens the url only after the user confirms in a dialog; the
                        // dialog is built non-cancelable, so the user answers with one of its two
                        // buttons.
                        ProductGsonResult bean = new Gson().fromJson(result, ProductGsonResult.class);
                        LoginUtils.checkOpr(context, bean, true);
                        if (bean != null) {
                            // Declared final so the button listener can use it after this callback
                            // has returned.
                            final String productUrl = bean.getUrl();

                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setMessage("此商品来自于炫BOSS,是否继续访问？")
                                    .setPositiveButton("继续访问", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtils.go2Browser(context, productUrl);
                                            dialog.dismiss();

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.setCancelable(false);
                            builder.create().show();
                        }

                    } else {
                        // Any other state shows decoder status 4.
                        IntentUtils.go2DecoderStatus(context, 4);
                    }

                } catch (Exception e) {
                    // A parse or navigation failure is logged and opens the empty screen, as a
                    // network error does.
                    e.printStackTrace();
                    try {
                        // Wrapped separately so a failure while opening the empty screen cannot
                        // escape the callback.
                        toEmptyActivity(context, "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Runs after every branch, including the early return in state 3 and any
                    // exception.
                    loadingComplete(context);
                }
            }
        });
    }

    /**
     * Exceptions from dismissProgress are logged and dropped, so the finally block above never
     * throws.
     */
    private static void loadingComplete(BaseActivity context) {
        try {
            context.dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the network-error, parse-failure and ended-activity paths.
     */
    private static void toEmptyActivity(Context context, String title) {
        IntentUtils.go2Empty(context, title);
    }

}
