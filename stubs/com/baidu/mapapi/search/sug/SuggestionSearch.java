/* Stand-in for Baidu's search SDK (a map server): suggests the places of the stand-in's place table
   in the asked city whose name holds the keyword, answering later on the main thread. */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** The answer goes to the listener set when it is delivered, if any. */
    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (Place place : Place.all()) {
            if (place.city.equals(option.city) && place.name.contains(option.keyword)) {
                suggestions.add(new SuggestionResult.SuggestionInfo(place.name, place.city, place.district, place.location));
            }
        }
        SuggestionResult result = new SuggestionResult(suggestions);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    /** Drops the answers not delivered yet. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
