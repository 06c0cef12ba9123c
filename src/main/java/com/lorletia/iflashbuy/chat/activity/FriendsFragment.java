/*
 * Shows the user's roster as an expandable list of groups and their contacts. onActivityCreated
 * wires the views and the adapter around the shared groups list and starts loadGroups, which reads
 * the roster on a worker thread and passes it through handler, where the list and adapter are
 * updated. Tapping a contact opens a conversation with them when the network check passes, and the
 * groups button opens a groups page for the current account.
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
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lorletia.iflashbuy.chat.adapter.FriendsAdapter;
import com.lorletia.iflashbuy.chat.api.ChatUrls;
import com.lorletia.iflashbuy.chat.util.ChatNavigator;
import com.lorletia.iflashbuy.chat.util.JidUtils;
import com.lorletia.iflashbuy.chat.entity.IMRosterGroup;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.UserSession;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends Fragment{
	
	private Button groupsButton;
	private ExpandableListView listView;
	private FriendsAdapter adapter = null;
	/**
	 * Shared with the adapter and refilled in place by the handler.
	 */
	private List<IMRosterGroup> groups = new ArrayList<IMRosterGroup>();
	private String userAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_friends, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userAccount = UserSession.getUserAccount(getActivity());
		groupsButton = (Button) getView().findViewById(R.id.btn_groups);
		groupsButton.setOnClickListener(groupsClickListener);
		
		listView = (ExpandableListView) getView().findViewById(R.id.elv_friends);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childClickListener);
		adapter = new FriendsAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		loadGroups();
	}
	
	private void loadGroups(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					List<IMRosterGroup> list = JidUtils.getRosterGroups();
					// The roster list travels as the message object under the refreshView id; if
					// fetching throws, nothing is sent and the list keeps its current groups.
					handler.obtainMessage(R.id.refreshView, list).sendToTarget();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.refreshView:
				List<IMRosterGroup> list = (List<IMRosterGroup>)msg.obj;
				// A null or empty roster leaves the shown groups unchanged; the non-empty check
				// also guarantees that group 0 exists before it is expanded.
				if(list != null && list.size() > 0){
					groups.clear();
					groups.addAll(list);
					adapter.setGroups(groups);
					listView.expandGroup(0);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if(NetworkUtils.checkNetwork(getActivity(), true)){
				User user = (User) adapter.getChild(groupPosition, childPosition);
				// A contact without a nickname takes one from JidUtils.nickNames keyed by its JID,
				// if present, and the User object keeps it for later taps.
				if(TextUtils.isEmpty(user.getNickName())){
					String nickName = JidUtils.nickNames.get(user.getJID());
					if(nickName != null){
						user.setNickName(nickName);
					}
				}
				ChatNavigator.openContact(getActivity(), user.getJID(), user.getNickName(), false);
			}
			// Returning false reports the click as not consumed.
			return false;
		}
	};
	
	private View.OnClickListener groupsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Navigator.openUrl(getActivity(), ChatUrls.buildUrl(ChatUrls.buildGroupsUrl(userAccount)));
		}
	};
	
	/**
	 * Starts another background load; its result is applied in the handler.
	 */
	public void refreshView(){
		loadGroups();
	}
}
