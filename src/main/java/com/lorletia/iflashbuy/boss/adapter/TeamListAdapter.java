/*
 * Lists teams the user can join, each row showing logo, name, school, grade, member count as
 * "members/total人" and a join button. Tapping join greys out the button, sends an addTeam request
 * carrying the team id, and posts a select_item message with the item to the handler passed in;
 * tapping the row itself opens the team info screen. The context and handler given to the
 * constructor are shared by these actions. bindData sets the item list, which getCount reads
 * directly, so it must be bound first.
 */
package com.lorletia.iflashbuy.boss.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListGsonResult;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListItem;
import com.lorletia.iflashbuy.boss.nav.TeamNavigator;
import com.lorletia.iflashbuy.boss.request.BossRequest;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.HashMap;
import java.util.List;

public class TeamListAdapter extends DataAdapter {

	private List<TeamListItem> mItems;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private Context mContext;

	public TeamListAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for an empty list; otherwise the position must be in range.
		return mItems.size() > 0 ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeamListItem item = mItems.get(position);
		final TeamListViewHolder holder;
		if (convertView == null) {
			holder = new TeamListViewHolder();
			convertView = mInflater
					.inflate(R.layout.boss_teamlist_item, parent, false);
			holder.image = (SGImageView) convertView
					.findViewById(R.id.imgv_item_image);
			holder.teamName = (TextView) convertView
					.findViewById(R.id.txt_team_name);
			holder.schoolName = (TextView) convertView
					.findViewById(R.id.txt_school_name);
			holder.peopleCount = (TextView) convertView
					.findViewById(R.id.txt_people_count);
			holder.grade =(TextView) convertView
					.findViewById(R.id.txt_grade);
			holder.joinButton = (Button) convertView
					.findViewById(R.id.btn_join_team);
			// Captures the button's inflated background once per row view so later binds can
			// restore it after a click has replaced it with the grey drawable.
			holder.joinBackground = holder.joinButton.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (TeamListViewHolder) convertView.getTag();
		}

		holder.image.LoadImage(item.getImage(), ImageOptions.teamLogoOptions(),
				ImageOptions.loadListener());
		holder.teamName.setText(item.getName());
		holder.peopleCount.setText(formatMembers(item));
	    holder.schoolName.setText(item.getSchool());
	    holder.grade.setText(item.getGrade());
		// Re-enable and restore the background on each bind: a recycled row may come from an item
		// whose join was already tapped, and without this the new item would appear disabled.
		holder.joinButton.setEnabled(true);
		holder.joinButton.setBackgroundDrawable(holder.joinBackground);
		// A new listener per bind captures this call's item and holder, so a recycled row joins
		// the item it currently shows, not the one bound before.
		holder.joinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling first keeps further taps from sending another addTeam request for this
				// row while it stays bound.
				holder.joinButton.setEnabled(false);
				holder.joinButton.setBackgroundResource(
						R.drawable.unit_rectangle_eeeeee);
				joinTeam(item);
				mHandler.obtainMessage(R.id.select_item, item) .sendToTarget();
			}
		});
		// The row listener is also replaced on each bind so the info screen opens for the item now
		// shown.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeamNavigator.openTeamInfo(mContext, item);
			}
		});
		return convertView;
	}

	@Override
	public void bindData(Object data) {
		this.mItems = (List<TeamListItem>) data;
	}

	private String formatMembers(TeamListItem item) {
		// Example: 3 members of a 10-person team reads "3/10人".
		return	item.getMembers()+ "/" + item.getTotalMember()+"人";
	}

	private void joinTeam(TeamListItem item) {
		// Builds the request with the adapter's context and handler; the result is parsed as
		// TeamListGsonResult.
		BossRequest request = new BossRequest(mContext, mHandler, "addTeam",
				TeamListGsonResult.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", item.getId());
		request.applyParams(params);
		request.send();
	}

	private class TeamListViewHolder {
		private SGImageView image;
		private TextView teamName;
		private TextView peopleCount;
		private Button joinButton;
		private Drawable joinBackground;
		private TextView schoolName;
		private TextView grade;
	}
}
