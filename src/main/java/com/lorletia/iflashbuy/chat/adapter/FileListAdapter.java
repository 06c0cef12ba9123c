/*
 * Renders a file browser list from two parallel lists: names supply the row text, and paths supply
 * the icon choice and the value returned by getItem. Rows are recycled through a ViewHolder stored
 * in the view tag. Each bind picks the icon by checking the back entry at position 0 first, then
 * asking the file system whether the path is a directory.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.util.List;

/**
 * 文件浏览列表：每行显示文件名；第一行的 back（返回上级）显示返回图标，目录显示文件夹图标，文件显示文件图标。
 * names 与 paths 按位置一一对应。
 */
public class FileListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> names;
	private List<String> paths;

	public FileListAdapter(Context context, List<String> names, List<String> paths) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// The count follows names only, so paths must hold at least as many entries or getView and
		// getItem would index past its end.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the path, not the name, so a click handler gets the location to open.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chat_files_row, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.frmfiles_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.frmfiles_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = names.get(position);
		holder.nameView.setText(name);
		// isDirectory queries the file system on every bind; a path that does not exist reports
		// false and gets the file icon.
		File file = new File(paths.get(position));
		// Example: a row named "back" at position 3 is treated as an ordinary entry and gets the
		// folder or file icon.
		if (position == 0 && "back".equals(name)) {
			// 第一行的 back 为返回上级
			holder.iconView.setImageResource(R.drawable.fileback);
		} else if (file.isDirectory()) {
			holder.iconView.setImageResource(R.drawable.folder);
		} else {
			holder.iconView.setImageResource(R.drawable.filetype);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
