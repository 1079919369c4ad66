/*
 * Receives reverse geocode answers for one suggestion row and writes the first nearby POI's
 * address into that row's address text. It is bound to the single holder it was created with, so
 * an answer updates only that holder's view.
 */
package com.oblevik.wan.map;

import android.util.Log;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {
    final SuggestionAdapter adapter;
    final SuggestionAdapter.SuggestionViewHolder holder;

    ReverseGeoCodeListener(SuggestionAdapter adapter, SuggestionAdapter.SuggestionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Forward geocode results are ignored; only reverse requests are handled.
     */
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        List<PoiInfo> poiList = result.getPoiList();
        // no nearby POI: keep the text already shown
        if (poiList == null || poiList.isEmpty()) {
            return;
        }
        Log.d("poisearch_address", poiList.get(0).address);
        this.holder.addressView.setText(poiList.get(0).address);
    }
}
