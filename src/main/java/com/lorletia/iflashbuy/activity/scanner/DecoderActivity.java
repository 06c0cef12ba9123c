/*
 * Resolves a scanned code through the server and routes the user to the matching screen.
 * `handlerCreate` reads the code, its type and an optional url from the launching intent, builds
 * one `scanCode` request into `jsonObject`, and only then calls `startThead`, which posts it.
 * `startThead` shows progress and dispatches on the response's integer `state`. Depending on the
 * state, it either opens another screen and finishes, or stays and switches the shared layout
 * between three views: the illegal-code image, a text message, or the activity panel with its
 * button.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class DecoderActivity extends BaseActivity {

    /**
     * Both are replaced by the intent extras in `handlerCreate`. A missing key makes them null
     * rather than keep this empty default.
     */
    private String code = "";
    private String codeType = "";
    /**
     * Built once in `handlerCreate`. `jsonObject` is the serialized form of `param` that
     * `startThead` posts, so it must be set before that call.
     */
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    /**
     * The three display modes of `activity_decoder` are this image, `txtMessage` and the
     * `llActivity` panel. Each branch below sets their visibility as a group.
     */
    private ImageView ivLllegalTip;
    private TextView txtMessage;
    private RelativeLayout llActivity;
    private TextView tvAcitivityTip;
    private Button btnActicity;
    /**
     * Stays null unless the intent carries a `url` extra. It is then copied into the request.
     */
    private String url;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_decoder, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_decoder_title);
        ivLllegalTip = (ImageView) findViewById(R.id.iv_illegal_tip);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        llActivity = (RelativeLayout) findViewById(R.id.ll_activity);
        tvAcitivityTip = (TextView) findViewById(R.id.tv_acitivity_tip);
        btnActicity = (Button) findViewById(R.id.btn_acticity);
        // The panel's only button leads to the benefit screen and closes this one. It matters only
        // when a branch makes `llActivity` visible.
        btnActicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2GoodBenefit(DecoderActivity.this);
                finish();
            }
        });
        // The launching intent must carry an extras bundle, or these lookups fail before any
        // request is sent.
        codeType = this.getIntent().getExtras().getString("codeType");
        code = this.getIntent().getExtras().getString("code");
        //url
        if (this.getIntent().getExtras().getString("url") != null) {
            url = this.getIntent().getExtras().getString("url");
        }

        param = new RequestParam();
        param.setMethod("scanCode");
        param.setId(code);
        param.setType(codeType);

        // Without a `url` extra, `setUrl` is skipped and the request carries only method, id and
        // type.
        if (url != null) {
            param.setUrl(url);
        }


        jsonObject = RequestJSONObject.getUnified(DecoderActivity.this, param);

        // Called last because it reads `jsonObject` built just above.
        startThead();

    }

    /**
     * Sends the prepared request asynchronously and handles the outcome in the callback. Progress
     * shown here is dismissed by `loadingComplete`, from `onError` or from the `finally` in
     * `onResponse`.
     */
    private void startThead() {

        showProgress();

        Map<String, String> map = new HashMap<String, String>();
        map.put("para", jsonObject.toString());

        String url = AppConstant.getPostUrl();
        // The whole request travels as one form field `para` holding the JSON text, posted to the
        // shared endpoint from `AppConstant`.
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the screen falls back to the default "not found" text,
                // because `setMessage("")` treats empty as no message.
                Log.e("decode", "decodeerror", e);
                loadingComplete();
                setMessage("");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);
                    // `optInt` yields 0 when `state` is absent or not numeric. A response without
                    // `state` is therefore handled by the state-0 product branch.
                    int state = responseJson.optInt("state");
                    KLog.e("zcode", "app state --- [" + state + "]");
                    KLog.e("zcode", "app result --- [" + response + "]");

                    // State 0 carries products. With 3 items the list screen opens; with exactly 1
                    // the product detail opens. With 0 items, or a null item list, the
                    // ended-activity message is shown. If `page` or `datas` is null, nothing is
                    // shown beyond dismissing progress.
                    if (state == 0) {
                        KLog.e("state == 0");
                        ProductGsonResult result = new Gson().fromJson(response, ProductGsonResult.class);

                        LoginUtils.checkOpr(DecoderActivity.this, result, true);

                        if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {

                            ProductPage page = result.getPage();
                            List<ProductItem> products = page.getDatas().getItems();

                            if (products != null) {
                                if (products.size() > 0) {
                                    if (products.size() > 1) {
                                        IntentUtils.go2ScannerProducts(DecoderActivity.this, page);
                                        finish();
                                    } else {
                                        //single product
                                        IntentUtils.go2ProductInfo(DecoderActivity.this, page);
                                        finish();

                                    }
                                } else {
                                    setMessage("该活动已结束,敬请关注其他活动!");
                                }

                            } else {
                                setMessage("该活动已结束,敬请关注其他活动!");
                            }

                        }
                    } else if (state == 2) {
                        // State 2 opens the returned url in the browser and always finishes,
                        // without checking the url.
                        KLog.e("state == 2");
                        ProductGsonResult result = new Gson().fromJson(response, ProductGsonResult.class);
                        LoginUtils.checkOpr(DecoderActivity.this, result, true);
                        IntentUtils.go2Browser(DecoderActivity.this, result.getUrl());
                        finish();
                    } else if (state == 3) {
                        // State 3 carries flash media. `isMultShop` of "1" opens the scan product
                        // detail; any other value opens the scan product list with item type "30".
                        // Null values pass the empty-string checks, so a null `isMultShop` takes
                        // the list path. Empty values skip navigation, yet `finish` still runs.
                        ScanResult result = new Gson().fromJson(response, ScanResult.class);
                        LoginUtils.checkOpr(DecoderActivity.this, result, true);
                        if (result != null && result.getPage() != null && result.getPage().getFlashMedia() != null) {
                            FlashMedia media = result.getPage().getFlashMedia();

                            if (media != null) {
                                if (!"".equals(media.getIsMultShop()) && !"".equals(media.getId())) {
                                    if ("1".equals(media.getIsMultShop())) {
                                        Item item = new Item();
                                        item.setId(media.getId());
                                        IntentUtils.go2ScanProductInfo(DecoderActivity.this, item, media, true);
                                    } else {
                                        Item item = new Item();
                                        item.setId(media.getId());
                                        item.setType("30");
                                        IntentUtils.go2ScanProductList(DecoderActivity.this, item, media, true);
                                    }
                                }
                            }
                            finish();
                        }
                    } else if (state == 4) {
                        // State 4 hands only the first item to `ListTypeListener`, which picks the
                        // target screen. An empty list shows the ended-activity message instead.
                        GsonResult result = new Gson().fromJson(response, GsonResult.class);
                        LoginUtils.checkOpr(DecoderActivity.this, result, true);
                        if (result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                            List<Item> items = result.getPage().getDatas().getItems();
                            if (items != null && items.size() > 0) {
                                ListTypeListener.gotoList(DecoderActivity.this, items.get(0));
                                finish();
                            } else {
                                setMessage("该活动已结束,敬请关注其他活动!");
                            }

                        }
                    } else if (state == 8) {
                        // `optString` returns "" when `message` is absent, so `equals` cannot
                        // fail. Both known messages lead to the category screen. Any other message
                        // leaves the screen unchanged.
                        String message = responseJson.optString("message");
                        if (message.equals(getResources().getString(R.string.fishiongoods))) {
                            Log.e("zzmmessage", "时尚大牌:");
                            IntentUtils.go2Category(DecoderActivity.this);
                            finish();
                        } else if (message.equals(getResources().getString(R.string.specialgoods))) {
                            Log.e("zzmmessage", "特产馆");
                            IntentUtils.go2Category(DecoderActivity.this);
                            finish();
                        }

                    } else if (state == 10) {
                        // State 10 shows only the illegal-code image, matching status 1 in
                        // `DecoderStatusActivity`.
                        ivLllegalTip.setVisibility(View.VISIBLE);
                        txtMessage.setVisibility(View.GONE);
                        llActivity.setVisibility(View.GONE);
                        setTitle("扫描信息");
                    } else if (state == 11) {
                        PlatformMoneyResult result = new Gson().fromJson(response, PlatformMoneyResult.class);
                        LoginUtils.checkOpr(DecoderActivity.this, result, true);
                        if (result != null && result.getPage() != null && result.getPage().getCouponActivity() != null) {
                            int status = result.getPage().getCouponActivity().getStatus();//0进行中、2未开始、3已结束
                            // Only status 0 leaves this screen, passing the coupon activity id
                            // onward. Statuses 2 and 3 show the panel with a not-started or ended
                            // text. Any other status shows a toast and keeps the current layout.
                            if (status == 0) {
                                int activityid = result.getPage().getCouponActivity().getId();
                                IntentUtils.go2PlatformMoneyProductListActivity(DecoderActivity.this, activityid);
                                finish();
                            } else if (status == 2) {
                                ivLllegalTip.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.GONE);
                                llActivity.setVisibility(View.VISIBLE);
                                tvAcitivityTip.setText(R.string.red_money_unstart);
                                setTitle("闪购真品");
                            } else if (status == 3) {
                                ivLllegalTip.setVisibility(View.GONE);
                                txtMessage.setVisibility(View.GONE);
                                llActivity.setVisibility(View.VISIBLE);
                                tvAcitivityTip.setText(R.string.red_money_over);
                                setTitle("闪购真品");
                            } else {
                                ToastUtils.showToast(DecoderActivity.this, "活动不存在！");
                            }

                        }

                    } else if (state == 14) {
                        KLog.e("state == 14");
                        // State 14 asks for confirmation before opening the returned url in the
                        // browser.
                        ProductGsonResult result = new Gson().fromJson(response, ProductGsonResult.class);

                        LoginUtils.checkOpr(DecoderActivity.this, result, true);

                        if (result != null) {
                            // Captured as final so the positive-button listener can use it after
                            // this callback returns.
                            final String productUrl = result.getUrl();
                            CustomDialog.Builder builder = new CustomDialog.Builder(DecoderActivity.this);
                            builder.setMessage("此商品来自于炫BOSS,是否继续访问？").setPositiveButton("继续访问", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    IntentUtils.go2Browser(DecoderActivity.this, productUrl);
                                    // Choosing continue closes this activity as well. Cancel only
                                    // dismisses the dialog, leaving the screen with no message
                                    // set.
                                    finish();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            // Non-cancelable, so back or outside taps cannot close the dialog; one
                            // of the two buttons must be chosen.
                            builder.setCancelable(false);
                            builder.create().show();

                        }

                    } else {
                        // Any unlisted state, for example 5, shows the scan-failed text with the
                        // result title.
                        setTitle(R.string.txt_scanner_decoder_result);
                        ivLllegalTip.setVisibility(View.GONE);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText("扫码失败");
                        llActivity.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing or handling errors make the message view visible and fall back to
                    // the default "not found" text.
                    txtMessage.setVisibility(View.VISIBLE);
                    setMessage("");
                } finally {
                    // Runs after every branch, including those that already called `finish`, so
                    // the progress indicator is always dismissed.
                    loadingComplete();
                }

            }

        });


    }

    /**
     * Any exception from `dismissProgress` is printed and ignored, so the network callbacks always
     * complete.
     */
    private void loadingComplete() {
        try {
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the products title and the message text, using the default "not found" text for null or
     * empty input. It does not change view visibility; callers that need the text shown make it
     * visible first.
     */
    private void setMessage(String msg) {
        try {
            setTitle(R.string.scanner_products_title);
            if (TextUtils.isEmpty(msg)) {
                txtMessage.setText("没有找到该码的相关信息");
            } else {
                txtMessage.setText(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks are handled by the listener set in `handlerCreate`, so this hook does nothing.
     */
    @Override
    protected void customOnClick(View v) {

    }


}
