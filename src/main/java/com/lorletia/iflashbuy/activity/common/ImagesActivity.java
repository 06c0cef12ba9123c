/*
 * Full-screen viewer for a set of network images, paged with a ViewPager. onCreate takes the URL
 * array from the "imageUrls" extra and the start page from "index". SamplePagerAdapter builds one
 * PhotoView per page, loads its URL with Glide and removes the view when the pager drops it. A tap
 * on the photo or on the back icon closes the screen.
 */
package com.lorletia.iflashbuy.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.widget.HackyViewPager;
import com.lorletia.module.flashbuy.R;
import com.djb.library.widget.photoview.PhotoView;
import com.djb.library.widget.photoview.PhotoViewAttacher;

/**
 *
 * @Fucntion:使用glide查看多个网络图片
 */
public class ImagesActivity extends Activity {

    //传递图片路径的变量名
    public static final String IMAGEURL = "imageUrls";
    //当前显示图片的位置
    private int curPositon = 0;
    //查看的图片地址
    private String[] imageUrls = null;
    //布局管理器
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        //获取当前显示图片的位置
        curPositon = getIntent().getExtras().getInt("index");
        //获取图片资源路径
        imageUrls = getIntent().getStringArrayExtra(IMAGEURL);
        //控件设置
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter needs the URL extra to be present, since getCount reads the array length.
        // The index defaults to 0 when absent, and ViewPager clamps an index past the last page.
        mViewPager.setAdapter(new SamplePagerAdapter(this,imageUrls));
        mViewPager.setCurrentItem(curPositon);

    }

    /**
     * 定义ViewPager提供的图片页面视图
     */
    static class SamplePagerAdapter extends PagerAdapter {
        private Activity context;
        //图片地址路经
        private String[] imageUrls;


        public SamplePagerAdapter(Activity context,String[] imageUrls) {
            this.imageUrls = imageUrls;
            this.context=context;

        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, and the view itself is returned as the page key. That is
            // why isViewFromObject compares by identity and destroyItem can cast the key and
            // remove it.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new HackyPhotoTapListener());
            //将图片载入PhotoView
            Glide.with(context).load(imageUrls[position]).into(photoView);
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Finishes the activity held by the adapter on a tap inside the photo; taps outside it do
         * nothing.
         */
        private class HackyPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                context.finish();
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        }

    }

}
