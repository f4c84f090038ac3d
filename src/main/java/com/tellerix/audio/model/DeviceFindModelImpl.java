/*
 * Handles the find-device ring by playing or stopping a sound through MediaPlayManager and reports
 * the find state as a two-byte DeviceFindInfo. setDeviceFindRing starts or stops playback after a
 * 500 ms delay and reports the new state at once. The media listener reports NORMAL whenever
 * playback pauses or stops, so the state also returns to normal when playback ends by other means.
 * The constructor registers that listener with the MediaPlayManager singleton and onClean removes
 * it, so onClean must run to leave it unregistered.
 */
package com.tellerix.audio.model;

import android.os.Handler;

import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.data.DeviceFindInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.selviro.lib.util.LogUtil;

public class DeviceFindModelImpl implements DeviceFindModel {
    private final static String TAG = "DeviceFindModelJLImpl";
    private static final int SEARCH_TIMEOUT = 600;
    /**
     * Bound to the looper of the thread that constructs this model; the delayed play and stop run
     * there.
     */
    private final Handler handler;
    private IDataCallback<DeviceFindInfo> deviceFindInfoCallback;
    private final MediaPlayManager.IStateListener mediaPlayStateListener = new MediaPlayManager.IStateListener() {
        @Override
        public void onMediaStart() {
            LogUtil.info(TAG, "onMediaStart");
        }

        @Override
        public void onMediaPause() {
            LogUtil.info(TAG, "onMediaPause");
            // Pause and stop both report NORMAL; start only logs, since setDeviceFindRing already
            // reported RINGING.
            notifyDeviceFindInfo(DeviceFindState.NORMAL);
        }

        @Override
        public void onMediaStop() {
            LogUtil.info(TAG, "onMediaStop");
            notifyDeviceFindInfo(DeviceFindState.NORMAL);
        }
    };

    public DeviceFindModelImpl() {
        handler = new Handler();
        MediaPlayManager.getInstance().addStateListener(mediaPlayStateListener);
    }

    @Override
    public void onClean() {
        // Stops any ring on both sides before unregistering, passing no result callback.
        setDeviceFindRing(DeviceSide.ALL, DeviceFindState.NORMAL, null);

        MediaPlayManager.getInstance().removeStateListener(mediaPlayStateListener);
    }

    @Override
    public void setDeviceFindInfoListener(IDataCallback<DeviceFindInfo> callback) {
        deviceFindInfoCallback = callback;
    }

    @Override
    public void getDeviceFindInfo() {

    }

    @Override
    public void setDeviceFindRing(DeviceSide deviceSide, DeviceFindState state, IResultCallback resultCallback) {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct == null) {
            // With no current product nothing happens and neither callback is called.
            return;
        }

        if (state == DeviceFindState.RINGING) {
            MediaPlayManager.getInstance().init();
            MediaPlayManager.getInstance().setFocus();
            // Playback waits 500 ms after init and focus; speakers first drop to half of max
            // volume and play with false, other types play with true.
            handler.postDelayed(() -> {
                if (currentProduct.getType() == DeviceType.DEVICE_TYPE_SPEAKER) {
                    MediaPlayManager.getInstance().setHalfMaxVolume();
                    MediaPlayManager.getInstance().play(false);
                } else {
                    MediaPlayManager.getInstance().play(true);
                }
            }, 500);
        } else {
            MediaPlayManager.getInstance().pause();
            // Resets the volume to the current volume value before the delayed stop.
            MediaPlayManager.getInstance().setVolume(MediaPlayManager.getInstance().getCurrentVolume());
            handler.postDelayed(() -> MediaPlayManager.getInstance().stop(), 500);
        }

        // Success is reported immediately, before the delayed play or stop has run.
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }

        if (deviceFindInfoCallback != null) {
            // 根据状态构建设备查找状态响应数据
            byte[] data = {(byte) state.getValue(), (byte) state.getValue()};
            // Both bytes hold the same state value, e.g. a value of 2 gives {2, 2}.
            DeviceFindInfo deviceFindInfo = new DeviceFindInfo(data);
            deviceFindInfoCallback.onResult(deviceFindInfo);
        }
    }

    private void notifyDeviceFindInfo(DeviceFindState state) {
        if (deviceFindInfoCallback != null) {
            byte[] data = {(byte) state.getValue(), (byte) state.getValue()};
            DeviceFindInfo deviceFindInfo = new DeviceFindInfo(data);
            deviceFindInfoCallback.onResult(deviceFindInfo);
        }
    }
}
