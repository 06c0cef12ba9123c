/*
 * Loads the red packets that shop entId offers to the current user, shows them in a
 * pull-to-refresh list, and claims one when it is tapped. startThread posts the list request,
 * parses the raw JSON with Gson and replaces the contents of list on success. receive runs
 * ReciveMoneyTask for the tapped packet and, on success, calls startThread again so the list picks
 * up the claim. isReceiving lets only one claim run at a time. showLoadResult closes the progress
 * dialog and the refresh indicator after each list request, whether it succeeded or failed.
 */
package com.lorletia.iflashbuy.activity.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.redpager.SgRedAdapter;
import com.lorletia.iflashbuy.asyntask.ReciveMoneyTask;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.redpack.SGRedList;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 领取余额（店铺红包）列表：列出店铺 entId 可领取的红包，点击一项即领取。
 * 调用方已确认登录。
 */
public class ReceiveMoneyListActivity extends BaseActivity {

    /** 店铺可领取的红包列表 */
    private static final String URL_RECEIVE_LIST = "/iflashbuy/rest/coupon/list.do";
    /** 红包状态：可领取 */
    private static final String STATUS_RECEIVABLE = "0";

    private CustomListView listView;
    private TextView txtNull;
    private SgRedAdapter adapter;
    private List<SGRedList.DataBean.UnusedBean> list = new ArrayList<SGRedList.DataBean.UnusedBean>();

    private String entId;
    private boolean isReceiving = false; // 领取请求进行中

    @Override
    public View initContentView() {
        // entId comes from the launching intent and may be null; startThread then sends an empty
        // string.
        entId = getIntent().getStringExtra("entId");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_receive_money_list, null, false);
        hasBottomMenu = false;
        return view;
    }

    @Override
    public void handlerCreate() {
        setTitle("领取红包");
        initView();
        showProgress();
        startThread();
    }

    private void initView() {
        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (CustomListView) findViewById(R.id.lvw_money);
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh just repeats the request. The whole list is replaced each time, so no
                // paging state needs resetting.
                startThread();
            }
        });
        adapter = new SgRedAdapter(this, SgRedAdapter.TYPE_SHOP);
        adapter.setList(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's own header row shifts the positions.
                Object obj = parent.getItemAtPosition(position);
                // Rows that are not red packets yield objects of other types and are ignored.
                if (obj instanceof SGRedList.DataBean.UnusedBean) {
                    receive((SGRedList.DataBean.UnusedBean) obj);
                }
            }
        });
    }

    /**
     * 请求店铺的红包，answer: {"status":"success","data":[红包...]}
     */
    private void startThread() {
        // An empty RequestParam still yields the common para payload; the shop and the user go in
        // separate form fields.
        JSONObject jsonObject = RequestJSONObject.getListToPage(this, new RequestParam());
        String url = AppConstant.getIP() + URL_RECEIVE_LIST;
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString())
                .addParams("userId", UserUtils.getUserId(this)).addParams("entId", entId == null ? "" : entId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showLoadResult(getString(R.string.msg_network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                String msg = "";
                try {
                    JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                    JsonElement data = json.get("data");
                    // Status must equal AppConstant.success and data must be a JSON array.
                    // Otherwise the server's message is shown, or "" when it has none.
                    if (AppConstant.success.equals(jsonString(json, "status")) && data != null && data.isJsonArray()) {
                        List<SGRedList.DataBean.UnusedBean> items = new Gson().fromJson(data,
                                new TypeToken<List<SGRedList.DataBean.UnusedBean>>() {
                                }.getType());
                        // Cleared before adding, so a refresh replaces the old rows instead of
                        // appending duplicates. A null result from Gson leaves the list empty.
                        list.clear();
                        if (items != null) {
                            list.addAll(items);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        msg = jsonString(json, "message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    showLoadResult(msg);
                }
            }
        });
    }

    private static String jsonString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Missing keys and JSON null both become "", so callers never compare against null.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * 领取一个红包；成功后刷新列表，显示剩余的领取次数
     */
    private void receive(SGRedList.DataBean.UnusedBean bean) {
        // A tap while a claim is in flight is dropped; both callbacks clear the flag.
        if (isReceiving) {
            return;
        }
        // Only status "0" can be claimed. Any other status shows red_money_over and sends nothing.
        if (!STATUS_RECEIVABLE.equals(bean.getStatus())) {
            ToastUtils.showToast(this, R.string.red_money_over);
            return;
        }
        isReceiving = true;
        showProgress();
        new ReciveMoneyTask(this, new ReciveMoneyTask.ReciveMoneyCallBack() {
            @Override
            public void success(int chance) {
                isReceiving = false;
                dismissProgress();
                ToastUtils.showToast(ReceiveMoneyListActivity.this, "领取成功，还可领取" + chance + "次");
                // Reloading the list picks up the packet's new status, and that request closes the
                // progress dialog again when it ends.
                startThread();
            }

            @Override
            public void fail(String error) {
                isReceiving = false;
                dismissProgress();
                ToastUtils.showToast(ReceiveMoneyListActivity.this, "领取失败(" + error + ")");
            }
        }).execute(bean.getActivityId(), bean.getCouponId(), UserUtils.getUserId(this));
    }

    private void showLoadResult(String msg) {
        // A message is toasted when rows exist; otherwise it fills txtNull, which keeps its text
        // when the message is empty.
        dismissProgress();
        listView.onRefreshComplete();
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(this, msg);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                txtNull.setText(msg);
            }
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void customOnClick(View v) {
    }
}
