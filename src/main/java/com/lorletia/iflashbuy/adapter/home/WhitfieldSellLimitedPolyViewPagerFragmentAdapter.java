/*
 * Builds a ViewPager's pages from a growing list of TabInfo records. The constructor registers the
 * adapter with the pager, each addTab appends a record and notifies, and getItem creates the
 * page's Fragment from its recorded class and Bundle. Page titles come from the same records, so
 * titles and pages stay in the same order.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好货无综合的翻页适配器：构造时即设为ViewPager的适配器，每次addTab增加一页，
 * 页面由给定的Fragment类和参数创建
 */
public class WhitfieldSellLimitedPolyViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private final ViewPager viewPager;
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();

    private static final class TabInfo {
        private final String tag;
        private final String title;
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(String tag, String title, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }

    public WhitfieldSellLimitedPolyViewPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
        // Set before any tab exists, so the pager starts with zero pages until addTab is called.
        viewPager.setAdapter(this);
    }

    /**
     * 增加一页
     *
     * @param tag   页面标识
     * @param title 页面标题
     * @param clss  页面的Fragment类
     * @param args  页面参数，创建Fragment时作为其arguments
     */
    public void addTab(String tag, String title, Class<?> clss, Bundle args) {
        tabs.add(new TabInfo(tag, title, clss, args));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // The class needs a public no-argument constructor for Fragment.instantiate; the Bundle
        // becomes the fragment's arguments.
        return Fragment.instantiate(viewPager.getContext(), info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
