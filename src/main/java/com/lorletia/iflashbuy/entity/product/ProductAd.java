/*
 * Holds a product advertisement: a video link, the image shown for the video, an ad image and an
 * intro text, each a public field with accessors. No serialVersionUID is declared, so Java
 * computes one from the class shape, and changing the fields breaks reading older serialized
 * copies.
 */
package com.lorletia.iflashbuy.entity.product;

import java.io.Serializable;

public class ProductAd implements Serializable{
	public String adVideo;
	public String videoImg;
	public String adImg;
	public String adIntro;
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	public String getVideoImg() {
		return videoImg;
	}
	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}
	public String getAdVideo() {
		return adVideo;
	}
	public void setAdVideo(String adVideo) {
		this.adVideo = adVideo;
	}
	public String getAdIntro() {
		return adIntro;
	}
	public void setAdIntro(String adIntro) {
		this.adIntro = adIntro;
	}
}
