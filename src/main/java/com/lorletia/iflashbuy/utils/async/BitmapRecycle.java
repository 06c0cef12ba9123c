/*
 * Releases the bitmaps of SGImageView widgets found under a parent view by their tag. Most helpers
 * use the image url as the tag, remove that url from AsyncLoadImage's memory cache so the bitmap
 * is not handed out again, and then call recycle on the view. The int-tag variant only recycles.
 */
package com.lorletia.iflashbuy.utils.async;

import android.view.View;

import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class BitmapRecycle {
	
	/*
	 * 处理回收SGImageView的Bitmap
	 */
	public static void recycleBitmap2SGImageView(View view,ArrayList<Item> list){
		if(list!=null){
			int size = list.size();
			
			for(int i=0;i<size;i++){
				
				Item item = list.get(i);
				// A null list is accepted. Items whose view is not found in the hierarchy are
				// skipped.
				SGImageView imageView = (SGImageView) view.findViewWithTag(item.getImageUrl());
				if(imageView!=null){
					AsyncLoadImage.getInstance().clear(item.getImageUrl());
					imageView.recycle();
				}
			}
		}
		
	}
	
	/*
	 * 处理回收SGImageView的Bitmap
	 */
	public static void recycleBitmap2Garllery(View view,String[] imageUrls){
		if(imageUrls!=null){
			int size = imageUrls.length;
			
			for(int i=0;i<size;i++){
				// Each url is decoded before lookup, so it matches a tag that holds the decoded
				// url.
				String imageUrl = URLDecoder.decode(imageUrls[i]);
				SGImageView imageView = (SGImageView) view.findViewWithTag(imageUrl);
				if(imageView!=null){
					AsyncLoadImage.getInstance().clear(imageUrl);
					imageView.recycle();
				}
			}
		}
		
	}
	
	/*
	 * 处理回收SGImageView的Bitmap
	 */
	public static void recycleBitmap2SGImageView(View view,int[] imgs){
		if(imgs!=null){
			int size = imgs.length;
			
			for(int i=0;i<size;i++){
				
				int item = imgs[i];
				// The tag here is a boxed int, so no cache entry is removed; AsyncLoadImage keys
				// its cache by url text.
				SGImageView imageView = (SGImageView) view.findViewWithTag(item);
				if(imageView!=null){
					imageView.recycle();
				}
			}
		}
		
	}
	
	
	/**
	 * 处理回收ShopWindowFragment（店铺页）的Bitmap
	 * @param view
	 * @param list
	 */
	public static void recycleBitmap2ShopWindows(View view,ArrayList<Item> list){
		if(list!=null){
			int listSize = list.size();
			
			for(int i=0;i<listSize;i++){
				
				Item item = list.get(i);
				SGImageView imageView = (SGImageView) view.findViewWithTag(item.getImageUrl());
				if(imageView!=null){
					AsyncLoadImage.getInstance().clear(item.getImageUrl());
					imageView.recycle();
				}
				
				// Child items are handled the same way, one level deep only.
				ArrayList<Item> childList=list.get(i).getList();
				if(childList!=null)
				{
					int size= childList.size();
					for(int j=0;j<size;j++)
					{
						Item childItem=childList.get(j);
						SGImageView childImageView= (SGImageView) view.findViewWithTag(childItem.getImageUrl());
						if(childImageView!=null){
							AsyncLoadImage.getInstance().clear(childItem.getImageUrl());
							childImageView.recycle();
						}
					}
				}
				
			}
		}
		
	}
	
	public static void recycleBitmap2SGImageView(SGImageView imageView){
		if(imageView != null){
			if(imageView.getTag()!=null){
				// The tag's toString is used as the cache key.
				AsyncLoadImage.getInstance().clear((imageView.getTag()).toString());
			}
			
			imageView.recycle();
		}
	}
}
