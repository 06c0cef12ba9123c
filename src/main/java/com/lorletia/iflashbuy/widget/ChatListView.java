/*
 * A CustomListView for chat, configured only to follow new items at the bottom; the pull-down
 * action at the top comes from CustomListView.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 聊天记录列表：新消息出现在底部并自动滚动到底，下拉加载更早的记录
 */
public class ChatListView extends CustomListView {

	public ChatListView(Context context) {
		super(context);
		init();
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Normal transcript mode scrolls to the new last item after a data change only when the
		// bottom of the list is already showing, so a user reading older messages is not pulled
		// down.
		setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
	}
}
