/*
 * Feeds a list view with nearby POIs, one row per entry showing name and address. Rows are
 * inflated once and then recycled, and each row's view holder is kept in the view's tag. The first
 * row is marked with a small icon and an orange name. The same view loses both when it is recycled
 * for another position.
 */
package com.oblevik.wan.map;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.oblevik.wan.R;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    class PoiViewHolder {
        TextView nameView;
        TextView addressView;
        /**
         * Read right after inflation, before any row styling, so it holds the layout's own name
         * color that a recycled first row is restored to.
         */
        final int nameColor;

        PoiViewHolder(View view) {
            this.nameView = view.findViewById(R.id.locationpois_name);
            this.addressView = view.findViewById(R.id.locationpois_address);
            this.nameColor = this.nameView.getCurrentTextColor();
        }
    }

    private Context context;
    private List<PoiInfo> pois;
    private LinearLayout container;

    PoiAdapter(Context context, List<PoiInfo> pois) {
        this.context = context;
        this.pois = pois;
    }

    public int getCount() {
        // A null list gives an empty view rather than an error.
        return this.pois == null ? 0 : this.pois.size();
    }

    public Object getItem(int position) {
        return this.pois.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.locationpois_item, null);
            holder = new PoiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        // container is taken from this row's view, fresh or recycled.
        this.container = convertView.findViewById(R.id.locationpois_linearlayout);
        // The child count marks the icon: below 2 means no icon has been added to this view yet,
        // exactly 2 means it has. E.g. a fresh view with one child at position 0 gets the icon at
        // index 0, making the count 2.
        if (position == 0 && this.container.getChildCount() < 2) {
            ImageView icon = new ImageView(this.context);
            // 32x32 in pixels, since LayoutParams takes raw pixel sizes.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(32, 32);
            icon.setLayoutParams(layoutParams);
            icon.setBackgroundColor(Color.TRANSPARENT);
            icon.setImageResource(R.mipmap.baidumap_ico_poi_on);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            this.container.addView(icon, 0, layoutParams);
            holder.nameView.setTextColor(Color.parseColor("#FF5722"));
        } else if (position != 0 && this.container.getChildCount() == 2) {
            // A recycled row 0 view loses the icon and the orange.
            this.container.removeViewAt(0);
            holder.nameView.setTextColor(holder.nameColor);
        }
        PoiInfo poi = this.pois.get(position);
        holder.nameView.setText(poi.name);
        holder.addressView.setText(poi.address);
        return convertView;
    }
}
