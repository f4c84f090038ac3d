// Stand-in for com.baidu.mapapi.map.OverlayOptions of the unserved Baidu map SDK: what an overlay
// to add to the map looks like.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
