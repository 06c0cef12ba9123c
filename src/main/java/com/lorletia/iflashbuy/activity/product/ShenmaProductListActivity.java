/*
 * Reuses the theme product list's request, paging and empty-list handling, and swaps in its own
 * layout, a fixed banner image as the top view, and its own adapter. The base handlerCreate
 * reaches layoutId, topView and createAdapter through overriding, so these take effect during
 * setup. The title's right button opens the rule page in a browser.
 */
package com.lorletia.iflashbuy.activity.product;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorletia.iflashbuy.adapter.product.ShenmaProductAdapter;
import com.lorletia.iflashbuy.component.ThemeComponent;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 神马收藏商品列表（clientOp 15）：神马横幅在上，商品两列分页显示，标题右边按钮打开神马规则。
 * 请求、分页和空提示同主题商品列表。
 */
public class ShenmaProductListActivity extends ThemeProductListActivity {

    private ShenmaProductAdapter adapter = null;

    @Override
    public void handlerCreate() {
        // super builds the views and the adapter and sends the first request; the right button is
        // set up afterwards.
        super.handlerCreate();
        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.Caption);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_shenma_productlist;
    }

    @Override
    protected View topView(ThemeComponent themeComp) {
        // The theme component is not put in the layout. The base class still fills it from the
        // first response, but it is never shown; only the banner sits above the grid.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_shenma_banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new ShenmaProductAdapter(this, item.getName());
        adapter.bindData(list);
        return adapter;
    }

    @Override
    protected void showList() {
        // This override is needed because the base showList uses its own private adapter field,
        // which stays null when createAdapter is overridden.
        adapter.bindData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickTitleRightButton(View view) {
        IntentUtils.go2Browser(this, RequestUrl.LOAD_URL_SHENMA_RULE);
    }
}
