/*
 * Shows one BenefitItem passed in the arguments under "item": an image sized to the screen width,
 * its title and a countdown of the time left. The countdown starts from the item's leftTime, read
 * as milliseconds and turned into seconds. A main-thread Handler then subtracts sixty seconds each
 * minute and rewrites the text, and onDestroyView removes the pending callback so no tick runs
 * once the view is gone.
 */
package com.lorletia.iflashbuy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.index_v665.BenefitItem;
import com.lorletia.iflashbuy.listener.ItemOnClickListener;
import com.lorletia.iflashbuy.utils.ImageDisplayUtils;
import com.lorletia.iflashbuy.utils.ScreenUtils;
import com.lorletia.module.flashbuy.R;

public class WhitfieldSellLimitedPolyFragment extends BaseFragment {
    TextView tv_time;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whitfield_sell_limited_poly, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Expects a BenefitItem under "item" in the arguments; its fields are used below without
        // null checks.
        BenefitItem item=(BenefitItem)getArguments().getSerializable("item");
        ImageView head = (ImageView) view.findViewById(R.id.imageView);
        // Height is screen width over 2.0114, e.g. a 1080-pixel wide screen gives (int)(1080 /
        // 2.0114) = 536.
        int imageHeight = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2.0114);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) head.getLayoutParams();
        params.height = imageHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        head.setOnClickListener(new ItemOnClickListener(getActivity(), item));
        ImageDisplayUtils.loadCircleTransformImage(getActivity(), head, item.getImageid1());
        head.setOnClickListener(new ItemOnClickListener(getActivity(), item));
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time=(TextView)view.findViewById(R.id.tv_time);
        tv_title.setText(item.getTitle());

        // leftTime must be a decimal millisecond count, else parseLong throws; e.g. "5400000"
        // gives 5400 seconds, shown as "剩 1小时30分".
        second=(int)(Long.parseLong(item.getLeftTime())/1000);
        tv_time.setText(getOverplus(second));
        // The first tick comes a full minute later, so the initial text stands for that minute.
        handler.postDelayed(updateTimeThread,60*1000);
    }
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(updateTimeThread);
        super.onDestroyView();
    }
    int second;
    Handler  handler =new Handler();
    Runnable updateTimeThread=new Runnable() {
        @Override
        public void run() {
            // Steps down one minute per tick to match the 60-second delay; once second is zero or
            // below, every unit test fails and only "剩 " is shown.
            second=second-60;
            tv_time.setText(getOverplus(second));
            handler.postDelayed(updateTimeThread,60*1000);
        }
    };

    /**
     * Appends days, hours mod 24 and minutes mod 60, each only when its total count is positive,
     * and drops leftover seconds; e.g. 86400 seconds gives day 1, hour 24, minute 1440, so "剩
     * 1天0小时0分".
     */
    private String getOverplus(int seconds) {
        String str="剩 ";
        int minute= seconds/60;//把秒转换成分钟
        int  hour=minute/60;//把分钟转换成小时
        int day=hour/24;//把小时转换成天
        if(day>0)
            str+=day+"天";
        if(hour>0)
            str+=hour%24+"小时";
        if(minute>0)
            str+=minute%60+"分";

        return str ;
    }
}
