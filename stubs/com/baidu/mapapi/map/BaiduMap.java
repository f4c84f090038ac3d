// Stand-in for com.baidu.mapapi.map.BaiduMap of the unserved Baidu map SDK: the state of a map
// view (centre, zoom, markers, the user's location) that TextureMapView draws.
package com.baidu.mapapi.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    MapStatus status = new MapStatus.Builder().build();
    MyLocationConfiguration locationConfiguration;
    MyLocationData locationData;
    boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.postInvalidate();
    }

    /**
     * Moves to the new status at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.postInvalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.postInvalidate();
    }

    public void addOverlays(List<OverlayOptions> options) {
        // Only MarkerOptions become markers here; other overlay kinds are dropped. The Baidu SDK
        // draws those as well.
        for (OverlayOptions option : options) {
            if (option instanceof MarkerOptions) markers.add(new Marker((MarkerOptions) option));
        }
        view.postInvalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
