/*
 * Adapts a list of site maps to rows of MapActivity's city drop-down, showing each map's
 * "site_name" value in one TextView. The adapter keeps the caller's list object, not a copy.
 */
package com.oblevik.wan.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevik.wan.R;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private List<HashMap<String, String>> cities;

    private Context context;

    public CityListAdapter(Context context, List<HashMap<String, String>> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe rows only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        // A recycled row carries its CityViewHolder in the view tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_city_drop_down_list_item, null);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // A map without a "site_name" entry gives null here.
        final String city = cities.get(position).get("site_name");
        holder.cityName.setText(city);
        return convertView;
    }

    private class CityViewHolder {
        private TextView cityName;

        public CityViewHolder(View view) {
            cityName = view.findViewById(R.id.city_tv);
        }
    }
}
