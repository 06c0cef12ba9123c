/*
 * Shows the user's favorites as a paged list with two tabs, goods and stores. doGetFavortPost
 * prepares a request for page currentPage + 1 of currentType, and startThread posts it and appends
 * the returned items to list, which the adapter displays. Scrolling to the bottom fires the
 * auto-load callback: it fetches the next page while pages remain and no request is running, and
 * otherwise removes the loading footer. Switching tabs clears the list, replaces the adapter and
 * restarts at page 1. The title-bar image opens a clear-all popup whose success message empties
 * the list.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.favorite.FavoriteAdapter;
import com.lorletia.iflashbuy.component.ClearComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.favorite.FavoriteGsonResult;
import com.lorletia.iflashbuy.entity.favorite.FavoriteItem;
import com.lorletia.iflashbuy.entity.favorite.FavoritePage;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的收藏
 */
public class FavoriteActivity extends BaseActivity {

    private RelativeLayout layout_Product;// 商品选项
    private RelativeLayout layout_Shop;// 门店选项
    private FavoriteAdapter mAdapter;// listView适配器
    private TextView txtNull;// 提示
    private ListView mListView = null;
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    /**
     * Number of pages already loaded; it advances only when a response brings a non-empty page.
     */
    private int currentPage = 0;
    /**
     * Computed from each response's totalSize and zero until the first response arrives, so
     * scrolling cannot load another page before then.
     */
    private int totalPage = 0;
    private Context context;
    private List<FavoriteItem> items;
    private View loadView;// 加载页布局

    /**
     * Holds every item loaded so far for the current tab; each new page is appended to it.
     */
    private ArrayList<Item> list = new ArrayList<Item>();

    /**
     * GOODS or STORE; it is also passed to startThread, so a late response can be matched against
     * the tab that requested it.
     */
    private int currentType = AppConstant.GOODS;
    private boolean isLoading = false;// 是否正在加载，防止重复调用加载list


    /**
     * 滚动到底自动加载页面
     */
    GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute() {
            // Example: currentPage 2 and totalPage 3 loads page 3; once currentPage reaches 3, the
            // next callback removes the footer instead.
            if (currentPage < totalPage && !isLoading) {
                loadView.setVisibility(View.VISIBLE);
                doGetFavortPost();
            } else if (!isLoading) {
                mListView.removeFooterView(loadView);
            }
        }
    };


    @Override
    public View initContentView() {
        this.context = this;
        return LayoutInflater.from(this).inflate(R.layout.activity_favorite, null, false);
    }

    @Override
    public void handlerCreate() {
        initTitleView();
        initView();
        // Loads the first page of the default goods tab as soon as the screen is built.
        doGetFavortPost();
    }

    protected void initTitleView() {
        setImageRightImageResource(R.drawable.btn_del_selector);
        setImageRightVisibility(View.VISIBLE);
        setTitle(R.string.fav_title);
        setShopCarNum(0);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_search_result);
        GridViewAutoLoadListener myListener = new GridViewAutoLoadListener(callBack);
        mListView.setOnScrollListener(myListener);

        layout_Product = (RelativeLayout) findViewById(R.id.rl_product);
        layout_Product.setOnClickListener(this);
        layout_Shop = (RelativeLayout) findViewById(R.id.rl_shop);
        layout_Shop.setOnClickListener(this);
        txtNull = (TextView) findViewById(R.id.txt_null);
        mAdapter = new FavoriteAdapter(context, currentType, true);
        // The footer is added before setAdapter, the order that older ListView versions require.
        loadView = LayoutInflater.from(this).inflate(R.layout.include_list_page_loading, null);
        mListView.addFooterView(loadView);
        mAdapter.setList(list); // 绑定内容
        mListView.setAdapter(mAdapter);// 设置内容
        setHover();
    }

    /**
     * 高亮当前选项卡
     */
    private void setHover() {
        // Makes the delete image clickable again on each tab change, since showLoadResult and a
        // clear make it unclickable.
        getImageViewRight().setClickable(true);
        setImageRightImageResource(R.drawable.btn_del_selector);
        if (currentType == AppConstant.STORE) {
            layout_Product.setBackgroundResource(R.color.transparent);
            layout_Shop.setBackgroundResource(R.drawable.bg_tabhost_red);
        } else {
            layout_Product.setBackgroundResource(R.drawable.bg_tabhost_red);
            layout_Shop.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取所有收藏列表、请求数据
     */
    private void doGetFavortPost() {
        showProgress();
        param = new RequestParam();
        param.setMethod("getFavoriten");
        param.setType(String.valueOf(currentType));
        // The request's page is 1-based, so a currentPage of 0 asks for page 1.
        param.setPage(currentPage + 1);
        startThread(currentType);
    }

    /**
     * @param type 收藏类型
     */
    private void startThread(final int type) {
        // Set before posting so that scroll callbacks do not start a second request; it is cleared
        // in onError and in onResponse for the matching type.
        isLoading = true;
        jsonObject = RequestJSONObject.getListToPage(context, param);

        HashMap<String, String> parmasMap = new HashMap<String, String>();
        parmasMap.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post()//
            .url(url).addParams("para", jsonObject.toString())//
            .build()//
            .execute(new GenericsCallback<FavoriteGsonResult>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    isLoading = false;
                    showLoadResult();
                }


                @Override
                public void onResponse(FavoriteGsonResult response, int id) {
                    // A response for a tab no longer selected, e.g. a goods page arriving after
                    // switching to stores, is discarded so it is not appended to the other tab's
                    // list.
                    if (type != currentType) {
                        return;
                    }
                    isLoading = false;
                    try {
                        LoginUtils.checkOpr(FavoriteActivity.this, response, true);
                        if (response != null && response.getPage() != null && response.getPage().getDatas() != null) {
                            FavoritePage page = response.getPage();
                            int totalSize = page.getDatas().getTotalSize();
                            // 获取总页数
                            totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                            items = page.getDatas().getItems();
                            // Only a non-empty page advances currentPage; an empty one goes to
                            // showLoadResult.
                            if (items != null && items.size() > 0) {
                                currentPage++;
                                list.addAll(items);
                                mAdapter.setList(list);
                                mAdapter.notifyDataSetChanged();
                                mListView.setVisibility(View.VISIBLE);
                                txtNull.setVisibility(View.GONE);
                            } else {
                                showLoadResult();
                            }
                        } else {
                            showLoadResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadResult();
                    } finally {
                        // Runs after every outcome, including caught exceptions, so the progress
                        // dialog never stays on screen.
                        dismissProgress();
                    }
                }
            });

    }

    /**
     * 无数据
     */
    private void showLoadResult() {
        dismissProgress();
        // The empty state appears only when nothing has been loaded; a failed later page leaves
        // the items already shown in place.
        if (!list.isEmpty()) {
            return;
        }
        // The delete image stops responding because there is nothing to clear.
        getImageViewRight().setClickable(false);
        setImageRightImageResource(R.drawable.btn_del_selector);
        txtNull.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_product:
                // A tab switch resets the list, the adapter and the page counter before requesting
                // page 1 of the new type.
                currentType = AppConstant.GOODS;
                setHover();
                list.clear(); // 清空原数据
                // A new adapter is built because the favorite type is a constructor argument.
                mAdapter = new FavoriteAdapter(context, currentType, true); // 新数据
                mAdapter.setList(list); // 绑定内容
                mListView.setAdapter(mAdapter);// 设置内容
                currentPage = 0;
                doGetFavortPost();
                break;
            case R.id.rl_shop:
                currentType = AppConstant.STORE;
                setHover();
                list.clear(); // 清空原数据
                mAdapter = new FavoriteAdapter(context, currentType, true); // 新数据
                mAdapter.setList(list); // 绑定内容
                mListView.setAdapter(mAdapter);// 设置内容
                currentPage = 0;
                doGetFavortPost();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickTitleRightImage(View v) {
        // Asks to clear all favorites of the current type; the component reports back through
        // baseHandler, which leads to handleMessage.
        ClearComponent clearComponent = new ClearComponent(this, "delAllFavorite",
            currentType, baseHandler, null);
        clearComponent.showPopupWindow(v);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // showLoadResult sets the empty view, and the hover drawable set afterwards replaces the
        // one showLoadResult applied.
        if (msg.what == R.id.handler_clear_success) {// 清空收藏后显示无数据
            list.clear();
            showLoadResult();
            getImageViewRight().setClickable(false);
            setImageRightImageResource(R.drawable.btn_del_hover);

        }
        return false;
    }
}
