/*
 * Shows products already carried in the "page.key" extra, which is read in initContentView before
 * the layout is built. ThemeComponent's view sits above a two-column grid of the page's items.
 * handlerCreate fills the list once and shows the empty text when no items came. onDestroy frees
 * the grid's bitmaps before the base teardown.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.scanner.ScannerProductsAdapter;
import com.lorletia.iflashbuy.component.ThemeComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码得到多个商品时的商品列表：商品来自 scanCode 的回应（"page.key"），不再请求网络。
 */
public class ScannerProductsActivity extends BaseActivity {

    private GridView gridView;
    private TextView txtNull;
    private ScannerProductsAdapter adapter;
    private ThemeComponent themeComp;
    private ProductPage page;
    private List<ProductItem> list = new ArrayList<ProductItem>();

    @Override
    public View initContentView() {
        page = (ProductPage) getIntent().getSerializableExtra("page.key");
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_scanner_products, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_decoder_result);
        gridView = (GridView) findViewById(R.id.gridview);
        txtNull = (TextView) findViewById(R.id.txt_null);
        themeComp = new ThemeComponent(this);
        ((LinearLayout) findViewById(R.id.llyt_theme)).addView(themeComp.getView());

        // A missing extra leaves the list empty and the theme view uninitialised, so only the
        // empty text appears.
        if (page != null) {
            // 活动主题（图片、视频、起止日期）显示在商品上方
            themeComp.initView(page.getTheme());
            if (page.getDatas() != null && page.getDatas().getItems() != null) {
                list.addAll(page.getDatas().getItems());
            }
        }

        gridView.setNumColumns(2);
        adapter = new ScannerProductsAdapter(this);
        adapter.setList(list);
        gridView.setAdapter(adapter);
        // Example: a page with 3 items hides the empty text; a null page or null items leaves the
        // size at 0 and shows it.
        txtNull.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so the grid and the list are still in place when their
        // bitmaps are freed.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {

    }
}
