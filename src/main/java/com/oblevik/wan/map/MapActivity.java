/*
 * Shows a Baidu map centred on the device and lists nearby POIs by reverse geocoding. It also
 * offers keyword suggestions and a city drop-down built from the site lists in the launch intent.
 * onCreate runs initViews, which reads the intent, sets up the map and starts a repeating location
 * client. The first location result picks the current city, creates the GeoCoder and attaches the
 * search watcher. From then on, each finished map move reverse-geocodes the centre and refills the
 * POI list. Package-private fields are shared with the listener classes that receive this
 * activity.
 */
package com.oblevik.wan.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.oblevik.wan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends Activity implements BDLocationListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, TextWatcher, View.OnClickListener {

    private MapView mapView;
    BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Cleared on the first location result, so the camera jump and city choice happen once; later
     * results only move the location marker.
     */
    private boolean firstLocation = true;
    private MyLocationConfiguration.LocationMode locationMode;
    GeoCoder geoCoder;
    private ListView poiList;
    EditText searchEdit;
    ListView searchPoiList;
    private RelativeLayout topLayout;
    private SuggestionSearch suggestionSearch;
    List<SuggestionResult.SuggestionInfo> suggestions;
    /**
     * currentLatLng and province are overwritten on every location result.
     */
    LatLng currentLatLng;
    /**
     * Created in onCreate only after initViews returns.
     */
    WritableMap resultMap;
    String province;
    List<PoiInfo> poiInfos;
    ReverseGeoCodeResult.AddressComponent addressComponent;
    TextView cityTextView;
    PopupWindow cityPopup;
    /**
     * Null until the first location result sets it.
     */
    String currentCity;
    private LinearLayout cityNameLayout;
    ImageView arrowView;
    private HashMap<String, Object> intentParams;
    /**
     * loadIntentData replaces this only with a non-null list, so the shown code never leaves it
     * null.
     */
    List<HashMap<String, String>> cityList = new ArrayList<>();
    HashMap<String, String> selectedCity;

    /**
     * Reads the "params" HashMap that pushVC puts in. cityList stays empty when the intent, params
     * or siteLists is missing.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The cast holds because pushVC sends params.toHashMap(), which is Serializable.
        intentParams = (HashMap) intent.getSerializableExtra("params");
        if (intentParams == null || intentParams.get("siteLists") == null) {
            return;
        }
        cityList = (List<HashMap<String, String>>) intentParams.get("siteLists");
        // Site names are normalised in place, inside the intent's own maps. Empty names become
        // 上海市, and names lacking 市 get it appended, so 杭州 becomes 杭州市 and matches the located city
        // names compared later.
        for (int i = 0; i < cityList.size(); i++) {
            String siteName = cityList.get(i).get("site_name");
            if (TextUtils.isEmpty(siteName)) {
                siteName = "上海市";
                cityList.get(i).put("site_name", siteName);
            } else if (!siteName.contains("市")) {
                siteName = siteName + "市";
                cityList.get(i).put("site_name", siteName);
            }
        }
        Log.d("MapActivity", "[getIntentData]  locationDatas = " + intentParams);
        Log.d("MapActivity", "[getIntentData]  cityBeanList = " + cityList);
    }

    /**
     * Leaves selectedCity on the matching entry, or on the last entry when none matches. Needs
     * currentCity to be non-null.
     */
    final void findSelectedCity() {
        // For example, currentCity 上海市 with sites 北京市, 上海市, 广州市 stops with selectedCity on the
        // second entry.
        for (int i = 0; i < cityList.size(); i++) {
            selectedCity = cityList.get(i);
            if (currentCity.equals(cityList.get(i).get("site_name"))) {
                break;
            }
        }
    }

    /**
     * CityListAdapter calls size() on cityList, which is empty when no sites were passed.
     */
    private void setupCityPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_city_drop_down_list, null);
        ListView cityListView = contentView.findViewById(R.id.city_list_view);

        // The adapter shares this cityList object, so it shows the normalised names.
        CityListAdapter adapter = new CityListAdapter(this, cityList);
        cityListView.setAdapter(adapter);

        cityPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup. A background drawable is set as well, which
        // PopupWindow needs on older Android versions for that dismissal to work.
        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_radius));
        cityPopup.setOnDismissListener(new ArrowDismissListener(this));

        cityListView.setOnItemClickListener(new SiteItemClickListener(this));
    }

    private void initViews() {
        mapView = findViewById(R.id.main_bdmap);
        findViewById(R.id.top_left).setOnClickListener(new BackClickListener(this));
        baiduMap = mapView.getMap();

        cityTextView = findViewById(R.id.city);
        cityNameLayout = findViewById(R.id.city_name_layout);
        arrowView = findViewById(R.id.arrow_iv);
        cityNameLayout.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(new ClearSearchClickListener(this));

        // 定位的地址列表
        poiList = findViewById(R.id.main_pois);
        poiList.setOnItemClickListener(new PoiItemClickListener(this));
        //头部
        topLayout = findViewById(R.id.main_top_RL);
        // 搜索框
        searchEdit = findViewById(R.id.main_search_address);
        // 搜索条目
        searchPoiList = findViewById(R.id.main_search_pois);
        searchPoiList.setOnItemClickListener(new SuggestionItemClickListener(this));

        // Sites are read before the location client starts, so cityList is ready when the first
        // result chooses the city.
        loadIntentData();

        // 设置默认放大倍数
        MapStatus mapStatus = new MapStatus.Builder().zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.setOnMapStatusChangeListener(this);
        //允许显示自己的位置
        baiduMap.setMyLocationEnabled(true);
        //定位按钮的样式
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Results keep arriving every 1000 ms until onDestroy stops the client, which keeps the
        // location marker current.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        // Built last, after loadIntentData has filled and normalised cityList.
        setupCityPopup();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty change replaces the SuggestionSearch with a new one. It falls back to
        // 上海市 while no city is known yet.
        if (TextUtils.isEmpty(s.toString())) {
            // 隐藏listView
            searchPoiList.setVisibility(View.GONE);
        } else {
            // 显示listView
            searchPoiList.setVisibility(View.VISIBLE);
            // 搜索
            if (suggestionSearch != null) {
                suggestionSearch.destroy();
            }
            suggestionSearch = SuggestionSearch.newInstance();

            suggestionSearch.setOnGetSuggestionResultListener(new SuggestionResultListener(this));

            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(currentCity == null ? "上海市" : currentCity).keyword(s.toString()));


        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.city_name_layout) {
            Log.d("MapActivity", "[getIntentData]  cityBeanList = " + cityList);
            // This only opens the popup; a click while it is showing does nothing here.
            if (cityPopup == null) {
                return;
            }

            if (!cityPopup.isShowing()) {
                cityPopup.showAsDropDown(cityNameLayout, 5, 0);
                // While the list is open, the arrow image is turned 180 degrees.
                arrowView.setImageResource(R.mipmap.arrow_bottom);
                arrowView.setRotation(180);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initViews();
        resultMap = Arguments.createMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating client started in initViews. The GeoCoder and SuggestionSearch exist
        // only if a location result or a search created them, hence the null checks.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        mapView = null;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
        // Runs after the first location result and after each finished map move. The POI list and
        // address detail are replaced each time, and a fresh adapter is set.
        poiInfos = geoCodeResult.getPoiList();
        addressComponent = geoCodeResult.getAddressDetail();

        PoiAdapter adapter = new PoiAdapter(this, poiInfos);
        poiList.setAdapter(adapter);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng target = mapStatus.target;
        // Map moves before the first location result are ignored, because the GeoCoder is created
        // only then.
        if (geoCoder == null) {
            return;
        }

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || baiduMap == null) {
            return;
        }
        // Every result updates the location marker's position, accuracy radius and direction.
        MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        if (firstLocation) {
            firstLocation = false;
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // Zoom 18 matches the default set in initViews.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 18.0f);
            baiduMap.animateMapStatus(msu);

            // With exactly one site, that site is used whatever city was located.
            if (cityList != null && cityList.size() == 1) {
                currentCity = cityList.get(0).get("site_name");
            } else {
                currentCity = bdLocation.getCity();
                // 定位城市不在站点列表中时使用默认城市
                int index = -1;
                for (int i = 0; i < cityList.size(); i++) {
                    // Matching uses contains, so a located 上海市 matches the site 上海市. When nothing
                    // matches, including an empty list or a null located city, the city becomes
                    // 上海市.
                    if (currentCity != null && currentCity.contains(cityList.get(i).get("site_name"))) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    currentCity = "上海市";
                }
            }
            cityTextView.setText(TextUtils.isEmpty(currentCity) ? "上海市" : currentCity);
        }

        province = bdLocation.getProvince();
        currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Once, at the first fix: later POI lists follow the map centre.
        if (geoCoder == null) {
            // Search starts only now, so text typed before the first location result brings no
            // suggestions.
            searchEdit.addTextChangedListener(this);
            geoCoder = GeoCoder.newInstance();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
