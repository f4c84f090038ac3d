// Stand-in for com.baidu.location.LocationClient of the unserved Baidu location SDK: takes fixes
// from Android's LocationManager (GNSS and/or network, as the option asks), converts them from
// WGS-84 to the option's coordinate system (GCJ-02 or BD-09 inside China) and hands them to the
// listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (option.scanSpan < 1000) stop();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        List<String> providers = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving
                && (option.openGnss || option.locationMode == LocationClientOption.LocationMode.Device_Sensors)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            for (String provider : providers) {
                if (!locationManager.getAllProviders().contains(provider)) continue;
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0,
                        androidListener, Looper.getMainLooper());
                started = true;
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
            if (last != null) deliver(last);
        } catch (SecurityException e) {
            stop();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, 0, "no location permission");
            }
        }
    }

    public void stop() {
        locationManager.removeUpdates(androidListener);
        started = false;
    }

    private void deliver(Location location) {
        // Fixes here only ever get type 61 (GPS) or 161 (network). The Baidu SDK can also report
        // 66 for an offline fix, which this stub never produces.
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double[] point = convert(location.getLatitude(), location.getLongitude(), option.coorType);
        BDLocation fix = new BDLocation(point[0], point[1], type);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }

    /**
     * WGS-84 to GCJ-02 (the published approximation of China's offset) and on to BD-09; points
     * outside China stay as they are.
     */
    static double[] convert(double lat, double lng, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType) || lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        double gLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        if (!coorType.toLowerCase().startsWith("bd09")) return new double[]{gLat, gLng};
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
