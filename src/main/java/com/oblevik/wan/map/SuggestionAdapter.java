/*
 * Shows search suggestions as list rows, with the suggestion's key as the name. A suggestion
 * without a point shows its key again as the address. One with a point starts a reverse geocode,
 * and ReverseGeoCodeListener fills in the address when the answer arrives. Views are recycled
 * through the holder kept in each view's tag.
 */
package com.oblevik.wan.map;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.oblevik.wan.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

    class SuggestionViewHolder {
        TextView addressView;
        TextView distanceView;
        TextView nameView;

        public SuggestionViewHolder(View view) {
            this.nameView = view.findViewById(R.id.poisearch_name);
            this.addressView = view.findViewById(R.id.poisearch_address);
            this.distanceView = view.findViewById(R.id.poisearch_distance);
        }
    }

    private Context context;
    private final LatLng location;
    private List<SuggestionResult.SuggestionInfo> suggestions;

    public SuggestionAdapter(Context context, List<SuggestionResult.SuggestionInfo> suggestions, LatLng location) {
        this.context = context;
        this.suggestions = suggestions;
        this.location = location;
    }

    public int getCount() {
        // A null suggestion list shows no rows.
        return this.suggestions == null ? 0 : this.suggestions.size();
    }

    public Object getItem(int position) {
        return this.suggestions.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // item layout's root.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.poisearch_item, null);
            holder = new SuggestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        SuggestionResult.SuggestionInfo suggestion = this.suggestions.get(position);
        holder.nameView.setText(suggestion.key);
        // Each row gets its own coder, so each answer reaches its own row.
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // E.g. a suggestion whose point is null keeps its key in both name and address, and no
        // request is sent.
        if (suggestion.getPt() == null) {
            Log.d("poisearch_address1", suggestion.getPt() + "");
            holder.addressView.setText(suggestion.key);
        } else {
            // The listener is tied to this row's holder on this row's own GeoCoder.
            option.location(suggestion.getPt());
            // getView returns right after this; the address text changes only once the listener
            // receives the answer.
            geoCoder.reverseGeoCode(option);
            geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListener(this, holder));
        }
        return convertView;
    }
}
