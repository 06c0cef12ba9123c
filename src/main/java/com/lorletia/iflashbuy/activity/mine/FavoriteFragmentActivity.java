/*
 * Hosts the favorites screen as two tabs, goods and shops, each a fragment in a ViewPager linked
 * to a TabLayout, with a title-bar delete button for the selected tab. Tab fragments are fetched
 * by position through adapter.instantiateItem and cast, and currentType decides which of them
 * later calls reach. The button starts hidden. It is shown on a tab change, or when a fragment
 * reports items through showClearButton. Clicking it opens a ClearComponent that answers through
 * baseHandler, and a handler_clear_success message hides the button and makes the matching
 * fragment empty its list.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.component.ClearComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.module.flashbuy.R;

public class FavoriteFragmentActivity extends BaseActivity 
{
	/**
	 * Starts as GOODS to match the first tab, and is also passed to ClearComponent as the kind of
	 * favorites to clear.
	 */
	private int currentType = AppConstant.GOODS;	
	
	protected int index = 0;

	protected TabLayout mTabNav;
	protected ViewPager mBaseViewPager;
	
	@Override
	public View initContentView() 
	{
		return LayoutInflater.from(this).inflate(R.layout.activity_base_viewpager, null, false);
	}

	@Override
	public void handlerCreate() 
	{
		hasSuspendShopCar = false;
		
		initView();
	}

	@Override
	protected void customOnClick(View view) {}

	private void initView() 
	{
		setTitle(R.string.fav_title);
		setImageRightImageResource(R.drawable.btn_del_selector);
		setImageRightVisibility(View.GONE);
		
        mTabNav = $(R.id.tab_nav);
        mBaseViewPager = $(R.id.base_viewPager);

        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), getPagers());
        mBaseViewPager.setAdapter(adapter);
        mTabNav.setupWithViewPager(mBaseViewPager);
        // The listener is added after this call, so the first page never passes through
        // onPageSelected; with index 0, currentType already matches.
        mBaseViewPager.setCurrentItem(index, true);
        mBaseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			// Any position other than 0 counts as shops. The button shows only if the selected
			// fragment holds items, and getSize gives 0 for a fragment not yet laid out.
			@Override
			public void onPageSelected(int position)
			{
				//商品
				if(position == 0)
				{
					currentType = AppConstant.GOODS;
					FavoriteGoodsFragment goodFragment = (FavoriteGoodsFragment) adapter.instantiateItem(mBaseViewPager, 0);
					if(goodFragment.getSize() > 0)
						setImageRightVisibility(View.VISIBLE);
					else
						setImageRightVisibility(View.GONE);
				}
				else{
					currentType = AppConstant.STORE;
					FavoriteShopsFragment shopsFragment = (FavoriteShopsFragment) adapter.instantiateItem(mBaseViewPager, 1);
					if(shopsFragment.getSize() > 0)
						setImageRightVisibility(View.VISIBLE);
					else
						setImageRightVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
        });
	}

	/**
	 * Unchecked cast: a wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	protected <T extends View> T $(@IdRes int id) {
        return (T)findViewById(id);
    }
	
	/**
	 * The order fixes the tab positions, and the casts elsewhere expect goods at 0 and shops at 1.
	 */
	protected PagerInfo[] getPagers()
	{
		return new PagerInfo[]{
				new PagerInfo("商品", FavoriteGoodsFragment.class, null), new PagerInfo("店铺", FavoriteShopsFragment.class, null)
		};
	}
	
	/**
	 * 截取 返回 标题右侧按钮点击
	 */
	@Override
	protected void onClickTitleRightImage(View v) 
	{
		ClearComponent menu = new ClearComponent(this, "delAllFavorite", currentType, baseHandler, getString(R.string.sure_empty));
		menu.showPopupWindow(v);			
	}

	/**
	 * 截取 底层处理消息
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		super.handleMessage(msg);	
		if(msg.what == R.id.handler_clear_success)
		{
			setImageRightVisibility(View.GONE);
			if(currentType == AppConstant.GOODS)
			{
				FavoriteGoodsFragment goodFragment = (FavoriteGoodsFragment) adapter.instantiateItem(mBaseViewPager, 0);
				goodFragment.updateView();
				
				setImageRightVisibility(View.GONE);
			}			
			else
			{
				FavoriteShopsFragment shopsFragment = (FavoriteShopsFragment) adapter.instantiateItem(mBaseViewPager, 1);
				shopsFragment.updateView();
				
				setImageRightVisibility(View.GONE);
			}
		}
		return false;
	}
	
	/**
	 * Null until initView runs, so the tab lookups depend on handlerCreate having run.
	 */
	BaseViewPagerAdapter adapter = null;
	public class BaseViewPagerAdapter extends FragmentPagerAdapter 
	{
		private PagerInfo[] mInfoList;
        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] mInfoList) {
            super(fm);
            this.mInfoList = mInfoList;
        }

        /**
         * Remembers the page the pager shows, for getCurFragment; it is null before the first
         * call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = (Fragment) object;
            }
        }

        public Fragment getCurFragment() {
            return mCurFragment;
        }

        /**
         * Called only when the FragmentManager holds no fragment for this position. The class is
         * created by name, so it needs a public no-argument constructor.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e("viewpageFragment", "requestData:[" + position + "]");
            PagerInfo info = mInfoList[position];
            return Fragment.instantiate(FavoriteFragmentActivity.this, info.clx.getName(), info.args);
        }

        @Override
        public int getCount() {
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInfoList[position].title;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
         * is called on this adapter.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One tab: the label shown by setupWithViewPager via getPageTitle, the fragment class and its
     * arguments.
     */
    public static class PagerInfo
    {
        private String title;
        private Class<?> clx;
        private Bundle args;

        public PagerInfo(String title, Class<?> clx, Bundle args) {
            this.title = title;
            this.clx = clx;
            this.args = args;
        }

    }
    
    public void showClearButton()
    {
    	// Only the list of the selected tab decides, since the neighbouring page may load too.
    	int size = currentType == AppConstant.GOODS
    			? ((FavoriteGoodsFragment) adapter.instantiateItem(mBaseViewPager, 0)).getSize()
    			: ((FavoriteShopsFragment) adapter.instantiateItem(mBaseViewPager, 1)).getSize();
    	if(size > 0)
    		setImageRightVisibility(View.VISIBLE);
    }
}
