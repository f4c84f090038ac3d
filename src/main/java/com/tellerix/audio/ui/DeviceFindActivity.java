/*
 * Shows one Bluetooth device on a Baidu map and lets the user ring it. The mac from the launching
 * intent selects the current device in DeviceFindViewModel, and LiveData observers keep the map,
 * the distance text and the ring controls in step with the phone's location fix and the device's
 * reported find state. A switch press sends a ring or stop command; speakers ring at once, and
 * other device types first show a confirmation dialog. Each ring that is started arms a timer that
 * sends a stop command later, and leaving the screen stops ringing and location updates.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.data.DeviceFindInfo;
import com.tellerix.audio.data.DeviceMarker;
import com.tellerix.audio.databinding.ActivityDeviceFindBinding;
import com.tellerix.audio.databinding.ViewMapMarkerBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.customview.DebounceSwitchListener;
import com.tellerix.audio.ui.dialog.MapSelectDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.MapUtil;
import com.tellerix.audio.viewmodel.DeviceFindViewModel;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ImageUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备查找
 */
public class DeviceFindActivity extends BaseActivity<ActivityDeviceFindBinding> {
    /**
     * Ring time limit in milliseconds: 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    private static final long COUNT_DOWN_DURATION = 10 * 60 * 1000;
    /**
     * Address read from the "mac" intent extra; the switch listener checks this address for a
     * connection before it sends any command.
     */
    private String mac;
    private String title;

    private DeviceFindViewModel viewModel;
    /**
     * One dialog instance is reused, so callers check isAdded() before showing it again.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final MapSelectDialogFragment mapSelectDialogFragment = new MapSelectDialogFragment();

    /**
     * Created on first use in startTimer and reused after that; onDestroy cancels it and clears
     * it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected ActivityDeviceFindBinding getViewBinding() {
        return ActivityDeviceFindBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.bmap.showZoomControls(false);
        // NORMAL mode draws the phone's position without moving the map, so camera moves come only
        // from moveMap.
        binding.bmap.getMap().setMyLocationConfiguration(new MyLocationConfiguration
                (MyLocationConfiguration.LocationMode.NORMAL, true, null));
        MediaPlayManager.getInstance().setCurrentMediaVolume(-1);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceFindViewModel.class);
        // Find-state reports from the device drive the switch and the play checkbox through
        // dealDeviceFindInfo.
        viewModel.getDeviceFindInfoLiveData().observe(this, this::dealDeviceFindInfo);
        viewModel.getUserLocationLiveData().observe(this, pair -> {
            dealUserLocation();
        });
        // A disconnect closes the screen, because ring commands can no longer reach the device.
        viewModel.getConnectStateLiveData().observe(this, isConnected -> {
            if (isConnected) return;
            finish();
        });
        viewModel.getCurrentDeviceLiveData().observe(this, deviceInfo -> {
            //移动地图
            Pair<Double, Double> deviceLocation = viewModel.getDeviceLocation();
            // The map centres on the device first; dealUserLocation runs at the end and, if the
            // phone has a fix, animates the map again to the phone's position.
            if (deviceLocation != null) {
                moveMap(deviceLocation.first, deviceLocation.second);
            }
            binding.tvLocation.setText(viewModel.getDeviceLocationText());
            binding.tvDeviceName.setText(deviceInfo.getDeviceName());
            binding.tvDeviceMac.setText(deviceInfo.getMac());
            binding.ivPosition.setVisibility(View.VISIBLE);
            dealUserLocation();
        });
        // Location starts here and again in onResume, and stops in onPause.
        viewModel.startLocation();
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        title = intent.getStringExtra("title");
        // The view model must exist before this call, because initItemData selects the device
        // through it.
        initItemData(mac);
        Product product = DeviceManager.getInstance().getProduct(mac);
        if (product != null) {
            // Speakers get their own title; every other product type uses the generic find title.
            binding.tvTitle.setText(product.getType() == DeviceType.DEVICE_TYPE_SPEAKER ? R.string.device_find_speaker : R.string.device_find);
        }
    }

    private void initItemData(String mac) {
        // An invalid address stops setup here, so no current device is selected and no marker is
        // drawn.
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        viewModel.setCurrentDevice(mac);
        DeviceMarker deviceMarker = viewModel.getDeviceMarker(mac);
        // Only this one device is put on the map, so the overlay holds at most a single marker.
        if (deviceMarker == null) return;
        List<DeviceMarker> list = new ArrayList<>();
        list.add(deviceMarker);
        AddDeviceMarker(list, false);
    }

    private void moveMap(double latitude, double longitude) {
        // (0, 0) counts as "no position". For example, (0, 0) leaves the camera where it is, but
        // (0, 10) still moves it.
        if (latitude == 0d && longitude == 0d) return;
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder() // 设置地图缩放比例
                .target(latLng).zoom(18.0f);
        binding.bmap.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void dealDeviceFindInfo(DeviceFindInfo deviceFindInfo) {
        LogUtil.info(TAG, "deviceFindInfo " + deviceFindInfo);
        // Ringing on either side counts as ringing. For example, left RINGING with right NORMAL
        // still turns both controls on.
        if (deviceFindInfo.getLeftState() == DeviceFindState.RINGING || deviceFindInfo.getRightState() == DeviceFindState.RINGING) {
            updateRingUI(DeviceFindState.RINGING);
            return;
        }
        updateRingUI(DeviceFindState.NORMAL);
    }

    private void updateRingUI(DeviceFindState state) {
        if (state == DeviceFindState.RINGING) {
            // These changes are made in code, not by a press, so the switch listener's isPressed()
            // check ignores them and sends no command back to the device.
            binding.swNearFind.setChecked(true);
        } else {
            binding.swNearFind.setChecked(false);
        }
        binding.cbPlay.setChecked(state == DeviceFindState.RINGING);
    }

    private void dealUserLocation() {
        Pair<Double, Double> myLocation = viewModel.getUserLocationLiveData().getValue();
        // Without a fix of the phone the distance is unknown, so the distance text keeps its previous value.
        if (myLocation == null) {
            return;
        }

        // 当前手机方向传感器数据
        float direction = viewModel.getDirectLiveData().getValue() == null ? 0 : viewModel.getDirectLiveData().getValue();
        LogUtil.info(TAG, "myLocation = " + myLocation);
        MyLocationData locData = new MyLocationData.Builder()
                .direction(direction)// 设置定位数据的方向信息。
                .latitude(myLocation.first)
                .longitude(myLocation.second)
                .build();

        moveMap(myLocation.first, myLocation.second);

        // 设置定位数据, 只有先允许定位图层后设置数据才会生效
        binding.bmap.getMap().setMyLocationEnabled(true);
        binding.bmap.getMap().setMyLocationData(locData);

        // The distance needs both positions. If the device position is unknown, the phone marker
        // is still updated but the distance text is left as it was.
        Pair<Double, Double> deviceLocation = viewModel.getDeviceLocation();
        if (deviceLocation == null) return;
        LatLng point1 = new LatLng(myLocation.first, myLocation.second);
        LatLng point2 = new LatLng(deviceLocation.first, deviceLocation.second);
        // 计算两点之间的距离
        double distance = DistanceUtil.getDistance(point1, point2);
        // The straight-line distance from DistanceUtil is turned into display text by
        // MapUtil.formatDistance.
        binding.tvDistance.setText(MapUtil.formatDistance(distance, this));
    }

    private void showRingTipDialog() {
        // isVisible is a base-class field; while the screen is not visible, no dialog is shown and
        // nothing is sent.
        if (msgDialogFragment.isAdded() || !isVisible) {
            return;
        }
        // The buttons are labelled crosswise. The cancel slot shows the ok text and its onCancel
        // starts ringing, while the confirm slot shows the cancel text and sends NORMAL.
        msgDialogFragment.setColorIdOk(R.color.hint_text_color);
        msgDialogFragment.setColorIdCancel(R.color.text_color);
        msgDialogFragment.setIconResId(R.drawable.ic_warning);
        msgDialogFragment.setTitle(getString(R.string.play_sound_hint_title));
        msgDialogFragment.setMsg(getString(R.string.play_sound_hint));
        msgDialogFragment.setCancelText(getString(R.string.ok));
        msgDialogFragment.setConfirmText(getString(R.string.cancel));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.setDeviceFindRing(DeviceFindState.NORMAL);
            }

            @Override
            public void onCancel() {
                viewModel.setDeviceFindRing(DeviceFindState.RINGING);
                // Every ring started from the dialog also arms the auto-stop timer, just like the
                // speaker path.
                startTimer();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Each marker's icon is a bitmap drawn from an inflated marker layout. The device address is
     * stored under "mac" in the marker's extra bundle, and the marker click listener reads it back
     * from there.
     */
    private void AddDeviceMarker(List<DeviceMarker> deviceInfoList, boolean isMove) {
        List<OverlayOptions> options = new ArrayList<>();
        for (DeviceMarker markerData : deviceInfoList) {
            ViewMapMarkerBinding viewMarker = ViewMapMarkerBinding.inflate(getLayoutInflater());
            viewMarker.ivDeviceImage.setImageResource(markerData.getImageResId());
            //设置标识图片
            BitmapDescriptor icon = BitmapDescriptorFactory
                    .fromBitmap(ImageUtil.view2Bitmap(viewMarker.getRoot()));
            Bundle bd = new Bundle();
            bd.putString("mac", markerData.getMac());

            OverlayOptions overlay = new MarkerOptions()
                    .position(new LatLng(markerData.getLatitude(), markerData.getLongitude()))
                    .clickable(true)
                    .extraInfo(bd)
                    .icon(icon);
            options.add(overlay);
        }
        binding.bmap.getMap().addOverlays(options);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.swNearFind.setOnCheckedChangeListener(new DebounceSwitchListener() {
            @Override
            protected void onDebouncedClick(CompoundButton buttonView, boolean isChecked) {
                // Only a real user press sends a command, so programmatic setChecked calls from
                // updateRingUI cannot loop back into ring commands.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (!viewModel.isDeviceConnected(mac)) {
                    ToastUtil.showToast(DeviceFindActivity.this, getString(R.string.device_not_connected));
                    // When the device is not connected, the switch is turned back off so it does
                    // not show a ring that was never sent.
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // Speakers first get media playback set up and audio focus taken, then ring
                    // straight away with the timer armed.
                    if (DeviceManager.getInstance().getCurrentDeviceType() == DeviceType.DEVICE_TYPE_SPEAKER) {
                        MediaPlayManager.getInstance().init();
                        MediaPlayManager.getInstance().setFocus();
                        viewModel.setDeviceFindRing(DeviceFindState.RINGING);
                        startTimer();
                    } else {
                        showRingTipDialog();
                    }
                } else {
                    viewModel.setDeviceFindRing(DeviceFindState.NORMAL);
                }
            }
        });
        // 监听地图标记点击事件
        binding.bmap.getMap().setOnMarkerClickListener(marker -> {
            // The "mac" key is the one AddDeviceMarker put into the marker's extra info.
            Bundle bd = marker.getExtraInfo();
            // 获取mac
            String mac = bd.getString("mac");
            viewModel.setCurrentDevice(mac);
            moveMap(marker.getPosition().latitude, marker.getPosition().longitude);
            // Returning false leaves the click unconsumed, so the map keeps its default marker
            // handling.
            return false;
        });
        // 监听导航
        binding.llNavigation.setOnClickListener(v -> showMapSelectDialog());

        binding.ivPosition.setOnClickListener(v -> {
            // The map re-centres on the last known fix right away, and location is started again
            // to get a fresh one.
            Pair<Double, Double> myLocation = viewModel.getUserLocationLiveData().getValue();
            if (myLocation != null) {
                moveMap(myLocation.first, myLocation.second);
            }
            viewModel.startLocation();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.bmap.onResume();
        viewModel.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.stopLocation();
        binding.bmap.onPause();
    }

    @Override
    protected void onDestroy() {
        binding.bmap.onDestroy();
        binding.bmap.getMap().setMyLocationEnabled(false);
        // Leaving the screen always sends a stop, so the device does not keep ringing after the
        // page is gone.
        viewModel.setDeviceFindRing(DeviceFindState.NORMAL);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Last: the base class drops the binding.
        super.onDestroy();
    }

    private void showMapSelectDialog() {
        if (mapSelectDialogFragment.isAdded()) return;
        List<String> mapSchemes = new ArrayList<>();

        // These package names are the navigation apps offered in the selection dialog.
        mapSchemes.add("com.google.android.apps.maps");
        mapSchemes.add("com.autonavi.minimap");
        mapSchemes.add("com.baidu.BaiduMap");
        mapSchemes.add("com.tencent.map");


        Pair<Double, Double> deviceLocation = viewModel.getDeviceLocation();

        // Without a device position there is nothing to navigate to, so no dialog opens.
        if (deviceLocation == null) return;

        mapSelectDialogFragment.setListMap(mapSchemes);
        mapSelectDialogFragment.setLocationName(viewModel.getDeviceLocationText());
        mapSelectDialogFragment.setLatitudeAndLongitude(deviceLocation.first, deviceLocation.second);

        mapSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private List<String> getSpecificMapApplications() {
        // 创建一个模拟的导航意图
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="));
        PackageManager packageManager = getPackageManager();
        // 获取系统中可以处理该意图的应用列表
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(navigationIntent, PackageManager.MATCH_DEFAULT_ONLY);

        List<String> specificMapApplications = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;

            // 判断包名是否包含特定的地图应用标识
            if (packageName.contains("baidu") || packageName.contains("autonavi") || packageName.contains("google") || packageName.contains("tencent")) {
                specificMapApplications.add(packageName);
            }
        }

        return specificMapApplications;
    }

    private void startTimer() {
        // The timer is built once. Its tick interval equals the whole duration, so onTick does no
        // work, and only onFinish sends the stop after 600,000 ms.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(COUNT_DOWN_DURATION, COUNT_DOWN_DURATION) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // 倒计时结束时处理逻辑
                    viewModel.setDeviceFindRing(DeviceFindState.NORMAL);
                }
            };
        }
        countDownTimer.start();
    }
}
