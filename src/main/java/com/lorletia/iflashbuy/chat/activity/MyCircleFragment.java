/*
 * Shows the signed-in user's circles in a list and opens a circle's chat when a row is tapped.
 * onActivityCreated builds a getCircles request for the current user id, binds the adapter to the
 * fragment's list, and startThread posts the request. A successful response replaces the list
 * contents and redraws it, and showTip then hides the loading view and shows the empty text when
 * no circles remain. refreshView reruns the same request.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.MyCirclesAdapter;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.GsonResult;
import com.lorletia.iflashbuy.chat.request.RequestChatJSONObject;
import com.lorletia.iflashbuy.chat.request.RequestChatParam;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的-圈子
 */
public class MyCircleFragment extends Fragment {

    private LinearLayout llytLoading;            // 页面加载
    private ListView listView;                   // 列表
    private TextView txtNull;                    // 显示空列表
    private com.lorletia.iflashbuy.chat.adapter.MyCirclesAdapter adapter;   // 列表适配器

    private RequestChatParam param = null;       // 请求参数
    /**
     * Handed to the adapter in initView and refilled by each successful response.
     */
    private List<Data> list = new ArrayList<Data>();

    private JSONObject jsonObject;               // 请求数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment_circle_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // param must be built before startThread reads it, and initView must run first too, since
        // startThread touches the views.
        param = new RequestChatParam();
        param.setMethod("getCircles");
        param.setAccount(UserUtils.getUserId(getActivity()));

        initView();
        startThread();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        listView = (ListView) getView().findViewById(R.id.lvw_mycircles);
        listView.setOnItemClickListener(onItemClickListener);

        txtNull = (TextView) getView().findViewById(R.id.txt_null);
        llytLoading = (LinearLayout) getView().findViewById(R.id.llyt_loading);

        adapter = new MyCirclesAdapter(getActivity());
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    /**
     * 请求圈子列表
     */
    private void startThread() {
        // A refresh keeps existing rows on screen; the loading view only covers an empty list.
        if (list.size() > 0) {
            llytLoading.setVisibility(View.GONE);
        } else {
            llytLoading.setVisibility(View.VISIBLE);
            txtNull.setVisibility(View.GONE);
        }

        // The request JSON is sent as the single form field "para".
        jsonObject = RequestChatJSONObject.getUnified(getActivity(), param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());

        String url = RequestChatUrl.getUrl(RequestChatUrl.request_data_url);

        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Passing an empty string changes only visibility, with no toast and no
                        // new empty text.
                        showTip("");
                    }

                    @Override
                    public void onResponse(GsonResult response, int id) {
                        try {
                            LoginUtils.checkOpr(getActivity(), response, true);
                            // Null data keeps the current list. The finally block still runs on
                            // this return.
                            if (response.getDatas() == null) {
                                return;
                            }
                            // The list is cleared and refilled in place rather than reassigned.
                            list.clear();
                            list.addAll(response.getDatas());
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            showTip("");
                        }
                    }
                });
    }

    private void showTip(String msg) {
        llytLoading.setVisibility(View.GONE);
        // With rows present, a non-empty msg is toasted; with none, it becomes the empty text.
        // Both callers here pass "", so only the visibility changes.
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(getActivity(), msg);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                txtNull.setText(msg);
            }
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Data data = (Data) adapter.getItem(position);
                // Rows without an account are ignored, and a failed cast or lookup is caught and
                // logged.
                if (!TextUtils.isEmpty(data.getAccount())) {
                    ChatIntentUtils.go2ChatLoginOfCircle(getActivity(), data.getAccount(), data.getUserName(), data.getHeadImg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新视图
     */
    public void refreshView() {
        // Public entry for callers to reload the circles without recreating the fragment.
        startThread();
    }

    @Override
    public void onDestroy() {
        BitmapRecycle.recycleChatBitmap(list);
        super.onDestroy();
    }
}
