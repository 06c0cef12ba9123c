/*
 * An ImageView with many ways to load a picture. Most overloads store the URL in the view's tag
 * and hand it to Glide, which caches the source on disk and adds placeholder and error drawables,
 * an optional fixed size and an optional rounded-corner transform. LoadImage(), LoadLocalImage and
 * LoadChatImage instead queue the view itself on shared async loaders. onDraw notices a recycled
 * bitmap and reloads from the tag instead of drawing it. recycle frees bitmaps only while isLoad
 * is true, and the URL methods clear that flag when given an empty URL.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadChatImage;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadImage;
import com.lorletia.module.flashbuy.R;
import com.djb.library.image.RoundedCornersTransformation;

public class SGImageView extends ImageView {
	/** 是否为圆角*/
	private boolean isRoundCorner = false;
	/** 圆角弧度*/
	private int roundCorner = 45;
	
	/** 加载失败的图片 */
	private int nopic = R.drawable.nopic;
	
	
	/**
	 * The load type selects the reload path in onDraw: CHAT reloads through LoadChatImage, and
	 * every other type goes through the Glide LoadImage(String).
	 */
	public enum LoadType {DEFAULT, CHAT, FILE} ;
	
	private LoadType loadType =  LoadType.DEFAULT;
	
	public Context context;

	public SGImageView(Context context) {
		super(context);
		this.context = context;
	}

	public SGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public SGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			// Drawing a recycled bitmap fails, so the image is cleared and requested again from
			// the tag. Without a tag the view simply stays empty. Any exception thrown while
			// drawing is caught and printed rather than propagated.
			if(getDrawable() instanceof BitmapDrawable){
				BitmapDrawable bmpDraw = (BitmapDrawable) getDrawable();
		        if (bmpDraw != null && bmpDraw.getBitmap() != null && bmpDraw.getBitmap().isRecycled()) {
		        	Log.d("SGImageView", "onDraw~============图片被回收了，需要重新加载。");
		        	setImageBitmap(null);
		        	if(getTag() != null) {
		        		if(loadType == LoadType.CHAT)
		        			LoadChatImage(getTag().toString(), nopic);
		        		else
		        			LoadImage(getTag().toString());
		        	}
		            return;
		        }
			}
		
		super.onDraw(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 已加载次数 */
	private int loadNumber = 0;

	/** 图片缩放方式 */
	private ScalingUtilities.ScalingLogic scalingLogic = ScalingUtilities.ScalingLogic.FIT;

	/**
	 * 加载tag中地址的图片(异步加载)
	 */
	public void LoadImage() {
		// This queues the view itself, not a URL, on the shared AsyncLoadImage loader and leaves
		// loadType unchanged.
		AsyncLoadImage.getInstance().addTask(this);
	}

	/**
	 * 加载tag中本地路径的图片
	 */
	public void LoadLocalImage() {
		// loadType is set before the view is queued, and it stays FILE for later calls.
		loadType = LoadType.FILE;
		AsyncLoadImage.getInstance().addTask(this);
	}

	/**
	 * 按选项加载图片，多个选项依次叠加
	 * @param url
	 * @param options
	 */
	public void LoadImage(String url, ImageOptions... options) {
		// A value of 0 counts as unset. For example, loading 0 and fail R.drawable.x give a
		// placeholder of nopic and an error image of x.
		ImageOptions merged = ImageOptions.merge(options);
		int loading = merged.getLoadingImage() != 0 ? merged.getLoadingImage() : nopic;
		int fail = merged.getFailImage() != 0 ? merged.getFailImage() : nopic;
		// An empty URL clears isLoad, so a later recycle leaves the shown resource alone. Glide is
		// still called with the empty URL.
		if(TextUtils.isEmpty(url))
			isLoad = false;
		// The tag keeps the URL so onDraw can reload after the bitmap is recycled.
		setTag(url);
		// Only a positive corner radius adds the rounded-corner transform, with a margin of 0.
		if (merged.getRoundCorner() > 0) {
			Glide
				.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(fail).placeholder(loading)
				.bitmapTransform(new RoundedCornersTransformation(context, merged.getRoundCorner(), 0))
				.crossFade().into(this);
		} else {
			Glide
				.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(fail).placeholder(loading).crossFade().into(this);
		}
	}

	/**
	 * 加载默认大小的图片，默认图为缺省图
	 * @param url
	 */
	public void LoadImage(String url) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.error(R.drawable.nopic).placeholder(R.drawable.nopic).crossFade().into(this);
	}

	/**
	 * 加载定长的图片，默认图为缺省图
	 * @param url
	 * @param width
	 * @param height
	 */
	public void LoadImage(String url, int width, int height) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.override(width, height)
			.error(R.drawable.nopic).placeholder(R.drawable.nopic).crossFade().into(this);
	}

	/**
	 * This works like the sized LoadImage but uses nopic1 as both the placeholder and the error
	 * image.
	 */
	public void LoadImage1(String url, int width, int height) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
				.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(width, height)
				.error(R.drawable.nopic1).placeholder(R.drawable.nopic1).crossFade().into(this);
	}

	/**
	 * 加载自适应大小的图片，实现圆角，默认图为缺省图
	 * @param url
	 * @param roundCorner
	 */
	public void LoadRoundCornerImage(String url, int roundCorner) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.error(R.drawable.nopic).placeholder(R.drawable.nopic)
			.bitmapTransform(new RoundedCornersTransformation(context, roundCorner, 0))
			.crossFade().into(this);
	}

	/**
	 * 加载定长的图片，实现圆角，默认图为缺省图
	 * @param url
	 * @param roundCorner
	 * @param width
	 * @param height
	 */
	public void LoadRoundCornerImage(String url, int roundCorner, int width, int height) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
		.with(context)
		.load(url)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.override(width, height)
		.error(R.drawable.nopic).placeholder(R.drawable.nopic)
		.bitmapTransform(new RoundedCornersTransformation(context, roundCorner, 0))
		.crossFade().into(this);
	}

	/**
	 * 加载自适应大小的图片、自定义默认图
	 * @param url
	 * @param nopic
	 */
	public void LoadImage(String url, int nopic) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		// This overload alone passes the application context to Glide, so the request follows the
		// application lifecycle rather than the view's Activity.
		Glide
			.with(context.getApplicationContext())
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.error(nopic).placeholder(nopic).crossFade().into(this);
	}

	/**
	 * 加载定长的图片、自定义默认图
	 * @param url
	 * @param nopic
	 * @param width
	 * @param height
	 */
	public void LoadImage(String url, int nopic, int width, int height) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.override(width, height)
			.error(nopic).placeholder(nopic).into(this);
	}

	/**
	 * 加载自适应大小的圆角图片、自定义默认图
	 * @param url
	 * @param nopic
	 * @param roundCorner
	 */
	public void LoadRoundCornerImage(String url, int nopic, int roundCorner) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.error(nopic).placeholder(nopic)
			.bitmapTransform(new RoundedCornersTransformation(context, roundCorner, 0))
			.crossFade().into(this);
	}

	/**
	 * 加载定长的圆角图片、自定义默认图
	 * @param url
	 * @param nopic
	 * @param roundCorner
	 * @param width
	 * @param height
	 */
	public void LoadRoundCornerImage(String url, int nopic, int roundCorner, int width, int height) {
		if(TextUtils.isEmpty(url))
			isLoad = false;
		setTag(url);
		Glide
			.with(context)
			.load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.override(width, height)
			.error(nopic).placeholder(nopic)
			.bitmapTransform(new RoundedCornersTransformation( context, roundCorner, 0))
			.crossFade().into(this);
	}

	public void LoadChatImage(String url, int nopic) {
		// nopic and CHAT are stored so an onDraw reload repeats this path. The placeholder appears
		// at once, before the chat loader finishes. With an empty URL the tag is not updated, so
		// any earlier tag remains.
		this.nopic = nopic;
		loadType = LoadType.CHAT;
		if(!TextUtils.isEmpty(url)){
	        setImageResource(nopic);
	        setTag(url);
	        AsyncLoadChatImage.getInstance().addTask(this);
		} else {
			isLoad = false;
			setImageResource(nopic);
	    }
	}

	/**
	 * This starts as true and is cleared by an empty URL. Once cleared, only setIsLoad or setLoad
	 * sets it back.
	 */
	private boolean isLoad = true;

	/**
	 * 回收图片内存
	 */
	public void recycle(){
		setImageBitmap(null);

		// Each branch handles one drawable type. A BitmapDrawable's bitmap is recycled if present
		// and not already recycled. For Glide's SquaringDrawable, the inner GlideBitmapDrawable's
		// bitmap is recycled. A TransitionDrawable is rendered into a new bitmap, which is then
		// recycled.
		if(isLoad && getDrawable() instanceof BitmapDrawable){
			BitmapDrawable bitmapDrawable = (BitmapDrawable)getDrawable();
			setImageBitmap(null);
			if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
				bitmapDrawable.getBitmap().recycle();
			}
		} else if (isLoad && getDrawable() instanceof SquaringDrawable) {
			SquaringDrawable squaringDrawable = (SquaringDrawable)getDrawable();
			GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable)squaringDrawable.getCurrent();
			bitmapDrawable.getBitmap().recycle();
		} else if (isLoad && getDrawable() instanceof TransitionDrawable){
			TransitionDrawable transDrawable = (TransitionDrawable)getDrawable();
			Bitmap bmp = drawableToBitamp(transDrawable);
			bmp.recycle();
		}
	}

	/**
	 * The drawable is painted into a new bitmap of its intrinsic size. A non-opaque drawable gets
	 * ARGB_8888 and an opaque one gets RGB_565. For example, an opaque 100x50 drawable takes
	 * 100*50*2 = 10000 bytes.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? 
		        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public boolean getIsRoundCorner() {
		return isRoundCorner;
	}

	public void setIsRoundCorner(boolean isRoundCorner) {
		this.isRoundCorner = isRoundCorner;
	}

	public int getRoundCorner() {
		return roundCorner;
	}

	public void setRoundCorner(int roundCorner) {
		// Setting a radius also turns the round-corner flag on.
		this.isRoundCorner = true;
		this.roundCorner = roundCorner;
	}

	public int getNopic() {
		return nopic;
	}

	public void setNopic(int nopic) {
		this.nopic = nopic;
	}

	public LoadType getLoadType() {
		return loadType;
	}

	public void setLoadType(LoadType loadType) {
		this.loadType = loadType;
	}

	public boolean getIsLoad(){
		return isLoad;
	}
	
	public void setIsLoad(boolean isLoad){
		this.isLoad = isLoad;
	}

	/**
	 * This does the same as setIsLoad.
	 */
	public void setLoad(boolean isLoad){
		this.isLoad = isLoad;
	}

	/**
	 * 旧的整数加载类型：2为按宽度缩放
	 */
	public void setLoadType(int loadType) {
		// 2 selects WIDTH_FIT and any other value, including 0, selects FIT. The LoadType enum
		// field is not changed.
		this.scalingLogic = loadType == 2 ? ScalingUtilities.ScalingLogic.WIDTH_FIT : ScalingUtilities.ScalingLogic.FIT;
	}

	public int getLoadNumber() {
		return loadNumber;
	}

	public void setLoadNumber(int loadNumber) {
		this.loadNumber = loadNumber;
	}

	public ScalingUtilities.ScalingLogic getScalingLogic() {
		return scalingLogic;
	}

	public void setScalingLogic(ScalingUtilities.ScalingLogic scalingLogic) {
		this.scalingLogic = scalingLogic;
	}
}
