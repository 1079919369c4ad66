/*
 * Robolectric tests for the map place picker, driven through the bridge module as the app would
 * drive it. Each test calls open, which gives the device a location fix, pushes the picker with an
 * optional site list, starts the activity and drains the main looper so the first location report
 * has run. The tests then check the nearby-place list, which city is chosen from the sites, search
 * suggestions, cancel, the city drop-down and getLocationAddress. A pick is checked through the
 * map the callback answers with, and the picker must finish afterwards.
 */
package com.oblevik.wan.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.oblevik.wan.BridgeHost;
import com.oblevik.wan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    /**
     * Two fixed device positions and map targets: one on the Bund in Shanghai, one at Wulin Square
     * in Hangzhou.
     */
    private static final LatLng BUND = new LatLng(31.2397, 121.4998);
    private static final LatLng WULIN = new LatLng(30.2741, 120.1655);

    /**
     * Replaced on every open call, so a test that opens the picker several times reads answers
     * from the latest picker only.
     */
    private BridgeHost host;

    /** Puts the device at here, opens the picker with these sites (null: none) and lets it locate. */
    private MapActivity open(LatLng here, String... sites) throws Exception {
        host = new BridgeHost();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(here.latitude);
        fix.setLongitude(here.longitude);
        // The fix is set before the picker starts, so the first location round already finds a
        // last known position.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        List<Map<String, Object>> siteLists = new ArrayList<>();
        // A null array, as in open(WULIN, (String[]) null), sends no siteLists key at all. A call
        // with no sites sends an empty list.
        for (String site : sites == null ? new String[0] : sites) {
            // Each site is a one-key map under site_name, the same shape the picker's cityList
            // holds.
            siteLists.add(new HashMap<>(Map.of("site_name", site)));
        }
        host.module.pushVC("com.oblevik.wan.map.MapActivity",
                Arguments.makeNativeMap(sites == null ? Map.of() : Map.of("siteLists", siteLists)), host.callback);
        MapActivity activity = host.start(MapActivity.class);
        // Draining the looper runs the location report and any UI work it posted before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void picksANearbyPlaceAfterTheMapMoves() throws Exception {
        MapActivity activity = open(BUND, "上海", "杭州");
        ListView pois = activity.findViewById(R.id.main_pois);
        // The row is built straight from the adapter with no convert view, so it reflects the
        // adapter's current data.
        View first = pois.getAdapter().getView(0, null, pois);
        assertEquals("东方明珠广播电视塔", text(first, R.id.locationpois_name));
        // Only the first row starts with an ImageView; the second row holds a single child, so
        // only the top place gets the image.
        assertTrue(((ViewGroup) first).getChildAt(0) instanceof ImageView);
        assertEquals(1, ((ViewGroup) pois.getAdapter().getView(1, null, pois)).getChildCount());

        // Moving the map centre to Wulin should refill the list around the new centre, not around
        // the device at the Bund.
        activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(WULIN).build()));
        // Later fixes leave the list on the map centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after the move, the nearest place to the new centre, 武林广场, heads the list.
        assertEquals("武林广场", text(pois.getAdapter().getView(0, null, pois), R.id.locationpois_name));

        pois.performItemClick(null, 0, 0);
        // The coordinate strings are the picked place's own, 30.274084 and 120.165521, not the map
        // centre 30.2741 and 120.1655. This answer has no selectedCityItem, unlike a search pick.
        assertEquals(Map.of("address", "延安路", "city", "杭州市", "county", "拱墅区", "province", "浙江省",
                "shortAddress", "武林广场", "coordinate", Map.of("latitude", "30.274084", "longitude", "120.165521")),
                host.answer(0));
        // Picking a place ends the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCityIsTheOnlySiteOrTheLocatedOneOrShanghai() throws Exception {
        // With one site, that site wins even though the device is in Shanghai.
        assertEquals("杭州市", ((TextView) open(BUND, "杭州").findViewById(R.id.city)).getText());
        // With several sites, the located city 杭州 wins because it is among them.
        assertEquals("杭州市", ((TextView) open(WULIN, "北京", "杭州").findViewById(R.id.city)).getText());
        // The located Hangzhou is not among 北京市 and the empty site, so the city falls back to 上海市.
        MapActivity activity = open(WULIN, "北京市", "");
        assertEquals("上海市", ((TextView) activity.findViewById(R.id.city)).getText());
        // Site names are normalised: 市 appended where missing, an empty one is 上海市.
        assertEquals(List.of(Map.of("site_name", "北京市"), Map.of("site_name", "上海市")), activity.cityList);
        // With no site list at all, the city is 上海市 as well.
        assertEquals("上海市", ((TextView) open(WULIN, (String[]) null).findViewById(R.id.city)).getText());
    }

    @Test
    public void searchSuggestsPlacesWithTheirAddressesAndSendsThePickedOne() throws Exception {
        MapActivity activity = open(BUND, "北京", "上海");
        // Two seconds lets any repeated location rounds run before the watcher count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One search a change, however many fixes came.
        assertEquals(1, shadowOf((TextView) activity.searchEdit).getWatchers().size());
        // Setting the text fires the one watcher; the idle below lets the search run.
        activity.searchEdit.setText("大厦");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.searchPoiList;
        assertEquals(View.VISIBLE, list.getVisibility());
        ListAdapter adapter = list.getAdapter();
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("金茂大厦", text(first, R.id.poisearch_name));
        assertEquals("世纪大道88号", text(first, R.id.poisearch_address));
        assertEquals("上海中心大厦", text(second, R.id.poisearch_name));
        assertEquals("银城中路501号", text(second, R.id.poisearch_address));

        list.performItemClick(null, 1, 1);
        // A search pick also carries the current city item as a JSON string. Here that item is
        // 上海市, the normalised form of the site 上海 that matches the device's city.
        assertEquals(Map.of("selectedCityItem", "{\"site_name\":\"上海市\"}", "address", "上海中心大厦",
                "city", "上海市", "county", "浦东新区", "province", "上海市", "shortAddress", "上海中心大厦",
                "coordinate", Map.of("latitude", "31.233513", "longitude", "121.505518")), host.answer(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClearsTheSearch() throws Exception {
        MapActivity activity = open(BUND, "上海");
        // The search text is set but the list is not drained, so cancel must clear the text and
        // hide the list on its own.
        activity.searchEdit.setText("大厦");
        activity.findViewById(R.id.cancel).performClick();
        assertEquals("", activity.searchEdit.getText().toString());
        assertEquals(View.GONE, activity.searchPoiList.getVisibility());
    }

    @Test
    public void theCityDropDownSetsTheCityAndBackCloses() throws Exception {
        MapActivity activity = open(BUND, "上海", "杭州");
        // Opening the drop-down flips the arrow to 180 degrees; choosing a site turns it back to
        // 0.
        activity.findViewById(R.id.city_name_layout).performClick();
        assertTrue(activity.cityPopup.isShowing());
        assertEquals(180f, activity.arrowView.getRotation(), 0);

        ListView sites = activity.cityPopup.getContentView().findViewById(R.id.city_list_view);
        // Position 1 is the site 杭州, which becomes 杭州市 once normalised.
        sites.performItemClick(null, 1, 1);
        assertEquals("杭州市", activity.currentCity);
        assertEquals("杭州市", activity.cityTextView.getText());
        assertEquals(0f, activity.arrowView.getRotation(), 0);

        // The top-left button closes the picker without answering.
        activity.findViewById(R.id.top_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getLocationAddressAnswersOnceAndStops() throws Exception {
        open(BUND, "上海");
        host.module.getLocationAddress(host.callback);
        // Five seconds would allow several location rounds; the single answer below shows the
        // request stops after its first report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, host.answers.size());
        Map<?, ?> address = (Map<?, ?>) host.answer(0).get("addressData");
        assertEquals("上海市", address.get("city"));
        assertEquals("上海市浦东新区世纪大道1号", address.get("address"));
        assertEquals("中国", address.get("country"));
        assertEquals("上海市", address.get("province"));
        assertEquals("世纪大道1号", address.get("shortAddress"));
        // Unlike a picked place, the coordinate here is the device fix itself: 31.2397 and
        // 121.4998.
        assertEquals(Map.of("latitude", "31.2397", "longitude", "121.4998"), address.get("coordinate"));
    }
}
