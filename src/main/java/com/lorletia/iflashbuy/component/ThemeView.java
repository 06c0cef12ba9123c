/*
 * Builds and fills a view showing a theme's image, video button and date range. The constructor
 * inflates the layout, finds the child views, and creates a DownloadProgressView over the same
 * root. bind fills each part only when its data is present, and those parts are made visible only
 * when set. A click on the video button hands the URL to DataLoader with the stored Handler.
 * playVideo starts the download through the progress view. The caller adds getView's root to its
 * own hierarchy.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.utils.download.DataLoader;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

/**
 * 主题内容
 */
public class ThemeView {

    private Activity activity;
    /**
     * Passed on to DataLoader on each video click; presumably how results reach playVideo from
     * outside.
     */
    private Handler handler;

    private View rootView = null;
    private SGImageView themeImage;
    private ImageView videoImage;
    private TextView dateText;
    // 视频下载/播放进度条
    private DownloadProgressView progressView;

    public ThemeView(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // the root layout
        rootView = LayoutInflater.from(activity).inflate(R.layout.include_theme_content, null, false);
        // the main image of theme
        themeImage = (SGImageView) rootView.findViewById(R.id.imgv_theme_image);
        // the download and play button of theme video
        videoImage = (ImageView) rootView.findViewById(R.id.imgv_theme_video);
        // the begin/end date of theme
        dateText = (TextView) rootView.findViewById(R.id.txt_date);
        // Built from rootView so it finds the progress views inside this inflated layout rather
        // than in the activity.
        progressView = new DownloadProgressView(activity, rootView);
    }

    public void bind(Theme theme) {
        // A null theme leaves every part hidden.
        if (theme != null) {
            // set the theme image
            loadImage(theme.getImage());
            // set the theme video
            setupVideo(theme.getVedioUrl());
            // set the begin/end date
            if (!TextUtils.isEmpty(theme.getStartDate())) {
                // The label string prefixes the dates, for example label + "start -- end", or
                // label + "start" when there is no end date.
                StringBuffer dateBuffer = new StringBuffer(activity.getString(R.string.scanner_theme_date));
                dateBuffer.append(theme.getStartDate());
                // The end date is shown only together with a start date.
                if (!TextUtils.isEmpty(theme.getEndDate())) {
                    dateBuffer.append(" -- ");
                    dateBuffer.append(theme.getEndDate());
                }
                dateText.setText(dateBuffer.toString());
                dateText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadImage(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // show main image
            themeImage.setVisibility(View.VISIBLE);
            // modify image size
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeImage.getLayoutParams();
            params.width = SGApplication.screenWidth;
            // Fixes an 8:3 aspect ratio by integer math: a width of 1080 gives height 1080 * 3 / 8
            // = 405.
            params.height = SGApplication.screenWidth * 3 / 8;
            themeImage.setLayoutParams(params);
            // set scale type of image
            themeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // load and set the image
            themeImage.LoadImage(imageUrl);
        }
    }

    private void setupVideo(final String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // show the video button
            videoImage.setVisibility(View.VISIBLE);
            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click does not play anything directly; it delegates loading to
                    // DataLoader with the URL and the string "1".
                    DataLoader.load(activity, handler, videoUrl, "1");
                }
            });
        }
    }

    /**
     * Starts a download through the progress view, which opens the file afterwards unless it was
     * set silent.
     */
    public void playVideo(String videoLocalUrl) {
        progressView.startDownload(videoLocalUrl);
    }

    /**
     * rootView is assigned in the constructor, so this returns the inflated layout.
     */
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        return null;
    }
}
