/*
 * The suggestion list is hidden as soon as a row is tapped, even when no suggestions are loaded.
 * When suggestions are present, the tapped position indexes activity.suggestions, which is the
 * same list SuggestionResultListener gave the adapter.
 */
package com.oblevik.wan.map;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.oblevik.wan.utils.ImageBridgeState;

/**
 * Handles a tap on a search suggestion. It hides the list, reports the suggestion through
 * pushVCCallback and closes the screen.
 */
class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final MapActivity activity;

    SuggestionItemClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.searchPoiList.setVisibility(View.GONE);
        if (this.activity.suggestions != null) {
            SuggestionResult.SuggestionInfo suggestion = this.activity.suggestions.get(position);
            // Called before selectedCity is read, so whatever it leaves in selectedCity is what
            // gets serialized.
            this.activity.findSelectedCity();
            Gson gson = new Gson();
            // The whole selected city entry is sent as one JSON string under selectedCityItem.
            String jsonStr = gson.toJson(this.activity.selectedCity);
            this.activity.resultMap.putString("selectedCityItem", jsonStr);
            this.activity.resultMap.putString("address", suggestion.key);
            this.activity.resultMap.putString("city", suggestion.city);
            this.activity.resultMap.putString("county", suggestion.district);
            // Province comes from the activity, while city and county come from the suggestion
            // itself.
            this.activity.resultMap.putString("province", this.activity.province);
            // The suggestion key fills both address and shortAddress.
            this.activity.resultMap.putString("shortAddress", suggestion.key);
            WritableMap coordinateMap = Arguments.createMap();
            coordinateMap.putString("latitude", suggestion.getPt().latitude + "");
            coordinateMap.putString("longitude", suggestion.getPt().longitude + "");
            this.activity.resultMap.putMap("coordinate", coordinateMap);
            ImageBridgeState.pushVCCallback.invoke(this.activity.resultMap);
            this.activity.finish();
            // finish only requests closing and then returns, so the map still animates to the
            // point and the activity's geoCoder still gets a reverse geocode request for it.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(suggestion.getPt());
            this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            this.activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(suggestion.getPt()));
        }
    }
}
