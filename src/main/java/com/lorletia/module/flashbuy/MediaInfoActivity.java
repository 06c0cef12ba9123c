/*
 * Shows one MediaInfo handed over in the starting intent as up to four sections: a draw result, a
 * photo gallery with thumbnail strip and dot indicators, a downloadable video, and a text block.
 * Any section whose data is blank is hidden. Photos load on a background thread and reach the UI
 * through `handler`, which binds both gallery adapters. The video path is read from the "cache"
 * SharedPreferences under the multimedia key, or else downloaded by CommonDownloadThread, which
 * reports to DownloadHandler. The isExit flag is set by Back and by the submit button and cleared
 * in onResume; while it is set, a ready video never opens VideoActivity.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.data.ImageAdapter;
import com.lorletia.module.flashbuy.data.IndexImageAdapter;
import com.lorletia.module.flashbuy.pojo.MediaInfo;
import com.lorletia.module.utils.CommonDownloadHandler;
import com.lorletia.module.utils.CommonDownloadThread;
import com.lorletia.module.utils.SaveImage;

import java.util.List;
import java.util.Vector;

public class MediaInfoActivity extends Activity implements View.OnClickListener{
	private TextView txt_isdraw;
	private TextView txt_info;
	private TextView txt_percent;
	private TextView txt_percent_title;
	private Button btn_play;
	private Button btn_confirm;
	private Button btn_left;
	private Button btn_right;
	private ProgressBar progress_photo;
	private ProgressBar progress_video;
	private Gallery gallery_photo;
	private Gallery gallery_index;
	private LinearLayout linear_index;
	private RelativeLayout relative_info;
	private RelativeLayout relative_index;
	private RelativeLayout relative_video;
	private RelativeLayout relative_draw;
	private FrameLayout frame_photo;
	/**
	 * Assigned once in onCreate from the "media" extra and read by nearly every method afterwards,
	 * so the activity cannot work without that extra.
	 */
	private MediaInfo media=null;
	private static final int DOWNLOAD_IMAGE = 1;
	private static final int DOWNLOAD_IMAGE_FAIL = 2;
	/**
	 * Checked before every automatic or manual start of VideoActivity, so a download that ends
	 * after the user has left does not pop up a player.
	 */
	private boolean isExit = false;
	/**
	 * Written by the image thread with the result of SaveImage.saveDataOfUrl and read by the
	 * handler, the right arrow and the photo click listener. It stays null until that thread
	 * finishes, which is why those readers check it.
	 */
	private Vector images;
	/**
	 * Position of the dot currently drawn as circle_1 in the indicator row. It starts at 0 to
	 * match the first dot that getMediaImage lights.
	 */
	private int lastIndex=0;
	
	 
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// 添加需要退出的Activity结束标志
        ActivityList.addList(this);
        // A window feature must be requested before setContentView adds content, otherwise Android
        // throws; the custom title layout is then installed after the content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        setContentView(R.layout.media_info);  
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);  
        TextView title = (TextView) this.findViewById(R.id.txt_title);
        title.setText("媒体信息");
        Bundle bundle=this.getIntent().getExtras();
        // There is no null check here, so the intent must carry a Bundle with a MediaInfo under
        // "media".
        media=(MediaInfo)bundle.getSerializable("media");
        
        // Must run before the branches below, which all use the view fields that initView fills.
        initView();
        //判断是否中奖
        if(media.getIsDraw()!=null&&!"".equals(media.getIsDraw())&&media.getIsDraw().equals("1")){
	        if(media.getDrawid()!=null&&!"".equals(media.getDrawid())){
	        	 txt_isdraw.setText(media.getDrawTitle());
	        	 btn_confirm.setOnClickListener(this);
	        }else{
	        	 btn_confirm.setVisibility(View.GONE);
	        	 txt_isdraw.setText(getString(R.string.msg_media_isdraw_no));
	        }
        }else{
	        if(media.getDrawTitle()!=null&&!"".equals(media.getDrawTitle())){
	        	btn_confirm.setVisibility(View.GONE);
	        	txt_isdraw.setText(media.getDrawTitle());
	        }else{
	        	relative_draw.setVisibility(View.GONE);
	        }
        }
        
        // getMediaImage is only reached with a non-empty list, which it relies on when it lights
        // dot 0.
        if(media.getImageUrlList()!=null&&media.getImageUrlList().size()>0){
        	//开启线程载入图片
        	getMediaImage(media.getImageUrlList());
        }else{
        	frame_photo.setVisibility(View.GONE);
        	relative_index.setVisibility(View.GONE);
        }
        
        //判断是否有视频资源
        if(media.getMediaSize()!=null&&!"".equals(media.getMediaSize())&&media.getMultimedia()!=null&&!"".equals(media.getMultimedia())){
        	getMediaVideo(media.getMultimedia(),media.getMediaSize());
        }else{
        	relative_video.setVisibility(View.GONE);
        }
        
        if(media.getShowInfo()!=null&&!"".equals(media.getShowInfo())){
        	txt_info.setText(media.getShowInfo());
        }else{
        	relative_info.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Returning from WinnerInfoActivity or the player clears the flag, so play and download
    	// completion can open the video again.
    	isExit = false;
    }
    
    /**
     * Looks up every view from media_info.xml; each id must exist there or the later calls on
     * these fields fail.
     */
    private void initView(){
    	btn_play = (Button)findViewById(R.id.btn_media_play);
    	btn_left= (Button)findViewById(R.id.btn_media_left);
    	btn_right= (Button)findViewById(R.id.btn_media_right);
    	btn_confirm = (Button)this.findViewById(R.id.btn_media_submit);
    	gallery_index=(Gallery)this.findViewById(R.id.gallery_media_index);
    	gallery_photo=(Gallery)this.findViewById(R.id.gallery_media_photo);
    	progress_photo = (ProgressBar)findViewById(R.id.progress_media_photo);
    	progress_video = (ProgressBar)this.findViewById(R.id.progress_media_video);
    	txt_isdraw = (TextView)findViewById(R.id.txt_media_isdraw);
    	txt_isdraw.getPaint().setFakeBoldText(true);
    	txt_info = (TextView)findViewById(R.id.txt_media_info);
    	txt_percent = (TextView)this.findViewById(R.id.txt_media_percent);
    	txt_percent_title =(TextView)this.findViewById(R.id.txt_media_percent_title);
        relative_info=(RelativeLayout)this.findViewById(R.id.relative_media_info);
        relative_index=(RelativeLayout)this.findViewById(R.id.relative_media_index);
        relative_video=(RelativeLayout)this.findViewById(R.id.relative_media_video);
        relative_draw = (RelativeLayout)findViewById(R.id.relative_media_draw);
        frame_photo=(FrameLayout)this.findViewById(R.id.frame_media_photo);
        linear_index=(LinearLayout)this.findViewById(R.id.linear_media_index);
    }
    
    /**
     * An empty cached path starts a download. A cached path marks the video as done and opens it
     * at once unless exiting. A size of 0 or less hides the video section.
     */
    private void getMediaVideo(String multimedia,String size){
    	SharedPreferences cachePrefs = getSharedPreferences("cache", MODE_PRIVATE);
    	String filepath = cachePrefs.getString(multimedia, "");
    	int filesize = Integer.parseInt(size);
    	if(filesize>0){
        	if("".equals(filepath)){
	    		// Play stays disabled with no listener until handleDownloadFinish enables it
	    		// again.
	    		btn_play.setEnabled(false);
	    		btn_play.setOnClickListener(null);
	    		// Progress, completion and storage errors come back through the DownloadHandler
	    		// overrides below.
	    		new Thread(new CommonDownloadThread(this,multimedia,filesize,new DownloadHandler(),true)).start();
	        }else{
	        	txt_percent.setText("100%");
	    		txt_percent_title.setText(R.string.msg_mediainfo_media_done);
	    		progress_video.setProgress(R.drawable.productname_bg);
	    		btn_play.setEnabled(true);
	    		btn_play.setOnClickListener(MediaInfoActivity.this);
	    		// Matches handleDownloadFinish: a video that is already cached plays immediately,
	    		// just as a fresh download does when it ends.
	    		if(!isExit){
			        Intent intent = new Intent();
			        intent.setClass(MediaInfoActivity.this, VideoActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("path", filepath);
			        intent.putExtras(bundle);
			        startActivity(intent);
	    		}
	        }
    	}else{
    		relative_video.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 获取媒体图片
     * @param imageUrlList
     */
    private void getMediaImage(final List<String> imageUrlList) {
         //开始耗时操作，加载本地图片
        progress_photo.setVisibility(View.VISIBLE);
        // The worker only fills images and posts a message; all view changes happen in handler on
        // the thread that created it.
        new Thread(new Runnable(){
			public void run() {
				SaveImage saveImage = new SaveImage(MediaInfoActivity.this);
				images = saveImage.saveDataOfUrl(imageUrlList);
				//如果下载成功，否则下载失败
				if(images!=null&&images.size()>0){
					Message message = new Message();
			        message.what = DOWNLOAD_IMAGE;
			        handler.sendMessage(message);
				}else{
					Message message = new Message();
			        message.what = DOWNLOAD_IMAGE_FAIL;
			        handler.sendMessage(message);
				}
			} 
         }).start();
        
		//先添加一个相应数量的图片上去
		final LinearLayout linear_image=new LinearLayout(this);
		linear_image.setOrientation(LinearLayout.HORIZONTAL);
		for(int j=0;j<media.getImageUrlList().size();j++){
			ImageView img=new ImageView(this);
			img.setBackgroundResource(R.drawable.circle_0);
			linear_image.addView(img);
		}
		linear_index.addView(linear_image,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linear_image.setGravity(Gravity.CENTER);
		// Lights the first dot to agree with lastIndex = 0.
		linear_image.getChildAt(0).setBackgroundResource(R.drawable.circle_1);
		btn_left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				int selected=gallery_photo.getSelectedItemPosition();
				// At position 0 the left arrow does nothing.
				if(selected>0){
					linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
					gallery_photo.setSelection(selected-1);
					linear_image.getChildAt(selected-1).setBackgroundResource(R.drawable.circle_1);
					lastIndex=selected-1;
				}
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				int selected=gallery_photo.getSelectedItemPosition();
				// Before images are loaded, or at the last image, the right arrow does nothing.
				if(images!=null&&selected<images.size()-1){
					linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
					gallery_photo.setSelection(selected+1);
					linear_image.getChildAt(selected+1).setBackgroundResource(R.drawable.circle_1);
					lastIndex=selected+1;
				}
			}
		});
		
		gallery_index.setOnItemSelectedListener(indexSelectedListener);
		gallery_photo.setOnItemClickListener(photoClickListener);
		// Keeps the thumbnail strip and the dots in step with whatever the big gallery selects, by
		// swiping or through setSelection. It moves the highlight from lastIndex to the new
		// position.
		gallery_photo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//当图片被选中时，把该图片在缩略图中对应的图片选中
				gallery_index.setSelection(position);
				linear_image.getChildAt(lastIndex).setBackgroundResource(R.drawable.circle_0);
				linear_image.getChildAt(position).setBackgroundResource(R.drawable.circle_1);
				lastIndex=position;
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
            
        // Only WinnerInfoActivity is started for a result here, so RESULT_OK from it means the
        // draw was handled and its section is hidden.
        switch (resultCode) {  
        case RESULT_OK:
        		relative_draw.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Serves only btn_media_play and btn_media_submit. Their listeners are set only once the video
     * is ready or a drawid exists.
     */
    public void onClick(View v) {
    	switch(v.getId()){
	    	case R.id.btn_media_play:
	    		SharedPreferences cachePrefs = getSharedPreferences("cache", MODE_PRIVATE);
	    		// Reads the path from the cache again; a missing key gives an empty path.
	    		String filepath=cachePrefs.getString(media.getMultimedia(), "");
	    		//如果要结束了，就不启用VideoActivity
	    		if(!isExit){
			        Intent intent = new Intent();
			        intent.setClass(MediaInfoActivity.this,VideoActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("path", filepath);
			        intent.putExtras(bundle);
			        startActivity(intent);
	    		}
		        break;
	    	case R.id.btn_media_submit:
    			// Set before leaving so that a download finishing behind WinnerInfoActivity does
    			// not start the player; onResume clears it on return.
    			isExit=true;
    			Intent isdrawInt = new Intent();
            	isdrawInt.setClass(MediaInfoActivity.this, WinnerInfoActivity.class);

                Bundle isdrawBun = new Bundle();
                isdrawBun.putString("message", media.getMessage());
                isdrawBun.putString("drawid", media.getDrawid());
                isdrawInt.putExtras(isdrawBun);
                startActivityForResult(isdrawInt, 0);
    			break;
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the flag before finishing so pending download callbacks do not launch
			// VideoActivity.
			isExit = true;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    
    /**
     * Opens PhotoActivity with the whole image Vector, which is Serializable, and the tapped
     * position. Taps are ignored until images has loaded.
     */
    private AdapterView.OnItemClickListener photoClickListener =new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(images!=null){
				Intent intent=new Intent(MediaInfoActivity.this,PhotoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("images", images);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		
    };
    
    /**
     * The reverse link: picking a thumbnail moves the big gallery, whose own listener then updates
     * the dots.
     */
    private AdapterView.OnItemSelectedListener indexSelectedListener = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			//当缩略图中某个图片被选中时，把该图片在大图中相应的图片选中
			gallery_photo.setSelection(position);
		}
		public void onNothingSelected(AdapterView<?> parent) {
				
		}
    };

    /**
     * Implements the CommonDownloadHandler hooks to drive the video progress bar, the percent
     * texts and the play button.
     */
    class DownloadHandler extends CommonDownloadHandler{

		@Override
		protected void handleDownloadVisable(int filesize) {
			// Setting the max to the total size lets handleDownloadProcess pass raw downloaded
			// byte counts straight to setProgress.
			progress_video.setMax(filesize);
		}

		@Override
		protected void handleDownloadProcess(int filesize, int downLoadFileSize) {
			progress_video.setProgress(downLoadFileSize);
			// Multiplying before dividing keeps the integer percentage exact: 512 of 2048 gives
			// 25. The product is taken as a long so that large files stay within range.
			int result = (int)((long)downLoadFileSize*100/filesize);
        	txt_percent.setText(result+"%");
        	txt_percent_title.setText(R.string.msg_mediainfo_media_loading);
		}

		@Override
		protected void handleDownloadFinish(String filepath) {
			// Enables play, then auto-opens the player unless exiting, the same way a cached video
			// is handled.
			txt_percent_title.setText(R.string.msg_mediainfo_media_done);
    		btn_play.setEnabled(true);
    		btn_play.setOnClickListener(MediaInfoActivity.this);
    		if(!isExit){
		        Intent intent = new Intent();
		        intent.setClass(MediaInfoActivity.this, VideoActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("path", filepath);
		        intent.putExtras(bundle);
		        startActivity(intent);
    		}
		}

		@Override
		protected void handleMemoryUseup() {
			// Reports storage problems with a toast only; the play button stays disabled.
			Toast.makeText(MediaInfoActivity.this,getString(R.string.alert_msg_sdcard_null), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleCreatedFail() {
			Toast.makeText(MediaInfoActivity.this,getString(R.string.alert_msg_sdcard_exception), Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    /**
     * Created during construction on the main thread, so messages from the image thread are
     * handled on the UI thread, where views may be touched.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_IMAGE:
					progress_photo.setVisibility(View.GONE);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// Converts 180×270 dp to pixels; at density 2.0 this gives 360×540 for each
					// big image.
					int width = (int)(180*dm.density);
					int height = (int)(270*dm.density);
					gallery_photo.setAdapter(new ImageAdapter(MediaInfoActivity.this,images,width,height));
					gallery_index.setAdapter(new IndexImageAdapter(MediaInfoActivity.this,images));
					// Selecting 0 in both galleries matches the first dot that is already lit.
					gallery_photo.setSelection(0);
					gallery_index.setSelection(0);
					break;
				case DOWNLOAD_IMAGE_FAIL:
					// On failure the spinner and thumbnail strip are hidden, but frame_photo stays
					// visible and empty.
					progress_photo.setVisibility(View.GONE);
					relative_index.setVisibility(View.GONE);
					break;
			}
		}
    };
    
}
