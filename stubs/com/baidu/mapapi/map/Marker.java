// Stand-in for com.baidu.mapapi.map.Marker of the unserved Baidu map SDK: a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
