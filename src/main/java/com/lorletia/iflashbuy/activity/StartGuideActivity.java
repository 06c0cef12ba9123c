/*
 * Shows the two bundled guide images in a ViewFlow through GuideAdapter. On creation it also
 * deletes the data cache directory under the SD card path.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;

import com.lorletia.iflashbuy.adapter.GuideAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.module.flashbuy.R;

import java.io.File;

import org.taptwo.android.widget.ViewFlow;

public class StartGuideActivity extends BaseActivity {
	private ViewFlow viewFlow;
	private GuideAdapter adapter = null;
	/**
	 * The guide pages appear in this order.
	 */
	private static final int[] ids = new int[] { R.drawable.guide_1,
			R.drawable.guide_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_guide);
		initView();
		// A failure here is only printed, so the guide still shows.
		try {
			String sdcard = FileUtil.getSDPath();
			File cacheFile = new File(sdcard + DataFileCache.CACHDIR);
			FileUtil.deleteFile(cacheFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new GuideAdapter(this, ids);
		viewFlow.setAdapter(adapter);
	}

	@Override
	protected void recycleBitmap() {
		// Frees the guide images held by the ViewFlow pages.
		BitmapRecycle.recycleBitmap2SGImageView(viewFlow, ids);
	}
}
