/*
 * Lists the user's recent conversations from the local message store and opens the matching screen
 * when one is tapped. onActivityCreated builds the DAO, list and adapter around the shared
 * messages list, and onResume, which the lifecycle runs after it, calls refreshView, so the list
 * is reloaded each time the fragment returns to the front. loadMessages queries the DAO on a
 * worker thread and the handler applies the result to the list, adapter and empty view.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.MessagesAdapter;
import com.lorletia.iflashbuy.chat.util.ChatNavigator;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.utils.UserSession;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment{
	
	private ListView listView;
	private TextView emptyView;
	private MessagesAdapter adapter = null;
	/**
	 * Handed to the adapter through setData; only the handler changes its contents.
	 */
	List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private ChatMessageImpl dao = null;
	/**
	 * Filled from UserSession.getUserId and used as the key for the DAO query.
	 */
	private String userAccount = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_messages, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userAccount = UserSession.getUserId(getActivity());
		dao = new ChatMessageImpl(getActivity());
		listView = (ListView) getView().findViewById(R.id.lvw_messages);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (TextView) getView().findViewById(R.id.txt_null);
		adapter = new MessagesAdapter(getActivity());
		adapter.setData(messages);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ChatMessage message = (ChatMessage) adapter.getItem(position);
			// Routing depends on the message type: "0" opens the check-messages screen, "3" opens
			// a room by its related id, name and image, and any other type opens a one-to-one
			// chat.
			if(!TextUtils.isEmpty(message.getMessageType()) && message.getMessageType().equals("0")){
				ChatNavigator.openCheckMessages(getActivity());
				return;
			}
			if("3".equals(message.getMessageType())){
				ChatNavigator.openRoom(getActivity(), message.getRelatedId(), message.getRoomName(),message.getImage());
			}
			else{
				// The last flag passed to openChat is true only when the related id starts with
				// "user_", for example "user_42", and false for any other id.
				if(message.getRelatedId().startsWith("user_")){
					ChatNavigator.openChat(getActivity(), message.getRelatedId(), message.getName(), true);
				}
				else{
					ChatNavigator.openChat(getActivity(), message.getRelatedId(), message.getName(), false);
				}
			}
		}
	};
	
	private void loadMessages(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread; the adapter and views are touched only when the
				// handler receives the message.
				List<ChatMessage> list = dao.getMessages(userAccount);
				Message msg = handler.obtainMessage(R.id.refreshView, list);
				// arg1 == 1 marks a non-empty result
				if(list != null && list.size() > 0){
					msg.arg1 = 1;
				}
				msg.sendToTarget();
			}
		}).start();
	}
	
	private void updateEmptyView(){
		if(messages.size() > 0){
			emptyView.setVisibility(View.GONE);
		}
		else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.refreshView:
				// A non-empty result replaces the list. An empty or null query clears the
				// previous entries.
				messages.clear();
				if(msg.arg1 == 1){
					List<ChatMessage> list = (List<ChatMessage>)msg.obj;
					messages.addAll(list);
				}
				adapter.setData(messages);
				adapter.notifyDataSetChanged();
				// Shows the empty view when messages is empty after the reload and hides it
				// otherwise.
				updateEmptyView();
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	public void refreshView(){
		loadMessages();
	}
}
