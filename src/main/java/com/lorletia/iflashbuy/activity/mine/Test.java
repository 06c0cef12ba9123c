/*
 * Shows seven fixed strings as tags in a TagContainerLayout, and a tap or long press on a tag
 * shows a toast with its position and text.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class Test extends BaseActivity {


	private TagContainerLayout tagContainer;


	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.test,
				null, false);
	}

	@Override
	public void handlerCreate() {

		tagContainer = (TagContainerLayout) findViewById(R.id.tagcontainerLayout1);

		// Positions follow insertion order, so a tap on "asdf" reports position 4.
		List <String> tags=new ArrayList<String>();
		tags.add("111111111");
		tags.add("2222222222");
		tags.add("333333333");
		tags.add("333333");
		tags.add("asdf");
		tags.add("666666");
		tags.add("8888888");

//设置要添加进去的文字数组


		tagContainer.setTags(tags);

//添加点击和长点击的listener
		tagContainer.setOnTagClickListener (new TagView.OnTagClickListener() {
			@Override
			public void onTagClick(int position, String text) {
				Toast.makeText(Test.this, "onTagClick:" + position + ", text:" + text, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTagLongClick(int position, String text) {
				Toast.makeText(Test.this, "onTagLongClick:" + position + ", text:" + text, Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Empty, because no view in this screen registers the activity as its click listener.
	 */
	@Override
	protected void customOnClick(View v) {


	}

}
