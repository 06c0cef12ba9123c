/*
 * Builds a two-item bottom menu for the brand pages and switches between them. The constructor
 * stores which item is current, the host activity and the entry Item. initMenuBottom then inflates
 * the menu into the host's container, marks the current item selected, and gives both items click
 * handlers that, for the other item only, open its page and finish the host. It must run after the
 * host's layout is set, or the container is not found and nothing is added.
 */
package com.lorletia.iflashbuy.activity.brand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 品牌馆底部菜单：“首页”（大牌馆 BigBrandFragmentActivity）和“品类”（品类馆 BrandCategoryActivity），
 * 两页都以同一个 Item 打开。当前所在的一项高亮且不可点，点另一项打开对应页面并关闭当前页。
 * 菜单加到页面布局中的 llyt_brand_menu 容器里。
 */
public class MenuBottomInit {

    /** 首页（大牌馆） */
    public static final String MENU_HOME = "1";
    /** 品类（品类馆） */
    public static final String MENU_CATEGORY = "2";

    private String selected;
    private Activity activity;
    private Item item;

    /**
     * @param selected 当前页对应的菜单项（MENU_HOME 或 MENU_CATEGORY）
     * @param activity 当前页
     * @param item     品牌馆的入口项，切换页面时原样传递
     */
    public MenuBottomInit(String selected, Activity activity, Item item) {
        this.selected = selected;
        this.activity = activity;
        this.item = item;
    }

    /**
     * 初始化底部菜单；多次调用时只加一次
     */
    public void initMenuBottom() {
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.llyt_brand_menu);
        // A missing container leaves the page without the menu; a container that already has
        // children means the menu was added earlier, which keeps repeated calls from stacking
        // menus.
        if (container == null || container.getChildCount() > 0) {
            return;
        }
        // Inflated with the container as parent but not attached, so the container's layout params
        // apply before addView.
        View menu = LayoutInflater.from(activity).inflate(R.layout.layt_brand_menu_bottom, container, false);
        container.addView(menu);

        LinearLayout llytHome = (LinearLayout) menu.findViewById(R.id.llyt_brand_menu_home);
        LinearLayout llytCategory = (LinearLayout) menu.findViewById(R.id.llyt_brand_menu_category);
        // Selection is compared by string equality, so a selected value matching neither constant
        // leaves both items unselected and both clickable.
        llytHome.setSelected(MENU_HOME.equals(selected));
        llytCategory.setSelected(MENU_CATEGORY.equals(selected));

        llytHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MENU_HOME.equals(selected)) {
                    IntentUtils.go2BigBrand(activity, item);
                    // The host is finished after the other page is started, so switching replaces
                    // the current page instead of stacking a new one on it.
                    activity.finish();
                }
            }
        });
        llytCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MENU_CATEGORY.equals(selected)) {
                    IntentUtils.go2BrandCategory(activity, item);
                    activity.finish();
                }
            }
        });
    }
}
