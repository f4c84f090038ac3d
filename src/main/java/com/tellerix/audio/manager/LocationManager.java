/*
 * Wraps the Baidu location client as a process-wide singleton that passes position fixes and
 * device heading to registered listeners. A caller adds a listener through startLocation, which
 * builds the client and an OrientationUtil once and then starts both if the client is not already
 * running. An optional running time schedules a stop and the removal of that listener on the main
 * looper. Fixes are filtered to GPS, network and offline results, cached as the last location and
 * then forwarded, while heading changes are forwarded unfiltered. Both paths read the same
 * listener set.
 */
package com.tellerix.audio.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.OrientationUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 地图管理类
 */
public class LocationManager extends BDAbstractLocationListener {

    private static final String TAG = "LocationManager";

    // 定义服务
    private LocationClient mLocationClient;

    /**
     * Copy-on-write, so each notify loop walks a snapshot; a listener may remove itself inside a
     * callback without disturbing the loop, and a listener already present is not added twice.
     */
    private final Set<ILocationListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper, so the timed stop and removal tasks run on the main thread
     * whichever thread called startLocation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in stopLocation cancels every pending timed
     * stop at once.
     */
    private final Runnable stopTask = this::stopLocation;

    /**
     * Kept as a field so the same listener object is always the one handed to OrientationUtil.
     */
    private final OrientationUtil.OnOrientationListener mOrientationListener = this::notifyDirect;
    private OrientationUtil mOrientationUtil;

    private LocationManager() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization guarantees only one is built.
     */
    private static final class Singleton {
        private static final LocationManager instance = new LocationManager();
    }

    public static LocationManager getInstance() {
        return Singleton.instance;
    }

    /**
     * 开启定位
     *
     * @param listener 监听
     */
    public void startLocation(ILocationListener listener) {
        if (listener == null) {
            return;
        }
        addLocationListener(listener);
        startLocation();
    }

    /**
     * 开启定位
     *
     * @param listener    监听
     * @param runningTime 运行时间
     */
    public void startLocation(ILocationListener listener, long runningTime) {
        // Both tasks use the same delay. Example: a call with 5000 at 0 s and another with 10000
        // at 1 s queue stops at 5 s and 11 s; the stop at 5 s runs stopLocation, which removes the
        // stop queued for 11 s, but the second listener's removal at 11 s still runs.
        startLocation(listener);
        //设置指定时长后自动结束定位
        handler.postDelayed(stopTask, runningTime);
        handler.postDelayed(() -> removeLocationListener(listener), runningTime);
    }

    private void startLocation() {
        LogUtil.info(TAG, "startLocation");

        if (mLocationClient == null) {
            try {
                mLocationClient = new LocationClient(ContextUtil.getAppContext());
                final LocationClientOption locOption = new LocationClientOption();
                locOption.setIsNeedAddress(true);
                locOption.setNeedNewVersionRgc(true);
                locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                locOption.setOpenGnss(true);
                locOption.setCoorType("bd09ll");
                // Requests a fix every 2000 ms, so listeners keep receiving updates until
                // stopLocation.
                locOption.setScanSpan(2000);
                locOption.setNeedDeviceDirect(true);
                mLocationClient.setLocOption(locOption);
                // 添加地图回调的监听
                mLocationClient.registerLocationListener(this);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, "startLocation exception！");
            }
        }
        // Still null here only when client construction threw; nothing is started, and the next
        // startLocation call tries to build it again.
        if (mLocationClient == null) {
            return;
        }

        if (mOrientationUtil == null) {
            mOrientationUtil = new OrientationUtil(ContextUtil.getAppContext());
            mOrientationUtil.setOnOrientationListener(mOrientationListener);
        }

        // Prevents restarting a running client; the orientation sensor is started only together
        // with the client, so a second caller just joins the existing listener set.
        if (!mLocationClient.isStarted()) {
            //开启地图定位
            LogUtil.info(TAG, "start location");
            mLocationClient.start();
            mOrientationUtil.start();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        LogUtil.info(TAG, "stopLocation");
        // Listeners are not cleared here; they stay registered and receive fixes again after the
        // next start.
        if (mLocationClient != null) {
            handler.removeCallbacks(stopTask);
            mLocationClient.stop();
        }
        if (mOrientationUtil != null) {
            mOrientationUtil.stop();
        }
    }

    /**
     * 添加监听
     *
     * @param listener 监听
     */
    public void addLocationListener(ILocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener 监听
     */
    public void removeLocationListener(ILocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 响应定位
     *
     * @param location 位置
     */
    private void notifyLocation(BDLocation location) {
        for (ILocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    /**
     * 响应方向改变
     *
     * @param direct 方向角度
     */
    private void notifyDirect(float direct) {
        for (ILocationListener listener : listeners) {
            listener.onDirectChange(direct);
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
        super.onConnectHotSpotMessage(s, i);
        LogUtil.info(TAG, "onConnectHotSpotMessage s = " + s + " i =" + i);
    }

    @Override
    public void onReceiveVdrLocation(BDLocation bdLocation) {
        super.onReceiveVdrLocation(bdLocation);
        LogUtil.info(TAG, "onReceiveVdrLocation = " + bdLocation);
    }

    @Override
    public void onReceiveLocString(String s) {
        super.onReceiveLocString(s);
        LogUtil.info(TAG, "onReceiveLocString = " + s);
    }

    /**
     * Unlike the other overrides, this one does not call super and only logs.
     */
    @Override
    public void onLocDiagnosticMessage(int locType, int code, String s) {
        LogUtil.error(TAG, "onLocDiagnostic Message  locType=" + locType + "code=" + code + s);
    }

    private BDLocation lastLocation;

    @Override
    public void onReceiveLocation(BDLocation location) {
        LogUtil.info(TAG, "onReceiveLocation = " + location);
        if (location == null) {
            return;
        }
        // 仅保留GPS、网络和离线定位成功的结果
        if (location.getLocType() == BDLocation.TypeGpsLocation ||
                location.getLocType() == BDLocation.TypeNetWorkLocation ||
                location.getLocType() == BDLocation.TypeOffLineLocation) {
            // Any other result type, such as a failed fix, leaves lastLocation unchanged and
            // reaches no listener.
            lastLocation = location;
            notifyLocation(location);
        }
    }

    /**
     * Abstract with empty bodies, so subclasses override only the callbacks they need.
     */
    public static abstract class ILocationListener {
        public void onReceiveLocation(BDLocation location) {
        }

        public void onDirectChange(float direct) {
        }
    }

    /**
     * Null until the first accepted fix; it still holds the last accepted fix after stopLocation.
     */
    public BDLocation getLastLocation() {
        return lastLocation;
    }
}
