/*
 * Shows a two-tab switcher whose buttons swap between a my-circle and an all-circle child fragment
 * inside R.id.circle_content. onActivityCreated binds both buttons and opens the my-circle tab,
 * and every later click goes through selectTab, which restyles the buttons and runs one fragment
 * transaction. Each child fragment is created on its first selection and afterwards only hidden
 * and shown, so its state survives tab switches.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorletia.module.flashbuy.R;

public class CircleFragment extends Fragment implements View.OnClickListener{
	
	private Button allCircleButton;
	private Button myCircleButton;
	private MyCircleFragment myCircleFragment;
	private AllCircleFragment allCircleFragment;
	/**
	 * Set anew by each selectTab call; hideFragments queues its hide operations on this same
	 * transaction, so they are committed together with the add or show.
	 */
	private FragmentTransaction transaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_fragment_circle, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		selectTab(R.id.btn_MyCircle);
	}
	
	private void bindViews(){
		myCircleButton = (Button) getView().findViewById(R.id.btn_MyCircle);
		allCircleButton = (Button) getView().findViewById(R.id.btn_AllCircle);
		myCircleButton.setOnClickListener(this);
		allCircleButton.setOnClickListener(this);
	}
	
	/**
	 * Both buttons are first reset to the unselected look, then only the chosen one is recoloured.
	 * Any id other than the two buttons leaves both fragments hidden and no tab highlighted,
	 * though the transaction is still committed.
	 */
	private void selectTab(int id){
		resetTabStyles();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		transaction = fm.beginTransaction();
		hideFragments(transaction);
		switch (id) {
		case R.id.btn_MyCircle:
			myCircleButton.setBackgroundResource(R.drawable.btn_circle_left_select);
			myCircleButton.setTextColor(getResources().getColor(R.color.white));
			if(myCircleFragment == null){
				myCircleFragment = new MyCircleFragment();
				transaction.add(R.id.circle_content, myCircleFragment);
			}
			else{
				transaction.show(myCircleFragment);
				// Only the my-circle child is refreshed when shown again; the all-circle child is
				// shown as it was left.
				myCircleFragment.refreshView();
			}
			break;
		case R.id.btn_AllCircle:
			allCircleButton.setBackgroundResource(R.drawable.btn_circle_right_select);
			allCircleButton.setTextColor(getResources().getColor(R.color.white));
			if(allCircleFragment == null){
				allCircleFragment = new AllCircleFragment();
				transaction.add(R.id.circle_content, allCircleFragment);
			}
			else{
				transaction.show(allCircleFragment);	
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction ft){
		if(myCircleFragment != null){
			transaction.hide(myCircleFragment);
		}
		if(allCircleFragment != null){
			transaction.hide(allCircleFragment);
		}
	}
	
	private void resetTabStyles(){
		myCircleButton.setBackgroundResource(R.drawable.btn_circle_left_unselect);
		myCircleButton.setTextColor(getResources().getColor(R.color.pink));

		allCircleButton.setBackgroundResource(R.drawable.btn_circle_right_unselect);
		allCircleButton.setTextColor(getResources().getColor(R.color.pink));
	}

	@Override
	public void onClick(View v) {
		selectTab(v.getId());
	}
	
	/**
	 * Forwards only to the my-circle child and does nothing if that tab has never been opened.
	 */
	public void refreshView(){
		if(myCircleFragment != null){
			myCircleFragment.refreshView();
		}
	}
}
