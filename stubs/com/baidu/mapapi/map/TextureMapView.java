// Stand-in for com.baidu.mapapi.map.TextureMapView of the unserved Baidu map SDK. No map tiles can
// be had, so it draws a plain grid in Web Mercator around the map's centre, the markers at their
// positions, and the user's location as a dot with its heading; a tap on a marker goes to the
// marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends View {
    private static final int BACKGROUND = 0xFFE9EEF0;
    private static final int GRID = 0xFFD2DADE;
    private static final int LOCATION = 0xFF2F80ED;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This map draws no zoom controls, shown or not.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Nothing runs in the background to pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
        map.markerClickListener = null;
    }

    /** World pixel of a point at the current zoom (Web Mercator). */
    private PointF world(double latitude, double longitude) {
        double size = 256 * density * Math.pow(2, map.status.zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        double x = (longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    private PointF screen(LatLng point) {
        PointF centre = world(map.status.target.latitude, map.status.target.longitude);
        PointF p = world(point.latitude, point.longitude);
        return new PointF(getWidth() / 2f + p.x - centre.x, getHeight() / 2f + p.y - centre.y);
    }

    private RectF markerBounds(Marker marker) {
        PointF p = screen(marker.getPosition());
        Bitmap icon = marker.options.icon == null ? null : marker.options.icon.bitmap;
        float w = icon == null ? 24 * density : icon.getWidth();
        float h = icon == null ? 24 * density : icon.getHeight();
        // The marker's point is the middle of its bottom edge.
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        paint.setColor(GRID);
        paint.setStrokeWidth(density);
        float step = 64 * density;
        PointF centre = world(map.status.target.latitude, map.status.target.longitude);
        float offsetX = (getWidth() / 2f - centre.x) % step;
        float offsetY = (getHeight() / 2f - centre.y) % step;
        for (float x = offsetX; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = offsetY; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Marker marker : map.markers) {
            RectF bounds = markerBounds(marker);
            Bitmap icon = marker.options.icon == null ? null : marker.options.icon.bitmap;
            if (icon != null) {
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
        }
        MyLocationData data = map.locationData;
        if (map.myLocationEnabled && data != null) {
            PointF p = screen(new LatLng(data.latitude, data.longitude));
            // Only the configuration's custom marker and heading flag are used. Its mode is never
            // read, so FOLLOWING and COMPASS neither move nor turn the map, unlike the Baidu SDK.
            MyLocationConfiguration configuration = map.locationConfiguration;
            if (configuration != null && configuration.customMarker != null) {
                Bitmap icon = configuration.customMarker.bitmap;
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
                return;
            }
            paint.setColor(LOCATION);
            if (configuration != null && configuration.enableDirection) {
                double angle = Math.toRadians(data.direction);
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(p.x, p.y, p.x + (float) Math.sin(angle) * 18 * density,
                        p.y - (float) Math.cos(angle) * 18 * density, paint);
            }
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 3 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        BaiduMap.OnMarkerClickListener listener = map.markerClickListener;
        for (Marker marker : map.markers) {
            if (marker.options.clickable && listener != null && markerBounds(marker).contains(event.getX(), event.getY())) {
                listener.onMarkerClick(marker);
                return true;
            }
        }
        return performClick();
    }
}
