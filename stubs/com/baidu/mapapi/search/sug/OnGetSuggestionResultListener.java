/* Stand-in for Baidu's search SDK (a map server): receives a SuggestionSearch's answers. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
