/*
 * Fills a ranked list of teams from HotListItem records, each row showing an image, team name,
 * school name, the rank prefixed with "#" and the trade count followed by "件". bindData supplies
 * the list and must run before getCount, which reads it without a check. Rows inflate
 * boss_hotlist_item once; their child views are looked up once and kept in a holder set as the
 * row's tag, then rebound with the item at each position whenever the list reuses the row.
 */
package com.lorletia.iflashbuy.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.boss.entity.hotlist.HotListItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class TeamHotListAdapter extends DataAdapter {

    private List<HotListItem> mItems;
    private LayoutInflater mInflater; 

    public TeamHotListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for an empty list, otherwise the item at position, which must be in range.
        return mItems.size() > 0 ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HotListItem item = mItems.get(position);
        final HotListViewHolder holder;
        // Only a fresh row needs inflating and view lookups; a recycled one reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new HotListViewHolder();
            convertView = mInflater.inflate(R.layout.boss_hotlist_item, 
            		parent, false);
            holder.image = (SGImageView)convertView.findViewById(
            		R.id.imgv_item_image);
            holder.teamName = (TextView) convertView.findViewById(
            		R.id.txt_team_name);
            holder.schoolName = (TextView) convertView.findViewById(
            		R.id.txt_school_name);
            holder.ranking = (TextView) convertView.findViewById(
            		R.id.txt_ranking);
            holder.tradeCount = (TextView)convertView.findViewById(
            		R.id.txt_tradeCount);
            convertView.setTag(holder);
        } else {
            holder = (HotListViewHolder) convertView.getTag();
        }

        holder.image.LoadImage(item.getImage());
        holder.teamName.setText(item.getName());
        holder.schoolName.setText(item.getSchool());
        // String concatenation turns a ranking of 3 into "#3".
        holder.ranking.setText("#" + item.getRanking());
        // A trade count of 12 displays as "12件".
        holder.tradeCount.setText(item.getTradeCount() + "件");
        return convertView;
    }

    @Override
    public void bindData(Object data) {
        // Unchecked cast: data is expected to be a List of HotListItem.
        this.mItems = (List<HotListItem>) data;
    }

    private class HotListViewHolder {
        private SGImageView image;
        private TextView teamName;
        private TextView ranking;
        private TextView tradeCount;
        private TextView schoolName;
    }
}
