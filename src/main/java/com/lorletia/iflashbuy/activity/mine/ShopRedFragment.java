/*
 * Lists the user's shop coupons in a fragment. onActivityCreated sets up the list adapter, then
 * shows the host's progress and posts one page request to the coupon list endpoint. The response
 * appends unused coupons first, then used or expired ones, to listAll, and hands listAll to the
 * adapter. showLoadResult runs after every error or response; it dismisses progress and shows the
 * empty-result text when listAll has nothing. The host must be a BaseActivity, because progress is
 * shown through a cast to it.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.redpager.SgRedAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.redpack.SGRedList;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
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
 * 我的红包--店铺红包
 * ShopRedFragment
 *
 */

public class ShopRedFragment extends Fragment {

    private CustomListView listView;
    private JSONObject jsonObject = null;
    private TextView txtNull;
    private SgRedAdapter adapter;
    /**
     * An empty list given to the adapter at setup; the adapter switches to listAll once a response
     * adds items.
     */
    private ArrayList<SGRedList> list = new ArrayList<>();
    /**
     * Only updateView clears this list. Each successful response appends to whatever is already in
     * it.
     */
    private List<SGRedList.DataBean.UnusedBean> listAll = new ArrayList<>();


    private RequestParam param = null;
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int currentPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sg_red, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because the request callbacks use adapter and txtNull.
        initView();
        initData();
    }

    private void initView() {
        listView = (CustomListView) getView().findViewById(R.id.lvw_products);

        txtNull = (TextView) getView().findViewById(R.id.txt_msg_no_result);

        adapter = new SgRedAdapter(getActivity(), 2);
        adapter.setList(list);
        listView.setAdapter(adapter);
    }


    /**
     * The progress shown here is dismissed by loadingComplete, which showLoadResult calls on both
     * the error and response paths.
     */
    private void initData() {
        param = new RequestParam();
        param.setPage(currentPage);
        ((BaseActivity) getActivity()).showProgress();

        startThread();
    }

    private void loadingComplete() {
        // If the fragment is detached and getActivity() returns null, the call throws and the
        // exception is ignored.
        try {
            ((BaseActivity) getActivity()).dismissProgress();
        } catch (Exception e) {

        }
    }

    /**
     * With items, msg (if any) is shown as a toast and the empty text is hidden. Without items,
     * msg replaces the empty text, which is then shown. Every call here passes "", so the empty
     * text keeps its layout string.
     */
    private void showLoadResult(String msg) {
        loadingComplete();
        if (listAll.size() > 0) {
            if (!TextUtils.isEmpty(msg))
                ToastUtils.showToast(getActivity(), msg);

            txtNull.setVisibility(View.GONE);

        } else {
            if (!TextUtils.isEmpty(msg))
                txtNull.setText(msg);

            txtNull.setVisibility(View.VISIBLE);
        }
    }

    private void startThread() {

        param.setPage(currentPage);

        jsonObject = RequestJSONObject.getListToPage(getActivity(), param);

        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());
        params.put("userId", UserUtils.getUserId(getContext()));
        params.put("pt", "99+");

        String url = AppConstant.getIP() + "/iflashbuy/rest/coupon/mylist.do?";

        // Sends para, userId and pt as form fields; JsonGenericsSerializator parses the reply into
        // an SGRedList.
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).addParams("userId", UserUtils.getUserId(getContext())).addParams("pt", "n")
                .build().execute(new GenericsCallback<SGRedList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showLoadResult("");
            }

            @Override
            public void onResponse(SGRedList sgRedList, int id) {

                // The finally block makes showLoadResult run even on the early returns, so
                // progress is always dismissed.
                try {
                    if (sgRedList == null || sgRedList.getData() == null) {
                        return;
                    }

                    if (sgRedList.getData().getUnused() != null && sgRedList.getData().getUnusedSize() != 0) {
                        listAll.addAll(sgRedList.getData().getUnused());
                    }

                    if (sgRedList.getData().getUsedOrExpired() != null && sgRedList.getData().getUsedOrExpiredSize() != 0) {
                        List<SGRedList.DataBean.UnusedBean> redbody = sgRedList.getData().getUsedOrExpired();
                        // Only the first used-or-expired item gets setVisiable(true), which marks
                        // where that group starts after the unused items.
                        redbody.get(0).setVisiable(true);
                        listAll.addAll(redbody);
                    }

                    // When neither group added anything, the adapter keeps its previous list and
                    // only the empty text is updated.
                    if (listAll == null || listAll.size() == 0) {
                        return;
                    }
                    adapter.setList(listAll);
                    adapter.notifyDataSetChanged();

                } finally {
                    showLoadResult("");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getSize() {
        return listAll.size();
    }

    /**
     * Empties the list and refreshes the adapter; showLoadResult then shows the empty text.
     */
    public void updateView() {
        listAll.clear();
        adapter.setList(listAll);
        adapter.notifyDataSetChanged();
        showLoadResult("");
    }
}
