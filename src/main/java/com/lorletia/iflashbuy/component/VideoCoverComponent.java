/*
 * Fills a full-screen cover image from the FlashMedia passed in the launching Intent under
 * "FlashMedia.key". A play button appears only when that media has a video address, and the close
 * button goes to the scanner screen. Views are looked up on the activity, so construct this after
 * its content view is set.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.scan.FlashMedia;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class VideoCoverComponent {
	private SGImageView imgCover;
	private ImageView videoBtn,imgvClose,imgvScroll;
	private Activity activity;
	private Handler baseHandler;
	private FlashMedia flashMedia = null;

	public VideoCoverComponent(Activity activity, Handler baseHandler) {
		this.baseHandler = baseHandler;
		this.activity = activity;
		initView();
		// initView must run first because initData writes into the views it looks up.
		initData();
	}

	private void initView() {
		this.videoBtn = (ImageView) activity.findViewById(R.id.img_btn);
		this.imgvClose = (ImageView) activity.findViewById(R.id.imgv_close);
		this.imgvScroll = (ImageView) activity.findViewById(R.id.imgv_scroll);
		this.imgCover = (SGImageView) activity.findViewById(R.id.img_url);
	}

	private void initData() {
		flashMedia = (FlashMedia) activity.getIntent().getExtras().get("FlashMedia.key");
		// Without media nothing is loaded and neither button gets a listener.
		if (null != flashMedia) {
			imgCover.LoadImage(flashMedia.getImageUrl(), SGApplication.screenWidth,
					SGApplication.screenHeight);
			// An empty or null video address hides the play button.
			if (!TextUtils.isEmpty(flashMedia.getVedioUrl())) {
				videoBtn.setVisibility(View.VISIBLE);
				videoBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						VideoUtil.playVideo(activity,flashMedia.getVedioUrl(),"1");
						
					}
				});
			}else{
				videoBtn.setVisibility(View.GONE);
			}
			
			imgvClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IntentUtils.go2Scanner(activity);
				}
			});
		}
	}

	/**
	 * Frees the cover image; call this once the screen no longer shows it.
	 */
	public void receycleBitmap() {
		if (null != imgCover) {
			imgCover.recycle();
		}
	}

}
