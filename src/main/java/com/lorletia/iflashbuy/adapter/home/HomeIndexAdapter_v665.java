/*
 * Turns one HomeSections object into the rows of the home page list. setList stores the object,
 * getCount counts its non-null sections, and getSectionType maps a row position to a section index
 * in the order brand street, new products, benefits, hot category, specialty, recommend. getView
 * then calls the builder for that section. Each builder inflates its own layout, sizes its images
 * from the screen width with a fixed ratio, fills in names and images, and attaches an
 * ItemOnClickListener per entry. The hot category row nests a ListView whose height is fixed by
 * measuring every child. The benefits row fills a ViewPager with one fragment per item.
 */
package com.lorletia.iflashbuy.adapter.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.index_v665.BigBrands;
import com.lorletia.iflashbuy.entity.index_v665.HomeSections;
import com.lorletia.iflashbuy.entity.index_v665.GoodBenefits;
import com.lorletia.iflashbuy.entity.index_v665.HotCategory;
import com.lorletia.iflashbuy.entity.index_v665.Item;
import com.lorletia.iflashbuy.entity.index_v665.NewProductItem;
import com.lorletia.iflashbuy.entity.index_v665.HotCategoryItem;
import com.lorletia.iflashbuy.entity.index_v665.RecommendItem;
import com.lorletia.iflashbuy.entity.index_v665.Recommend;
import com.lorletia.iflashbuy.entity.index_v665.SgNewProducts;
import com.lorletia.iflashbuy.entity.index_v665.Specialty;
import com.lorletia.iflashbuy.fragment.WhitfieldSellLimitedPolyFragment;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.utils.ImageDisplayUtils;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ScreenUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.widget.CircleImageView;
import com.lorletia.module.flashbuy.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Home page list adapter. Each row is one non-null section of the home data, in a fixed order, and
 * the row position doubles as the view type (0 to 5). Rows are never recycled, so every call
 * to getView builds a fresh view.
 */
public class HomeIndexAdapter_v665 extends SGBaseAdapter {

    /**
     * Created once from the activity in the constructor. Every builder uses it, and it is handed
     * to the nested GoodQualitySortingAdapter.
     */
    private LayoutInflater inflater;
    /**
     * The activity is needed here, not just any Context, because the benefits row reads its
     * support FragmentManager. The recommend row casts its application context to SGApplication.
     */
    private FragmentActivity context;
    private int screenwidth;

    // 首页数据
    private HomeSections data = new HomeSections();

    private int currentType = 0;
    // 页面模块种类
    private static final int TYPEFamousBrandsRecommend = 0;
    /**
     * Each TYPE value equals that section's index in the array built by getSectionType, and
     * getItem and getView switch on these values. Reordering that array without changing these
     * constants would send rows to the wrong builder.
     */
    private static final int TYPESelectQualityGoods = 1;
    private static final int TYPEWhitfieldSellLimitedPoly = 2;
    private static final int TYPEGoodQualitySorting = 3;
    private static final int TYPEFamousSpecialty = 4;
    private static final int TYPEFindGoodQualityGoods = 5;
    // 总体模块种类
    private static final int TYPE_COUNT = 6;

    // 图片加载计时的开始时间
    private Date curDate;

    /**
     * A new holder of each kind is made on every build. It keeps view references only while that
     * builder runs and is never stored on the view.
     */
    class FamousBrandsRecommendHolder { // 品牌街
        TextView tv_list_item_top_name, tv_list_item_top_more;//顶部名字，更多

        ImageView iv_famous_brands_recommend_1, iv_famous_brands_recommend_2, iv_famous_brands_recommend_3;
    }

    class SelectQualityGoodsHolder {    // 精选品质商品
        TextView tv_list_item_top_name, tv_list_item_top_more;//顶部名字，更多

        ImageView imageView1, imageView2, imageView3;        //产品
        TextView tv_goods_name1, tv_goods_name2, tv_goods_name3;// 名字
        TextView tv_goods_prices1, tv_goods_prices2, tv_goods_prices3;// 价格

    }

    class WhitfieldSellLimitedPolyHolder {  // 好货无综合
        TextView tv_list_item_top_name, tv_list_item_top_more;//顶部名字，更多

        ViewPager list_item_viewpager;
    }

    class GoodQualitySortingHolder {    //精品分类
        RelativeLayout rl_list_item_top;
        TextView tv_list_item_top_name, tv_list_item_top_more;
        ListView lv;
    }

    class FamousSpecialtyHolder {//品质特产
        TextView tv_list_item_top_name, tv_list_item_top_more;
        CircleImageView iv_1, iv_2, iv_3, iv_4;
        RelativeLayout rlyt_1, rlyt_2, rlyt_3, rlyt_4;
        LinearLayout ll_1, ll_2, ll_3, ll_4;
        TextView tv_1, tv_2, tv_3, tv_4;
    }

    class FindGoodQualityHolder {   //发现品质商品
        TextView tv_list_item_top_name, tv_list_item_top_more;
        ImageView iv_good_quality;
        TextView tv_good_quality_desc, tv_good_quality_title;
        LinearLayout ll_recommend;
    }


    /**
     * The display width is read once here. The builders use ScreenUtils.getScreenWidth for their
     * sizes.
     */
    public HomeIndexAdapter_v665(FragmentActivity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.screenwidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Any object other than a HomeSections throws ClassCastException here. A null value makes the next
     * getCount() throw NullPointerException.
     */
    @Override
    public void setList(Object list) {
        // Nothing is redrawn here, so the list only shows the new data after the caller asks the
        // adapter to refresh.
        data = (HomeSections) list;
    }

    /**
     * Counts the sections that are not null. getItem and getView map each position to the matching
     * non-null section, skipping null ones, in the fixed order starting from the brand street.
     */
    @Override
    public int getCount() {
        // For example, with only the brand street and recommend sections set the count is 2, and
        // row 1 maps to the recommend section.
        int count = 0;

        //大牌街
        if (data.getBigBrands() != null) {
            count++;
        }

        //品牌新品
        if (data.getSgNewProducts() != null) {
            count++;
        }

        //好货无综合
        if (data.getGoodBenefits() != null) {
            count++;
        }

        //精品分类
        if (data.getHotCategory() != null) {
            count++;
        }

        //品质特产
        if (data.getSpecialty() != null) {
            count++;
        }

        //小编推荐
        if (data.getRecommend() != null) {
            count++;
        }

        return count;
    }

    /**
     * Walks the six sections in fixed order and counts down position only on non-null ones,
     * returning the index of the section where the count reaches zero. Example: bigBrands null and
     * new products and benefits set. Position 0 skips index 0 and returns 1. Position 1 becomes 0
     * at index 1 and returns 2 at index 2.
     */
    private int getSectionType(int position) {
        Object[] sections = {data.getBigBrands(), data.getSgNewProducts(), data.getGoodBenefits(),
                data.getHotCategory(), data.getSpecialty(), data.getRecommend()};
        for (int i = 0; i < sections.length; i++) {
            // The && short-circuits, so a null section never decrements position and null sections
            // take no row.
            if (sections[i] != null && position-- == 0) {
                return i;
            }
        }
        // Reached for a negative position or one not below getCount(). getItem then returns null
        // and getView returns null.
        return -1;
    }

    /**
     * Returns null when the position is outside the shown sections.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;

        // The switch only receives an index whose section was non-null when getSectionType read
        // it.
        switch (getSectionType(position)) {
            case TYPEFamousBrandsRecommend: { // 品牌街推荐
                if (data.getBigBrands() != null) {
                    object = data.getBigBrands();
                }
                break;
            }
            case TYPESelectQualityGoods: {    // 精选品质商品
                if (data.getSgNewProducts() != null) {
                    object = data.getSgNewProducts();
                }
                break;
            }
            case TYPEWhitfieldSellLimitedPoly: {    // 好货无综合
                if (data.getGoodBenefits() != null) {
                    object = data.getGoodBenefits();
                }
                break;
            }
            case TYPEGoodQualitySorting: {    //精品分类

                if (data.getHotCategory() != null) {
                    object = data.getHotCategory();
                }
                break;
            }
            case TYPEFamousSpecialty: {    //品质特产

                if (data.getSpecialty() != null) {
                    object = data.getSpecialty();
                }
                break;
            }
            case TYPEFindGoodQualityGoods: {    //发现品质商品

                if (data.getRecommend() != null) {
                    object = data.getRecommend();
                }
                break;
            }
            default:
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever a section before a row becomes null
        // or non-null.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Each builder reads its section straight from data and ignores position and convertView.
        switch (getSectionType(position)) {
            case TYPEFamousBrandsRecommend:// 品牌街推荐
                v = getFamousBrandsRecommendView(position, convertView, parent);
                break;

            case TYPESelectQualityGoods:// 精选品质商品
                v = getSelectQualityGoodsView(position, convertView, parent);
                break;

            case TYPEWhitfieldSellLimitedPoly:// 好货无综合
                v = getWhitfieldSellLimitedPolyView(position, convertView, parent);
                break;

            case TYPEGoodQualitySorting:// 精品分类
                v = getGoodQualitySortingView(position, convertView, parent);
                break;

            case TYPEFamousSpecialty:// 品质特产
                v = getFamousSpecialtyView(position, convertView, parent);
                break;

            case TYPEFindGoodQualityGoods: // 发现品质商品
                v = getFindGoodQualityView(position, convertView, parent);
                break;

            default:
                break;
        }
        return v;
    }


    /**
     * 品牌街推荐
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFamousBrandsRecommendView(int position, View convertView, ViewGroup parent) {
        // Non-null here, because getView only dispatches to this builder after getSectionType
        // found getBigBrands() non-null.
        final BigBrands bigBrands = data.getBigBrands();

        // Inflated with no parent, so each call makes a new detached row view.
        View v = inflater.inflate(R.layout.list_item_famous_brands_recommend, null);

        FamousBrandsRecommendHolder holder = new FamousBrandsRecommendHolder();
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(bigBrands.getName());
        // Unlike the other sections, "more" here opens the brand street screen directly rather
        // than going through ItemOnClickListener with the section object.
        holder.tv_list_item_top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2BrandStreetActivity(context);
            }
        });

        // About a third of the screen minus a 4dp margin. Example: with a 1080px screen and
        // dpToPxInt returning 12, width2and3 = 360 - 12 = 348, and height2and3 = (int)(348 /
        // 0.91666) = 379.
        int width2and3 = ScreenUtils.getScreenWidth(context) / 3 - ScreenUtils.dpToPxInt(context, 4.0F);
        int height2and3 = (int) (width2and3 / 0.91666);

        // Same width as images 2 and 3 but a different ratio. With the numbers above, the first
        // image is 348 wide and (int)(348 / 0.9142) = 380 high.
        int width1 = ScreenUtils.getScreenWidth(context) / 3 - ScreenUtils.dpToPxInt(context, 4.0F);
        holder.iv_famous_brands_recommend_1 = (ImageView) v
                .findViewById(R.id.iv_famous_brands_recommend_1);
        // The cast requires the image's parent in this layout to be a LinearLayout, otherwise
        // ClassCastException.
        LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) holder.iv_famous_brands_recommend_1
                .getLayoutParams();
        _lp.width = width1;
        _lp.height = (int) (width1 / 0.9142);
        holder.iv_famous_brands_recommend_1.setLayoutParams(_lp);

        holder.iv_famous_brands_recommend_2 = (ImageView) v
                .findViewById(R.id.iv_famous_brands_recommend_2);
        LinearLayout.LayoutParams _lp2 = (LinearLayout.LayoutParams) holder.iv_famous_brands_recommend_2
                .getLayoutParams();
        _lp2.width = width2and3;
        _lp2.height = height2and3;
        holder.iv_famous_brands_recommend_2.setLayoutParams(_lp2);


        holder.iv_famous_brands_recommend_3 = (ImageView) v
                .findViewById(R.id.iv_famous_brands_recommend_3);
        LinearLayout.LayoutParams _lp3 = (LinearLayout.LayoutParams) holder.iv_famous_brands_recommend_3
                .getLayoutParams();
        _lp3.width = width2and3;
        _lp3.height = height2and3;
        holder.iv_famous_brands_recommend_3.setLayoutParams(_lp3);

        // A null list leaves all three images blank and without clicks. Fewer than three items
        // leave the rest blank, and items after the third are not shown.
        if (bigBrands.getItems() != null) {
            int size = bigBrands.getItems().size();
            if (size >= 1) {
                // Each shown image gets the item's image and an ItemOnClickListener for that same
                // item.
                ImageDisplayUtils.loadCircleTransformImage(context, holder.iv_famous_brands_recommend_1, bigBrands.getItems().get(0).getImage());
                holder.iv_famous_brands_recommend_1.setOnClickListener(new ItemOnClickListener(context, bigBrands.getItems().get(0)));
            }
            if (size >= 2) {
                ImageDisplayUtils.loadCircleTransformImage(context, holder.iv_famous_brands_recommend_2, bigBrands.getItems().get(1).getImage());
                holder.iv_famous_brands_recommend_2.setOnClickListener(new ItemOnClickListener(context, bigBrands.getItems().get(1)));
            }
            if (size >= 3) {
                ImageDisplayUtils.loadCircleTransformImage(context, holder.iv_famous_brands_recommend_3, bigBrands.getItems().get(2).getImage());
                holder.iv_famous_brands_recommend_3.setOnClickListener(new ItemOnClickListener(context, bigBrands.getItems().get(2)));
            }
        }

        return v;
    }

    /**
     * 精选品质商品
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getSelectQualityGoodsView(int position, View convertView,
                                           ViewGroup parent) {

        final SgNewProducts sgNewProducts = data.getSgNewProducts();

        View v = inflater.inflate(R.layout.list_item_selected_quality_goods, null);


        SelectQualityGoodsHolder holder = new SelectQualityGoodsHolder();
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(sgNewProducts.getName());
        // The whole section object is the click target of "more".
        holder.tv_list_item_top_more.setOnClickListener(new ItemOnClickListener(context, sgNewProducts));

        // Same third-of-screen width as the brand street, with a taller ratio. With 348px the
        // height is (int)(348 / 0.91016) = 382.
        int width = ScreenUtils.getScreenWidth(context) / 3 - ScreenUtils.dpToPxInt(context, 4.0F);
        int height = (int) (width / 0.91016);

        holder.imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        // The three product images must sit directly in a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imageView1
                .getLayoutParams();
        rp.width = width;
        rp.height = height;
        holder.imageView1.setLayoutParams(rp);

        holder.imageView2 = (ImageView) v.findViewById(R.id.imageView2);
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) holder.imageView2
                .getLayoutParams();
        rp2.width = width;
        rp2.height = height;
        holder.imageView2.setLayoutParams(rp2);


        holder.imageView3 = (ImageView) v.findViewById(R.id.imageView3);
        RelativeLayout.LayoutParams rp3 = (RelativeLayout.LayoutParams) holder.imageView3
                .getLayoutParams();
        rp3.width = width;
        rp3.height = height;
        holder.imageView3.setLayoutParams(rp3);


        List<NewProductItem> items = sgNewProducts.getItems();

        holder.tv_goods_name1 = (TextView) v.findViewById(R.id.tv_goods_name1);
        holder.tv_goods_name2 = (TextView) v.findViewById(R.id.tv_goods_name2);
        holder.tv_goods_name3 = (TextView) v.findViewById(R.id.tv_goods_name3);
        holder.tv_goods_prices1 = (TextView) v.findViewById(R.id.tv_goods_prices1);
        holder.tv_goods_prices2 = (TextView) v.findViewById(R.id.tv_goods_prices2);
        holder.tv_goods_prices3 = (TextView) v.findViewById(R.id.tv_goods_prices3);

        // Same rule as the brand street: a null list shows nothing, and only the first three items
        // are used. Each item fills its image, click, name and price together.
        if (items != null) {
            int size = items.size();
            if (size >= 1) {
                ImageDisplayUtils.loadImage(context, holder.imageView1, items.get(0).getImage());
                holder.imageView1.setOnClickListener(new ItemOnClickListener(context, items.get(0)));
                holder.tv_goods_name1.setText(items.get(0).getName());
                // For example, an item whose price is 99 shows "￥ 99".
                holder.tv_goods_prices1.setText("￥ " + items.get(0).getPrice());
            }
            if (size >= 2) {
                ImageDisplayUtils.loadImage(context, holder.imageView2, items.get(1).getImage());
                holder.imageView2.setOnClickListener(new ItemOnClickListener(context, items.get(1)));
                holder.tv_goods_name2.setText(items.get(1).getName());
                holder.tv_goods_prices2.setText("￥ " + items.get(1).getPrice());
            }
            if (size >= 3) {
                ImageDisplayUtils.loadImage(context, holder.imageView3, items.get(2).getImage());
                holder.imageView3.setOnClickListener(new ItemOnClickListener(context, items.get(2)));
                holder.tv_goods_name3.setText(items.get(2).getName());
                holder.tv_goods_prices3.setText("￥ " + items.get(2).getPrice());
            }
        }
        return v;
    }

    /**
     * 好货无综合
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getWhitfieldSellLimitedPolyView(int position,
                                                 View convertView, ViewGroup parent) {

        final GoodBenefits goodBenefits = data.getGoodBenefits();
        View v = inflater.inflate(R.layout.list_item_whitfield_sell_limited_poly, null);

        WhitfieldSellLimitedPolyHolder holder = new WhitfieldSellLimitedPolyHolder();

        // Pager height is about half the screen plus a 35dp strip. Example: 1080px with dpToPxInt
        // returning 105 gives (int)(1080 / 1.98 + 105) = (int)(545.45 + 105) = 650.
        int heigth = (int) ((ScreenUtils.getScreenWidth(context) / 1.98) + ScreenUtils.dpToPxInt(context, 35.0F));
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(goodBenefits.getName());
        holder.tv_list_item_top_more.setOnClickListener(new ItemOnClickListener(context, goodBenefits));
        holder.list_item_viewpager = (ViewPager) v.findViewById(R.id.list_item_viewpager);
        // The params are changed in place without setLayoutParams. The row is not yet attached or
        // laid out, so the new height is read at its first layout.
        LinearLayout.LayoutParams viewpagerlp = (LinearLayout.LayoutParams) holder.list_item_viewpager.getLayoutParams();
        viewpagerlp.height = heigth;
        // Keeps up to five pages on each side of the current one alive instead of the default one.
        holder.list_item_viewpager.setOffscreenPageLimit(5);
        // The adapter works with the activity's support FragmentManager and the pager just found
        // in this new row.
        WhitfieldSellLimitedPolyViewPagerFragmentAdapter adapter2 = new WhitfieldSellLimitedPolyViewPagerFragmentAdapter(
                context.getSupportFragmentManager(), holder.list_item_viewpager);

        // getItems() must not be null. Each item must be Serializable, otherwise the cast below
        // throws ClassCastException.
        for (int i = 0; i < goodBenefits.getItems().size(); i++) {
            Bundle args = new Bundle();
            // Each tab gets its own Bundle holding one benefit item under the key "item", read by
            // the fragment class passed to addTab.
            args.putSerializable("item", (Serializable) goodBenefits.getItems().get(i));
            adapter2.addTab("WhitfieldSellLimitedPolyFragment",
                    "WhitfieldSellLimitedPolyFragment",
                    WhitfieldSellLimitedPolyFragment.class, args);
        }

        return v;
    }

    /**
     * 精品分类
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getGoodQualitySortingView(int position, View convertView,
                                           ViewGroup parent) {
        final HotCategory hotCategory = data.getHotCategory();
        View v = inflater.inflate(R.layout.list_item_good_quality_sorting, null);


        GoodQualitySortingHolder holder = new GoodQualitySortingHolder();
        holder.rl_list_item_top = (RelativeLayout) v.findViewById(R.id.rl_list_item_top);
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(hotCategory.getName());
        // The "more" link is hidden for this section, and its click handler does nothing.
        holder.tv_list_item_top_more.setVisibility(View.GONE);
        holder.tv_list_item_top_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.lv = (ListView) v.findViewById(R.id.lv_list_item_listview);
        // A null item list is allowed here, since the nested adapter then reports zero rows.
        holder.lv.setAdapter(new GoodQualitySortingAdapter(hotCategory.getItems(), inflater));
        // Must run after setAdapter, because the height is computed from the adapter's rows.
        // Without it, a ListView nested inside a list row would not show all its items.
        setListViewHeightBasedOnChildren(holder.lv);
        return v;
    }

    /**
     * Shows each hot category item as a full-width image. It has no header and no recycling, like
     * the outer adapter.
     */
    class GoodQualitySortingAdapter extends BaseAdapter {

        List<HotCategoryItem> items;
        LayoutInflater inflater;

        public GoodQualitySortingAdapter(List<HotCategoryItem> items, LayoutInflater inflater) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty, so the nested list and the height computation see zero
            // rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // With a null list this returns null instead of throwing, but a non-null list still
            // throws for an index out of range.
            return items != null ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call, including the calls from
            // setListViewHeightBasedOnChildren. Each item is therefore built and its image
            // requested once for measuring and again when the ListView draws it.
            View v = inflater.inflate(R.layout.list_item_good_quality_sorting_item, null);

            ImageView imageView = (ImageView) v.findViewById(R.id.iv_good_quality_sorting);
            // Example: a 1080px screen gives (int)(1080 / 2.9583) = 365 px of image height.
            int fei_xin_height = (int) (ScreenUtils.getScreenWidth(context) / 2.9583);
            // The params are changed in place without setLayoutParams, before the row is measured
            // or attached.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = fei_xin_height;
            ImageDisplayUtils.loadCircleTransformImage(context, imageView, items.get(i).getHomeImage());
            imageView.setOnClickListener(new ItemOnClickListener(context, items.get(i)));
            return v;
        }
    }

    /**
     * 品质特产
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFamousSpecialtyView(int position, View convertView,
                                        ViewGroup parent) {
        // Non-null here, because getView only dispatches to this builder when getSpecialty() was
        // non-null.
        final Specialty specialty = data.getSpecialty();
        View v = inflater.inflate(R.layout.list_item_famous_specialty, null);

        FamousSpecialtyHolder holder = new FamousSpecialtyHolder();
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(specialty.getName());
        holder.tv_list_item_top_more.setOnClickListener(new ItemOnClickListener(context, specialty));
        holder.iv_1 = (CircleImageView) v.findViewById(R.id.iv_1);
        holder.iv_2 = (CircleImageView) v.findViewById(R.id.iv_2);
        holder.iv_3 = (CircleImageView) v.findViewById(R.id.iv_3);
        holder.iv_4 = (CircleImageView) v.findViewById(R.id.iv_4);
        holder.rlyt_1 = (RelativeLayout) v.findViewById(R.id.rlyt_1);
        holder.rlyt_2 = (RelativeLayout) v.findViewById(R.id.rlyt_2);
        holder.rlyt_3 = (RelativeLayout) v.findViewById(R.id.rlyt_3);
        holder.rlyt_4 = (RelativeLayout) v.findViewById(R.id.rlyt_4);

        // Example: a 1080px screen with dpToPxInt returning 3 gives 1080 / 4 - 3 = 267 px per
        // block.
        int blockHeight = ScreenUtils.getScreenWidth(context) / 4 - ScreenUtils.dpToPxInt(context, 1.0F);
        // One params object is shared by all four blocks, so changing it later would change all
        // four.
        LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blockHeight);

        holder.rlyt_1.setLayoutParams(lp_layout);
        holder.rlyt_2.setLayoutParams(lp_layout);
        holder.rlyt_3.setLayoutParams(lp_layout);
        holder.rlyt_4.setLayoutParams(lp_layout);
        holder.tv_1 = (TextView) v.findViewById(R.id.tv_1);
        holder.tv_2 = (TextView) v.findViewById(R.id.tv_2);
        holder.tv_3 = (TextView) v.findViewById(R.id.tv_3);
        holder.tv_4 = (TextView) v.findViewById(R.id.tv_4);
        LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.ll_1);
        LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.ll_2);
        LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.ll_3);
        LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.ll_4);
        // The items list must not be null. With 1 to 3 items, the unused blocks are hidden. Only
        // the first four items are shown. With 0 items, the default case leaves all four blocks
        // visible and empty.
        switch (Math.min(specialty.getItems().size(), 4)) {
            // Each case loads image, click and name for the first n items and hides the
            // LinearLayouts of the slots after them.
            case 1:
                ImageDisplayUtils.loadImage(context, holder.iv_1, specialty.getItems().get(0).getImage());
                holder.iv_1.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(0)));
                holder.tv_1.setText(specialty.getItems().get(0).getName());
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                break;
            case 2:
                ImageDisplayUtils.loadImage(context, holder.iv_1, specialty.getItems().get(0).getImage());
                ImageDisplayUtils.loadImage(context, holder.iv_2, specialty.getItems().get(1).getImage());
                holder.iv_1.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(0)));
                holder.iv_2.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(1)));
                holder.tv_1.setText(specialty.getItems().get(0).getName());
                holder.tv_2.setText(specialty.getItems().get(1).getName());
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);
                break;
            case 3:
                ImageDisplayUtils.loadImage(context, holder.iv_1, specialty.getItems().get(0).getImage());
                ImageDisplayUtils.loadImage(context, holder.iv_2, specialty.getItems().get(1).getImage());
                ImageDisplayUtils.loadImage(context, holder.iv_3, specialty.getItems().get(2).getImage());
                holder.iv_1.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(0)));
                holder.iv_2.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(1)));
                holder.iv_3.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(2)));
                holder.tv_1.setText(specialty.getItems().get(0).getName());
                holder.tv_2.setText(specialty.getItems().get(1).getName());
                holder.tv_3.setText(specialty.getItems().get(2).getName());
                ll4.setVisibility(View.GONE);
                break;
            case 4:
                // The start time goes into the curDate field, not a local. If another specialty
                // row is built before the first image arrives, the later start time is the one
                // measured.
                curDate =new Date(System.currentTimeMillis());
                System.out.println(curDate.getTime()+"开始时间");
                // The first image is decoded as a Bitmap into a SimpleTarget and set on iv_1 by
                // hand in the callback, so the load time can be printed. Images 2 to 4 go straight
                // into their views.
                Glide.with(context).load(specialty.getItems().get(0).getImage()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.iv_1.setImageBitmap(resource);
                                Date date = new Date(System.currentTimeMillis());
                                // Example: if curDate holds 1000 and the callback runs at 1350,
                                // the printed duration is 350 ms.
                                long time = date.getTime() - curDate.getTime();
                                System.out.println(date.getTime()+"结束时间");
                                System.out.println(time+"开始——结束时间");
                            }
                        });
                // Only the four-item case loads with Glide directly. Cases 1 to 3 use
                // ImageDisplayUtils.loadImage.
                Glide.with(context).load(specialty.getItems().get(1).getImage()).into(holder.iv_2);
                Glide.with(context).load(specialty.getItems().get(2).getImage()).into(holder.iv_3);
                Glide.with(context).load(specialty.getItems().get(3).getImage()).into(holder.iv_4);
                holder.iv_1.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(0)));
                holder.iv_2.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(1)));
                holder.iv_3.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(2)));
                holder.iv_4.setOnClickListener(new ItemOnClickListener(context, specialty.getItems().get(3)));
                holder.tv_1.setText(specialty.getItems().get(0).getName());
                holder.tv_2.setText(specialty.getItems().get(1).getName());
                holder.tv_3.setText(specialty.getItems().get(2).getName());
                holder.tv_4.setText(specialty.getItems().get(3).getName());
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * 发现品质商品
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFindGoodQualityView(int position, View convertView,
                                        ViewGroup parent) {

        // Non-null here by the same dispatch rule. getItems() must hold at least one element, or
        // get(0) below throws.
        final Recommend recommend = data.getRecommend();
        View v = inflater.inflate(R.layout.list_item_find_good_quality_goods, null);

        FindGoodQualityHolder holder = new FindGoodQualityHolder();
        holder.tv_list_item_top_name = (TextView) v.findViewById(R.id.tv_list_item_top_name);
        holder.tv_list_item_top_more = (TextView) v.findViewById(R.id.tv_list_item_top_more);
        holder.tv_list_item_top_name.setText(recommend.getName());
        holder.tv_list_item_top_more.setOnClickListener(new ItemOnClickListener(context, recommend));

        holder.iv_good_quality = (ImageView) v.findViewById(R.id.iv_good_quality);
        // Example: a 1080px screen gives (int)(1080 / 1.98) = 545 px of image height.
        int good_quality_height = (int) (ScreenUtils.getScreenWidth(context) / 1.98);
        LinearLayout.LayoutParams ivll = (LinearLayout.LayoutParams) holder.iv_good_quality.getLayoutParams();
        ivll.height = good_quality_height;
        // These params are changed in place, like the pager height above.
        ivll.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // Only the first recommended item is shown. Image, title and description all come from
        // items.get(0).
        ImageDisplayUtils.loadCircleTransformImage(context, holder.iv_good_quality, recommend.getItems().get(0).getImageUrl());

        holder.tv_good_quality_desc = (TextView) v.findViewById(R.id.tv_good_quality_desc);
        holder.tv_good_quality_title = (TextView) v.findViewById(R.id.tv_good_quality_title);
        holder.tv_good_quality_desc.setText(recommend.getItems().get(0).getDesc());
        holder.tv_good_quality_title.setText(recommend.getItems().get(0).getName());

        holder.ll_recommend = (LinearLayout) v.findViewById(R.id.ll_recommend);
        // The application object must be an SGApplication, otherwise this cast throws
        // ClassCastException.
        String key = ((SGApplication) context.getApplicationContext()).getImeiKey();
        String version = SystemIntentUtils.getAppVersionName(context);
        // The fully qualified name is needed because the simple name Item is already taken by the
        // imported index_v665.Item.
        com.lorletia.iflashbuy.entity.Item item = new com.lorletia.iflashbuy.entity.Item();
        // Builds a detail URL from three query parameters. Example: key "k", version "1.0" and id
        // 7 give getXiaoBianDetail + "?key=k&version=1.0&id=7". The values are joined as they are,
        // with no encoding.
        item.setUrl(UrlConstans.getXiaoBianDetail + "?key=" + key + "&version=" + version + "&id=" + recommend.getItems().get(0).getId());
        item.setClientOp("0");
        // The whole recommend block opens the built URL item, while "more" above uses the section
        // object.
        holder.ll_recommend.setOnClickListener(new ItemOnClickListener(context, item));
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row position, not the section index from getSectionType. It stays below
        // TYPE_COUNT because getCount never exceeds six.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Six, one per section kind, which matches the largest possible getCount.
        return TYPE_COUNT;
    }

    /**
     * Sizes a ListView to the sum of all its rows so that it needs no scrolling of its own inside
     * the outer list. It builds every row once through the adapter to measure it.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // getView is called with a null convertView, so every row is built from scratch just for
        // measuring.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 means UNSPECIFIED mode with size 0, so each row reports the
            // height it wants with no limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: three 365px rows with a 2px divider
        // give 1095 + 2 * 2 = 1099.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
