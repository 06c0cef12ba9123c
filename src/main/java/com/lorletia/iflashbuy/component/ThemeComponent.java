/*
 * Builds a view that shows a theme's banner image, a video button and a date range. The
 * constructor inflates the layout and looks up its three views once. initView then fills them from
 * a Theme and shows each part only when its data is non-empty. getView returns the inflated root
 * for the caller to attach. Parts with no data keep whatever visibility the layout gives them.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class ThemeComponent {

    private  View view = null;
    private Activity context;
    private SGImageView imgvLogo;
    private ImageView imgvVideo;
    private TextView txtDate;

    public ThemeComponent(Activity context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.include_theme_content, null, false);
        imgvLogo = (SGImageView) view.findViewById(R.id.imgv_theme_image);
        imgvVideo = (ImageView) view.findViewById(R.id.imgv_theme_video);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
    }

    /**
     * A null theme leaves the view unchanged, and a later call with another theme does not hide
     * parts an earlier call made visible.
     */
    public void initView(Theme theme) {
        if (null != theme) {
            initImageView(theme.getImage());
            initVideoView(theme.getVedioUrl());

            if (!TextUtils.isEmpty(theme.getStartDate())) {
                // The text is the label plus the start, then " -- " and the end when one exists;
                // for start S and end E it reads label + "S -- E". With no start, no date is shown
                // even when an end exists.
                StringBuffer date = new StringBuffer(context.getString(R.string.scanner_theme_date));
                date.append(theme.getStartDate());
                if (!TextUtils.isEmpty(theme.getEndDate())) {
                    date.append(" -- ");
                    date.append(theme.getEndDate());
                }
                txtDate.setText(date.toString());
                txtDate.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initImageView(String imgurl) {
        if (!TextUtils.isEmpty(imgurl)) {
            imgvLogo.setVisibility(View.VISIBLE);
            // The cast requires the image's parent in the layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgvLogo.getLayoutParams();
            int width = SGApplication.screenWidth;
            // Height is 3/8 of the screen width; for example, a width of 1080 gives 405, and
            // dividing by 8.0 keeps the fraction until the int cast (1000 gives 375.0, then 375).
            int height = (int) (SGApplication.screenWidth * 3 / 8.0);
            layoutParams.width = width;
            layoutParams.height = height;
            imgvLogo.setLayoutParams(layoutParams);
            imgvLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // nopic1 is the placeholder, and the computed width and height are passed as the
            // target size.
            imgvLogo.LoadImage(imgurl, R.drawable.nopic1, width, height);
        }
    }

    private void initVideoView(final String url) {
        if (!TextUtils.isEmpty(url)) {
            imgvVideo.setVisibility(View.VISIBLE);

            imgvVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The literal "1" is passed through unchanged to VideoUtil.playVideo.
                    VideoUtil.playVideo(context, url, "1");
                }
            });
        }
    }

    public View getView() {
        // Returns the root inflated in the constructor; the null check just returns the field as
        // it is.
        if (null != view) {
            return view;
        }
        return null;
    }
}
