/*
 * Drives a two-level category menu in which groups are CategoryItem objects and their children
 * come from each group's getItems list, with both levels drawn with the brand row layout. One
 * entry at most is highlighted, either a group through selectGroup or a child through selectChild,
 * and each call clears the other's selection. Group rows show an arrow only when they have
 * children and swap its icon by expansion state; child rows are indented and parse their names as
 * HTML.
 */
package com.lorletia.iflashbuy.adapter.product;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.entity.category.CategoryItem;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class ShopCateAdapter extends BaseExpandableListAdapter {
	List<CategoryItem> categories;
	private LayoutInflater inflater;

	private int selectedGroup = 0;
	/**
	 * -1 means no child is selected, so at start only group 0 is highlighted.
	 */
	private int selectedChild = -1;
	/**
	 * Paired with selectedChild; a child matches only when both its group and its index equal
	 * these.
	 */
	private int selectedChildGroup;

	private int selectedColor;
	private int normalColor;
	/**
	 * Pixel size of the dim10 dimension, used as the base unit for child padding.
	 */
	private int indent;

	public ShopCateAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		this.selectedColor = context.getResources()
				.getColor(R.color.app_red);
		this.normalColor = context.getResources().getColor(R.color.lightgray);
		indent = context.getResources().getDimensionPixelSize(
				R.dimen.dim10);
	}

	@Override
	public Object getChild(int group, int child) {
		// A group whose getItems is null yields null, matching the 0 that getChildrenCount reports
		// for that group.
		return categories.get(group).getItems() != null? categories.get(group).getItems()
				.get(child):null;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final CategoryItem childItem = (CategoryItem) getChild(group, child);
		final View view;
		final ShopCateViewHolder holder;

		if (convertView == null) {
			holder = new ShopCateViewHolder();
			view = inflater.inflate(R.layout.list_item_brand, null);
			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShopCateViewHolder) view.getTag();
		}

		// Left padding is twice the indent so children sit right of their group's text; it is set
		// on every bind because rows are reused.
		holder.nameView.setPadding(indent * 2, indent, indent, indent);

		// Example: after selectChild(2, 1), only child 1 of group 2 is red; child 1 of group 0
		// fails the group test.
		if (group == selectedChildGroup && selectedChild == child) {
			holder.nameView.setTextColor(selectedColor);
		} else {
			holder.nameView.setTextColor(normalColor);
		}

		holder.nameView.setText(Html.fromHtml(childItem.getName()));
		return view;
	}

	@Override
	public int getChildrenCount(int group) {
		return categories.get(group).getItems() != null ? categories.get(group)
				.getItems().size() : 0;
	}

	@Override
	public Object getGroup(int group) {
		return categories.get(group);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View convertView,
			ViewGroup parent) {
		final CategoryItem item = categories.get(group);
		final View view;
		final ShopCateViewHolder holder;

		if (convertView == null) {
			holder = new ShopCateViewHolder();
			view = inflater.inflate(R.layout.list_item_brand, null);
			holder.nameView = (TextView) view.findViewById(R.id.txt_name);
			holder.arrowView = (ImageView) view.findViewById(R.id.imgv_menu);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShopCateViewHolder) view.getTag();
		}

		holder.nameView.setText(item.getName());

		// INVISIBLE keeps the arrow's space, so names line up whether or not the group has
		// children.
		if (item.getItems() != null && item.getItems().size() > 0) {
			holder.arrowView.setVisibility(View.VISIBLE);
		} else {
			holder.arrowView.setVisibility(View.INVISIBLE);
		}

		if (selectedGroup == group) {
			holder.nameView.setTextColor(selectedColor);
		} else {
			holder.nameView.setTextColor(normalColor);
		}

		// Collapsed groups get the ic_menu_bottom icon and expanded ones get ic_menu_top.
		if (!isExpanded) {
			holder.arrowView.setImageResource(R.drawable.ic_menu_bottom);
		} else {
			holder.arrowView.setImageResource(R.drawable.ic_menu_top);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay tied to an item when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected class ShopCateViewHolder {
		private TextView nameView;
		private ImageView arrowView;
	}

	public void setCategories(List<CategoryItem> categories) {
		// Only swaps the reference; nothing here tells the list to redraw.
		this.categories = categories;
	}

	public void selectGroup(int group) {
		selectedGroup = group;
		selectedChild = -1;
		// Resetting both child fields means no child can match in getChildView.
		selectedChildGroup = -1;
	}

	public void selectChild(int group, int child) {
		selectedChild = child;
		selectedChildGroup = group;
		// -1 never equals a group position, so no group row stays highlighted.
		selectedGroup = -1;
	}
}
