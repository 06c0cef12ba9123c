/*
 * Lists scan-history items, each with a date, a name, a logo and a check mark driven by a mode and
 * a select flag. checkMode decides the behaviour: ALL_SELECT forces every item to the isSelect
 * value, ALL_UNSELECT shows each item's own select state, and any other value hides the marks.
 * selectMap holds position-to-id entries for selected rows. getView updates it for each row it
 * binds, and applyAll updates it for the whole list after setList, setSelect and setAll. Because
 * setList clears the map, entries always refer to the current list.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScannerHistoryAdapter extends ListAdapter {

    private List<Item> list;
    private LayoutInflater inflater;

    /**
     * The value written into every item while checkMode is ALL_SELECT.
     */
    private boolean isSelect = false;
    /**
     * Check marks start hidden.
     */
    private int checkMode = ALL_NOR;
    /**
     * Maps list position to item id. It is filled as rows are bound in getView, and for every item
     * when ALL_SELECT is set.
     */
    private HashMap<Integer, String> selectMap = new HashMap<Integer, String>();
    /**
     * The three modes are compared only for equality with checkMode; an unknown value behaves like
     * ALL_NOR in getView.
     */
    public static final int ALL_SELECT = 2000;
    public static final int ALL_UNSELECT = 1000;
    public static final int ALL_NOR = 3000;

    public ScannerHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setList(Object obj) {
        // The map is cleared first so that entries keyed by positions in the old list don't carry
        // over to the new items.
        selectMap.clear();
        this.list = (ArrayList<Item>) obj;
        // In ALL_SELECT mode the new items take the isSelect value right away, not only when their
        // rows are drawn.
        applyAll();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Item item = list.get(position);
        ProductViewHolder holder;
        if (view == null) {
            holder = new ProductViewHolder();
            // Inflating with a null parent means the parent's layout parameters are not applied to
            // the row root.
            view = inflater.inflate(R.layout.list_item_scanner_history, null);
            holder.logo = (SGImageView) view.findViewById(R.id.imgv_logo);
            holder.checked = (ImageView) view.findViewById(R.id.imgv_check);
            holder.txtDate = (TextView) view.findViewById(R.id.txt_date);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        holder.txtDate.setText(item.getDate());
        holder.txtName.setText(item.getName());

        if ((item.getImageUrl() != null) && (!"".equals(item.getImageUrl()))) {
            // The placeholder is set first so a recycled row does not keep showing the previous
            // row's logo while the new URL is set on the tag.
            holder.logo.setImageResource(R.drawable.nopic);
            holder.logo.setTag(item.getImageUrl());
            holder.logo.LoadImage();
        } else {
            holder.logo.setImageResource(R.drawable.nopic);
        }
        // In ALL_SELECT mode, isSelect overrides any per-item choice. If isSelect is false and row
        // 2 is drawn, item 2 is unselected and key 2 is removed from the map.
        if (checkMode == ALL_SELECT) {
            holder.checked.setVisibility(View.VISIBLE);
            if (isSelect) {
                selectMap.put(position, item.getId());
                item.setSelect(true);
                holder.checked.setImageResource(R.drawable.ic_green_select);
            } else {
                selectMap.remove(position);
                item.setSelect(false);
                holder.checked.setImageResource(R.drawable.ic_unselect);
            }

        } else if (checkMode == ALL_UNSELECT) {
            holder.checked.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                selectMap.put(position, item.getId());
                holder.checked.setImageResource(R.drawable.ic_green_select);
            } else {
                selectMap.remove(position);
                holder.checked.setImageResource(R.drawable.ic_unselect);
            }

        } else {
            // The marks are hidden and selectMap is left unchanged.
            holder.checked.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * This triggers no redraw itself; in ALL_SELECT mode it rewrites every item and map entry
     * through applyAll.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        applyAll();
    }

    /**
     * Switching into ALL_SELECT applies isSelect to the whole list at once.
     */
    public void setAll(int mode) {
        this.checkMode = mode;
        applyAll();
    }

    /**
     * Does nothing outside ALL_SELECT or before setList. With 3 items and isSelect true, the map
     * becomes {0: id0, 1: id1, 2: id2}; a later setSelect(false) removes keys 0 to 2.
     */
    private void applyAll() {
        if (checkMode != ALL_SELECT || list == null) return;
        for (int i = 0; i < list.size(); i++) {
            Item item = list.get(i);
            item.setSelect(isSelect);
            if (isSelect) selectMap.put(i, item.getId()); else selectMap.remove(i);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes and can affect it.
     */
    public HashMap<Integer, String> getSelectMap() {
        return selectMap;
    }

    protected class ProductViewHolder {
        private SGImageView logo;
        private ImageView checked;
        private TextView txtDate;
        private TextView txtName;
    }

}
