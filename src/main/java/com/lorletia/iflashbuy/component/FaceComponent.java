/*
 * Runs the chat input toolbar, which has an emoji grid, a list of quick phrases and a camera
 * button. It reports user actions to the activity by posting messages on the handler it is given.
 * After construction, initData must be called once to attach adapters and click listeners. An
 * emoji tap posts R.id.chat_input_image_spannable_string with the grid position as arg1 and the
 * icon resource id as arg2. A phrase tap posts R.id.chat_input_string with its text. The face and
 * quick-phrase icons switch which of the two panels is visible.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.lorletia.iflashbuy.adapter.im.FaceAdapter;
import com.lorletia.iflashbuy.utils.im.face.SmileyParser;
import com.lorletia.iflashbuy.utils.im.face.Smileys;
import com.lorletia.iflashbuy.widget.AnimationLinearLayout;
import com.lorletia.iflashbuy.widget.SGChatImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室控件
 */
public class FaceComponent {
	private Activity context;
	private Button btnToolbar;
	private SGChatImageView imgvFace,imgvFaster,imgvCamera;
	private AnimationLinearLayout linearToolbar;
	private GridView gridView;
	private ListView fasterListView;
	private Handler handler;
	
	/**
	 * Shared with the grid adapter, so a clicked position maps straight to an icon id in this
	 * array.
	 */
	private int[] faceList;
	private ArrayAdapter<String> fasterAdapter;
	private List<String> fasterList = new ArrayList<String>();
	
	
	public FaceComponent(Activity activity,Handler handler){
		context = activity;
		this.handler = handler;
		btnToolbar = (Button)context.findViewById(R.id.btn_chat_toolbar);
		imgvFace = (SGChatImageView)context.findViewById(R.id.imgv_chat_face);
		imgvFaster = (SGChatImageView)context.findViewById(R.id.imgv_chat_faster);
		imgvCamera = (SGChatImageView)context.findViewById(R.id.imgv_chat_camera);
		linearToolbar = (AnimationLinearLayout)context.findViewById(R.id.llyt_chat_toolbar);
		gridView = (GridView)context.findViewById(R.id.gvw_chat_face);
		fasterListView = (ListView)context.findViewById(R.id.lvw_chat_faster);
		faceList = Smileys.sIconIds;
	}
	
	
	public void initData(){
		/**表情初始化**/
		gridView.setAdapter(new FaceAdapter(context,faceList,getPadding()));
		// The smiley parser is set up here, before any emoji message can be posted, so the
		// receiving handler can turn the icon ids into text spans.
		SmileyParser.init(context);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				handler.obtainMessage(R.id.chat_input_image_spannable_string,position,faceList[position]).sendToTarget();
			}
		});
		
		/**常用语初始化**/
		fasterList = getFasterList();
		fasterAdapter = new ArrayAdapter<String>(context, R.layout.im_list_item_faster, fasterList);
		fasterListView.setAdapter(fasterAdapter);
		fasterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String content = fasterAdapter.getItem(position);
				handler.obtainMessage(R.id.chat_input_string,content).sendToTarget();
			}
		});
		
		
		/**控件的onclick()*/
		btnToolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hide-keyboard request goes to the activity first, so the soft keyboard and
				// the toolbar are never both asked to show.
				handler.obtainMessage(R.id.chat_hide_input_methodmanager).sendToTarget();
				if(linearToolbar.getVisibility() != View.VISIBLE){
					linearToolbar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		imgvFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face and quick-phrase panels share one space, so each tab shows its own
				// panel, hides the other and moves the selected icon marker.
				gridView.setVisibility(View.VISIBLE);
				fasterListView.setVisibility(View.GONE);
				imgvFaster.setIconVisibility(View.GONE);
				imgvFace.setIconVisibility(View.VISIBLE);
			}
		});
		imgvFaster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fasterListView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				imgvFaster.setIconVisibility(View.VISIBLE);
				imgvFace.setIconVisibility(View.GONE);
			}
		});
		imgvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseBitmapComponent.create(context);
			}
		});
	}
	
	/**
	 * 设置工具栏的可见性
	 */
	public void setToolbarVisibility(int visibility){
		linearToolbar.setVisibility(visibility);
	}
	/**
	 * 获取工具栏的可见性
	 */
	public int getToolbarVisibility(){
		return linearToolbar.getVisibility();
	}
	/**
	 * 获取常用语集合
	 */
	private List<String> getFasterList() {
		String[] fasterTexts = context.getResources().getStringArray(
				R.array.default_faster_texts);
		// Appends to the field, which is the same list object that is returned, so each call adds
		// the resource strings again after any entries already there.
		for (String str : fasterTexts) {
			fasterList.add(str);
		}
		return fasterList;
	}
	
	/**
	 * 获取表情距离顶部的padding
	 */
	private int getPadding(){
		int toolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.im_chat_face_height);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_10) * 2;
		int icHeight = context.getResources().getDrawable(R.drawable.bg_chat_bottom).getIntrinsicHeight();
		int faceHeight = context.getResources().getDrawable(R.drawable.smilies_weixiao).getIntrinsicHeight();
		// Three rows of emoji fill what is left of the toolbar after the padding and the bottom
		// bar image. For example, 300 px toolbar, 10 px dimen (20 in all) and a 40 px image give
		// 240 px, so an 80 px row and, with a 48 px icon, 16 px padding. The result is negative if
		// the icon is taller than a row.
		int gridHeight = toolbarHeight - padding - icHeight;
		int rowHeight = (int) (gridHeight/3.0);
		return (rowHeight - faceHeight)/2;
	}
	
	
	
	
}
