/*
 * Page node of the flash media scan result; it holds one FlashMedia, which is null until set.
 */
package com.lorletia.iflashbuy.entity.scan;

import java.io.Serializable;

/**
 * 闪媒体扫描结果page节点
 */
public class ScanPage implements Serializable {

	private static final long serialVersionUID = 1000464042615573685L;

	private FlashMedia flashMedia;

	public FlashMedia getFlashMedia() {
		return flashMedia;
	}

	public void setFlashMedia(FlashMedia flashMedia) {
		this.flashMedia = flashMedia;
	}
}
