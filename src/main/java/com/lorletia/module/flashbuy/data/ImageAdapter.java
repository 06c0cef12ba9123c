/*
 * Supplies Gallery cells that each show one image file, decoded smaller to save memory. The
 * constructor stores the Vector of file paths and the target cell size. getCount and getView read
 * that Vector, so it must hold a String path at every index. getView reads each file twice: first
 * only its size to pick a reduction factor, then the pixels at that factor. getScale gives each
 * cell a size factor that halves for each step away from the centre.
 */
package com.lorletia.module.flashbuy.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.Vector;

public class ImageAdapter extends BaseAdapter{      
	
	/**上下文对象 */
    private Context myContext; 
    /**
     * Read by index in getView; any element that is not a String is cast and fails inside the try
     * block.
     */
    private Vector images;
    private int width;
    private int height;

    public ImageAdapter(Context context, Vector images, int width, int height) {          
     myContext = context;               
     this.images = images;
     this.width=width;
     this.height=height;
     }      
          
    public int getCount() {          
     return images.size();      
     }      
          
    public Object getItem(int position) {          
     // Returns the position itself, not the path stored at that position.
     return position;     
     }      
          
    public long getItemId(int position) {          
     return position;     
     }        
     
    //通过此方法将数据绑定并返回对应的View     
    public View   getView(int position, View   convertView, ViewGroup parent) {          
    	ImageView view = new ImageView(myContext);  
         try{
         // Decoded at the power-of-two reduction that still covers the view, not at full size.
         BitmapFactory.Options options = new BitmapFactory.Options();
         // This pass fills only outWidth and outHeight and allocates no pixels.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile((String)images.elementAt(position), options);
         int sample = 1;
         // The factor doubles while the image, shrunk by the doubled factor, still fills the cell;
         // e.g. 1600x1200 into 400x300 gives 2, then 4, and stops at 8 because 1600/8 is less than
         // 400.
         while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
             sample *= 2;
         }
         options.inSampleSize = sample;
         options.inJustDecodeBounds = false;
         view.setImageBitmap(BitmapFactory.decodeFile((String)images.elementAt(position), options));  
         
         view.setScaleType(ImageView.ScaleType.FIT_CENTER);        
         view.setLayoutParams(new Gallery.LayoutParams(width, height)); 
         view.setBackgroundColor(Color.WHITE);
         }catch(Exception e){
         	// On any failure the view is returned without the cell size or white background set
         	// above.
         	Log.v("ImageAdapter:","error info:"+e.getMessage());
         	view.setScaleType(ImageView.ScaleType.FIT_XY);
         }
    return view;     
     }    
     
    //按偏移量计算缩放比例，每偏移一位缩小一半
    public float getScale(boolean focused, int offset) { 
    	// Offset 0 gives 1, offset ±1 gives 0.5, and offset ±2 gives 0.25; the focused flag is not
    	// used.
    	return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
     }
}
