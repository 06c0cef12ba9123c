/*
 * Asks the server for the latest Android version and turns the answer into a Handler message or a
 * broadcast. The constructor fills a RequestParam with the system type and method name. run wraps
 * it with RequestJSONObject.getUnified and posts it as one "para" form field, and the callback
 * parses an UpdateGsonResult. Only the first item's id is compared, as an integer, with the
 * installed version code. A newer version goes to a broadcast or to update_force/update_notforce,
 * depending on isSendReceive; every other outcome, errors included, sends update_no_version.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.update.UpdateGsonResult;
import com.lorletia.iflashbuy.entity.update.UpdateItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.DebugLog;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.TimeUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**版本更新
 */
public class UpdateThread implements Runnable {
    private final String REQUEST_METHOD = "getSoftVersion";  // 接口名
    private final String REQUEST_SYSTEM = "android";
    private Context context = null;
    private Handler handler = null;
    private SharedPreferencesUtils pref;
    // 强制更新
    public static final String FORCE = "0";
    private List<UpdateItem> items;
    private final String TAG = "UpdateThread";

    /**
     * Built once in the constructor and reused each time run sends the request.
     */
    private RequestParam param = null;

    /**
     * @param isSendReceive 是否发送通知界面, true是通知样式， false 是默认样式
     */
    public UpdateThread(Context context, Handler handler, boolean isSendReceive) {
        this.context = context;
        this.handler = handler;
        this.isSendReceive = isSendReceive;
        pref = new SharedPreferencesUtils(context, "UserInfo");
        param = new RequestParam();
        param.setType(REQUEST_SYSTEM);
        param.setMethod(REQUEST_METHOD);
    }

    /**
     * Declared after the constructor but set inside it; field initializers run before the
     * constructor body, so the passed value always wins over true.
     */
    private boolean isSendReceive = true;

    public void run() {
        JSONObject jsonObject = RequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        // The whole JSON request travels as a single form field named para to the URL from
        // AppConstant.getPostUrl.
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<UpdateGsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A request failure is reported the same way as having no new version.
                handler.obtainMessage(R.id.update_no_version).sendToTarget();
            }

            @Override
            public void onResponse(UpdateGsonResult response, int id) {
                UpdateItem item;
                try {
                    if (response == null) {
                        handler.obtainMessage(R.id.update_no_version).sendToTarget();
                    } else {
                        if (response.getPage() != null) {
                            if (response.getPage().getDatas() != null && response.getPage().getDatas().getItems() != null) {
                                items = response.getPage().getDatas().getItems();
                                if (items.size() > 0) {
                                    // Only the first returned item is considered.
                                    item = items.get(0);
                                    //版本号
                                    int newVerison = Integer.valueOf(item.getId());
                                    // The item's id holds the version code: id "42" against
                                    // installed code 41 counts as newer. An id of 41 does not, and
                                    // a non-numeric id throws into the catch below.
                                    if (newVerison > SystemIntentUtils.getAppVersionCode(context)) {
                                        // 是否发送通知界面
                                        if (isSendReceive) {
                                            // Receivers of AppConstant.UPDATE_RECEIVE get the
                                            // whole UpdateItem under the extra key item.key; no
                                            // handler message is sent in this style.
                                            Intent intent = new Intent(AppConstant.UPDATE_RECEIVE);
                                            intent.putExtra("item.key", item);
                                            context.sendBroadcast(intent);
                                        } else {
                                            // In the default style, FORCE picks the
                                            // mandatory-update message, and the item is passed as
                                            // the message object for the dialog.
                                            if (FORCE.equals(item.getForce())) {
                                                handler.obtainMessage(R.id.update_force, item).sendToTarget();
                                            } else {
                                                handler.obtainMessage(R.id.update_notforce, item).sendToTarget();
                                            }
                                        }
                                    } else {
                                        //记录更新时间
                                        pref.putString("update.date", TimeUtils.getNowDate());
                                        // The date is saved only here, so
                                        // CheckUpdate.isUpdateInOneDay returns true for the rest
                                        // of the day only after an up-to-date answer.
                                        handler.obtainMessage(R.id.update_no_version).sendToTarget();
                                    }
                                } else {
                                    handler.obtainMessage(R.id.update_no_version).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(R.id.update_no_version).sendToTarget();
                            }
                            // indexVersion is stored whenever props exist, whether or not an
                            // update was found.
                            if (response.getPage().getProps() != null) {
                                int indexVersion = response.getPage().getProps().getIndexVersion();
                                pref.putInt("indexVersion", indexVersion);
                            }
                        } else {
                            handler.obtainMessage(R.id.update_no_version).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // Unexpected data, such as a non-numeric id, is logged and reported as no new
                    // version.
                    DebugLog.e(TAG, e.toString());
                    handler.obtainMessage(R.id.update_no_version).sendToTarget();
                }
            }
        });
    }

}
