/*
 * Fills list rows with team members' FeatItem records: logo, name, sale count, trade count, and an
 * "已退出" label shown only for items whose state is "2". The list comes in through bindData and must
 * be set before getCount is called. Row views are inflated from boss_list_item_teamfeat once,
 * their children cached in a holder kept as the view tag, and rebound on every getView call.
 * Because rows are reused, every field set here must also be reset for items that don't use it.
 */
package com.lorletia.iflashbuy.boss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.DataAdapter;
import com.lorletia.iflashbuy.boss.entity.feat.FeatItem;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

public class TeamFeatAdapter extends DataAdapter {

    private List<FeatItem> mItems;
    private LayoutInflater mInflater; 

    public TeamFeatAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null instead of an index error; a non-empty list still needs an
        // in-range position.
        return mItems.size() > 0 ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeatItem item = mItems.get(position);
        final TeamFeatViewHolder holder;
        if (convertView == null) {
            holder = new TeamFeatViewHolder();
            convertView = mInflater.inflate(R.layout.boss_list_item_teamfeat, 
            		parent, false);
            holder.logo = (SGImageView)convertView.findViewById(
            		R.id.imgv_logo);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.saleCount = (TextView)convertView.findViewById(
            		R.id.txt_saleCount);
            holder.tradeCount = (TextView)convertView.findViewById(
            		R.id.txt_tradeCount);
            holder.state=(TextView) convertView.findViewById(
            		R.id.txt_state);
            convertView.setTag(holder);
        } else {
            holder = (TeamFeatViewHolder) convertView.getTag();
        }
        // Loads the logo with the feat-logo display options and the shared load listener from
        // ImageOptions, rather than the one-argument LoadImage.
        holder.logo.LoadImage(item.getImage(), ImageOptions.featLogoOptions(), 
        		ImageOptions.loadListener());
        holder.name.setText(item.getName());
        holder.saleCount.setText(item.getSaleCount());
        holder.tradeCount.setText(item.getTradeCount());
        // Calling equals on the constant keeps a null state from throwing; any value other than
        // "2", null included, hides the label.
        if ("2".equals(item.getState())) {
        	holder.state.setVisibility(View.VISIBLE);
        	holder.state.setText("已退出");
		} else {
			// Hiding is needed because a recycled row may still show the label from an item bound
			// to it earlier.
			holder.state.setVisibility(View.GONE);
		}
        return convertView;
    }

    @Override
    public void bindData(Object data) {
        // Unchecked cast: data is expected to be a List of FeatItem.
        this.mItems = (List<FeatItem>) data;
    }

    private class TeamFeatViewHolder {
        private SGImageView logo;
        private TextView name;
        private TextView saleCount;
        private TextView tradeCount;
        private TextView state;
    }
}
