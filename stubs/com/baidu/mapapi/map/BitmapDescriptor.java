// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the unserved Baidu map SDK: the image of a
// marker.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
