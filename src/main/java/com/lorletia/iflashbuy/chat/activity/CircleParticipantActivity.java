/*
 * Lists the participants of a circle whose account arrives in the launching intent's "account"
 * extra. handlerCreate builds a getParticipant request and the HTTP task, then initViews wires the
 * list, side index bar and item clicks before loadParticipants sends the request. A successful
 * reply replaces the shared participants list, sorted with PinyinComparator, which the adapter
 * reads directly. Every reply path ends in updateEmptyState, which stops the progress indicator.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.ParticipantAdapter;
import com.lorletia.iflashbuy.chat.api.ChatRequest;
import com.lorletia.iflashbuy.chat.api.ChatRequestBuilder;
import com.lorletia.iflashbuy.chat.api.ChatUrls;
import com.lorletia.iflashbuy.chat.util.PinyinComparator;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.GsonResult;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.utils.ImageRecycler;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CircleParticipantActivity extends ChatBaseActivity{

	private ListView listView;
	private TextView emptyView;
	private SideBar sideBar;
	private TextView dialogText;
	private PinyinComparator comparator;
	private ParticipantAdapter adapter;
	private ChatRequest request = null;
	/**
	 * Handed to the adapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<Data> participants = new ArrayList<Data>();
	private HttpTask api;
	private JSONObject params;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_circle_participant, null, false);
	}

	@Override
	public void handlerCreate() {
		Bundle bundle = getIntent().getExtras();
		String account = bundle.getString("account");
		request = new ChatRequest();
		request.setMethod("getParticipant");
		// Only the part before the first "@" is sent, so "name@server" becomes "name"; an account
		// without "@" is sent whole.
		request.setAccount(account.split("@")[0]);
		api = new HttpTask();
		api.setUrl(ChatUrls.buildUrl(ChatUrls.PARTICIPANTS));
		initViews();
		loadParticipants();
	}
	
	private void initViews(){
		setTitle(R.string.chat_circlepartic_title);
		comparator = new PinyinComparator();
		
		emptyView = (TextView) findViewById(R.id.txt_null);
		listView = (ListView) findViewById(R.id.listView);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.txt_dialog);
		sideBar.setTextView(dialogText);
		adapter = new ParticipantAdapter(CircleParticipantActivity.this, participants);
		listView.setAdapter(adapter);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if(participants != null && participants.size() > 0){
					// The section lookup uses only the first character of the touched letter; -1
					// means no participant falls under it, so the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						listView.setSelection(position);
					}
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					Data data = (Data) adapter.getItem(position);
					// Opens the tapped participant's page through a URL built from userid and the
					// participant's account; any exception here is printed and the tap is ignored.
					Navigator.openUrl(CircleParticipantActivity.this
							, ChatUrls.buildUrl(ChatUrls.buildUserUrl(userid, data.getAccount())));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadParticipants(){
		showProgress();
		params = ChatRequestBuilder.build(this, request);
		api.setJsonParams(params);
		api.setCallback(new RequestCallback() {
			
			@Override
			public void timeOut(Object result) {
				updateEmptyState("");
			}
			
			@Override
			public void fail(String message) {
				updateEmptyState("");
			}
			
			@Override
			public void callBackJson(String result) {
				try{
					GsonResult gsonResult = new Gson().fromJson(result, GsonResult.class);
					// A reply that fails to parse or carries no data leaves the previous
					// participants untouched, yet the empty state below is still updated.
					if(gsonResult.getDatas() != null && gsonResult.getDatas().size() > 0){
						participants.clear();
						participants.addAll(gsonResult.getDatas());
						Collections.sort(participants, comparator);
						adapter.notifyDataSetChanged();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				updateEmptyState("");
			}
		});
	}
	
	/**
	 * Always dismisses the progress indicator. With an empty message, which every caller here
	 * passes, only the empty view's visibility changes: shown when no participants are held,
	 * hidden otherwise.
	 */
	private void updateEmptyState(String message){
		dismissProgress();
		if(participants.size() > 0){
			if(!TextUtils.isEmpty(message)){
				ToastUtils.show(this, message);
			}
			emptyView.setVisibility(View.GONE);
		}
		else{
			if(!TextUtils.isEmpty(message)){
				emptyView.setText(message);
			}
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void customOnClick(View v) {
		
	}
	
	@Override
	public void onDestroy() {
		// Clears the cached head images of the participants last shown before the activity is torn
		// down.
		ImageRecycler.removeHeadImagesFromCache(participants);
		super.onDestroy();
	}
}
