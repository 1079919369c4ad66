/* Stand-in for Baidu's map server: the small table of places (places.tsv next to this class, on the
   class path) that the location client and the searches answer from. */
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Place {
    private static final double EARTH_RADIUS = 6371000;
    private static final List<Place> ALL = load();

    public final String name;
    public final String address;
    public final String city;
    public final String district;
    public final String province;
    public final LatLng location;

    private Place(String[] columns) {
        name = columns[0];
        address = columns[1];
        city = columns[2];
        district = columns[3];
        province = columns[4];
        location = new LatLng(Double.parseDouble(columns[5]), Double.parseDouble(columns[6]));
    }

    /** Every place of the table, in file order. */
    public static List<Place> all() {
        return ALL;
    }

    /** The places within radius metres of point, nearest first. */
    public static List<Place> near(LatLng point, double radius) {
        List<Place> places = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(point, place.location) <= radius) {
                places.add(place);
            }
        }
        places.sort(Comparator.comparingDouble(place -> distance(point, place.location)));
        return places;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static List<Place> load() {
        InputStream in = Place.class.getResourceAsStream("places.tsv");
        if (in == null) {
            throw new IllegalStateException("com/baidu/mapapi/search/places.tsv is not on the class path");
        }
        List<Place> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            // The first line names the columns.
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty()) {
                    places.add(new Place(line.split("\t")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Collections.unmodifiableList(places);
    }
}
