/*
 * Lists the merchants an order was split into and opens the order-submit screen for the one
 * tapped. onCreate registers the activity with ActivityList and reads the serialized merchant list
 * from the launching intent. The adapter and the click listener both index the same enterpriseList
 * field, so a row position maps directly to the merchant passed on as the "enterprise" extra.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.Enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆分订单：购物车中的商品属于多个商家时按商家分单，列出各商家（"enterpriseList"），
 * 选择一个商家后进入该商家的订单提交界面。
 */
public class OrderSplitActivity extends Activity {

	private List<Enterprise> enterpriseList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_split);
		ActivityList.addList(this);

		// The cast is unchecked, hence the annotation. A missing "enterpriseList" extra yields
		// null, which is replaced just below with an empty list so the adapter shows no rows
		// instead of failing on size().
		enterpriseList = (List<Enterprise>) getIntent().getExtras().getSerializable("enterpriseList");
		if (enterpriseList == null) {
			enterpriseList = new ArrayList<Enterprise>();
		}

		ListView listView = (ListView) findViewById(R.id.lv_enterprise);
		listView.setAdapter(new EnterpriseAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(OrderSplitActivity.this, OrderSubmitActivity.class);
				Bundle bundle = new Bundle();
				// The position comes from an adapter built on this same list, so get(position)
				// stays in range while the list is unchanged.
				bundle.putSerializable("enterprise", enterpriseList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private class EnterpriseAdapter extends BaseAdapter {

		public int getCount() {
			return enterpriseList.size();
		}

		public Object getItem(int position) {
			return enterpriseList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// convertView is reused when the list supplies one; the two-line system layout
				// gives text1 for the merchant name and text2 for its messages.
				view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			Enterprise enterprise = enterpriseList.get(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(enterprise.getName());
			// 商家的提示信息逐条编号显示
			StringBuilder messages = new StringBuilder();
			List<String> messageList = enterprise.getMessageList();
			if (messageList != null) {
				// Example: messages ["a", "b"] become "1. a\n2. b". The newline goes before every
				// entry but the first, so there is no trailing break. A null list leaves an empty
				// string, which also clears text left over in a recycled row.
				for (int i = 0; i < messageList.size(); i++) {
					if (i > 0) {
						messages.append("\n");
					}
					messages.append(i + 1).append(". ").append(messageList.get(i));
				}
			}
			((TextView) view.findViewById(android.R.id.text2)).setText(messages.toString());
			return view;
		}
	}
}
