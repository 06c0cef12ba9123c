package com.lorletia.iflashbuy.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页栏目中翻页显示的Fragment的基类
 */
public class BaseFragment extends Fragment {
}
