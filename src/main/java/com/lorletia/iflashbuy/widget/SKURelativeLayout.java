package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lorletia.module.flashbuy.R;

/**
 * 商品sku信息view
 * 
 */
public class SKURelativeLayout extends RelativeLayout {

    public SKURelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SKURelativeLayout(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle a resource identifier of a style resource that
     *        supplies default values for the view, used only if
     *        defStyle is 0 or can not be found in the theme. Can be 0
     *        to not look for defaults.
     */
    public SKURelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        } else {
            setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
        }
    }

}
