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

/**
 * A screen that fills a tag container with fixed strings and toasts whichever tag is tapped.
 */
public class Test extends BaseActivity {


	private TagContainerLayout lv_search_history;


	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.test,
				null, false);
	}

	@Override
	public void handlerCreate() {

		lv_search_history = (TagContainerLayout) findViewById(R.id.tagcontainerLayout1);

		List <String> gg=new ArrayList<String>();
		gg.add("111111111");
		gg.add("2222222222");
		gg.add("333333333");
		gg.add("333333");
		gg.add("asdf");
		gg.add("666666");
		gg.add("8888888");

//设置要添加进去的文字数组


		lv_search_history.setTags(gg);

//添加点击和长点击的listener
		lv_search_history.setOnTagClickListener (new TagView.OnTagClickListener() {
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

	@Override
	protected void customOnClick(View v) {


	}

}
