/*
 * Each suggestion result replaces activity.suggestions, and a new adapter is built over that same
 * list with the current position, so click handling and the shown rows index one list.
 */
package com.oblevik.wan.map;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

class SuggestionResultListener implements OnGetSuggestionResultListener {
    final MapActivity activity;

    SuggestionResultListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        this.activity.suggestions = suggestionResult.getAllSuggestions();
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(this.activity, this.activity.suggestions, this.activity.currentLatLng);
        this.activity.searchPoiList.setAdapter(suggestionAdapter);
    }

}
