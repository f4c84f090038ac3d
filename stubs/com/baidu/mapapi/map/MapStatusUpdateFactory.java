// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the unserved Baidu map SDK.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
