/*
 * Lists the user's devices in a bottom sheet over a Baidu map that follows the phone's location,
 * and opens the find screen for the device that is tapped. It reuses the find layout: it hides the
 * position button and ring controls and shows the list instead. The device list from
 * DeviceFindViewModel fills the adapter, and location updates move the map. A tapped row must pass
 * a Bluetooth check and have a stored position before its address is saved and the find activity
 * is launched.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.databinding.ActivityDeviceFindBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.DeviceFindListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.DeviceFindViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

/**
 * 设备列表，点击去设备查找。
 */
public class DeviceListFindActivity extends BaseActivity<ActivityDeviceFindBinding> {

    private DeviceFindListAdapter adapter;
    /**
     * The bottom sheet wraps llDeviceList; initData collapses it, and the list observer decides
     * whether it can be dragged.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    private DeviceFindViewModel viewModel;
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    @Override
    protected ActivityDeviceFindBinding getViewBinding() {
        return ActivityDeviceFindBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is given the activity's resume and pause calls so it can manage its own
        // rendering.
        binding.bmap.onResume();
    }

    @Override
    protected void initView() {

        binding.bmap.showZoomControls(false);
        binding.bmap.getMap().setMyLocationConfiguration(new MyLocationConfiguration
                (MyLocationConfiguration.LocationMode.NORMAL, true, null));

        // The layout is shared with the single-device screen, so the controls this list screen
        // does not use are hidden.
        binding.ivPosition.setVisibility(View.GONE);
        binding.llControl.setVisibility(View.GONE);
        binding.colList.setVisibility(View.VISIBLE);

        bottomSheetBehavior = BottomSheetBehavior.from(binding.llDeviceList);

        binding.tvTitle.setText(R.string.device_find_list);

    }


    @Override
    protected void initData() {

        adapter = new DeviceFindListAdapter();
        binding.rvDeviceList.setAdapter(adapter);

        // The sheet starts collapsed, so the map stays mostly visible until the user pulls the
        // list up.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        viewModel = new ViewModelProvider(this).get(DeviceFindViewModel.class);
        viewModel.getUserLocationLiveData().observe(this, pair -> {
            dealUserLocation();
        });

        viewModel.getDeviceListLiveData().observe(this, deviceInfoList -> {
            // Dragging is allowed only when there are more than three devices. For example, 3
            // devices leave the sheet fixed, while 4 make it draggable.
            bottomSheetBehavior.setDraggable(deviceInfoList.size() > 3);
            adapter.submitList(deviceInfoList);
        });

        // Location runs from here until onDestroy; unlike the find screen, onPause does not stop
        // it.
        viewModel.startLocation();
    }


    private void moveMap(double latitude, double longitude) {
        // (0, 0) counts as no position, so the camera stays where it is.
        if (latitude == 0d && longitude == 0d) return;
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatus.Builder builder = new MapStatus.Builder() // 设置地图缩放比例
                .target(latLng).zoom(18.0f);
        binding.bmap.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void jumpFindIfLocated(String mac, String latitude, int productId) {
        // Bluetooth must be on before anything else; if it is off, the user is offered the system
        // settings instead.
        if (!BluetoothUtil.isBluetoothEnable()) {
            showOpenBluetoothTip();
            return;
        }

        // A null or empty latitude means the device has no stored position, so the user is told
        // the device is not added and nothing opens.
        if (latitude == null || latitude.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.device_not_add));
            return;
        }
        // The address is saved under "DeviceMac" and set as the current device before the launch,
        // so both are in place when the find screen starts.
        spModel.putData("DeviceMac", mac);
        DeviceManager.getInstance().setCurrentMac(mac);
        jumpFind(mac, productId);
    }

    private void showOpenBluetoothTip() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // An icon id of 0 is passed here, and the cancel button is turned on.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.please_open_bluetooth));
        msgDialogFragment.setMsg(getString(R.string.open_bluetooth_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirming opens the system Bluetooth settings; cancelling just closes the
                // dialog.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpFind(String macData, int productId) {
        Intent intent = new Intent(this, DeviceFindActivity.class);
        // The find activity reads the "mac" extra to choose its device.
        intent.putExtra("mac", macData);
        intent.putExtra("pid", productId);
        startActivity(intent);
    }


    @Override
    protected void initListener() {
        // Each row passes its address, stored latitude and product id, so the location check needs
        // no further lookup.
        adapter.setOnItemClickListener((item) ->
                jumpFindIfLocated(item.getMac(), item.getDeviceInfo().getLatitude(), item.getProductId()));


        binding.ivBack.setOnClickListener(v -> finish());

        // 监听地图标记点击事件
        binding.bmap.getMap().setOnMarkerClickListener(marker -> {
            Bundle bd = marker.getExtraInfo();
            // 获取mac
            String mac = bd.getString("mac");
            viewModel.setCurrentDevice(mac);
            moveMap(marker.getPosition().latitude, marker.getPosition().longitude);
            return false;
        });

    }

    private void dealUserLocation() {
        Pair<Double, Double> myLocation = viewModel.getUserLocationLiveData().getValue();
        // Without a phone fix, the map and the location marker are left as they are.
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

        // Each location update re-centres the map on the phone at zoom 18.
        moveMap(myLocation.first, myLocation.second);

        // 设置定位数据, 只有先允许定位图层后设置数据才会生效
        binding.bmap.getMap().setMyLocationEnabled(true);
        binding.bmap.getMap().setMyLocationData(locData);

        Pair<Double, Double> deviceLocation = viewModel.getDeviceLocation();
        if (deviceLocation == null) return;
        LatLng point1 = new LatLng(myLocation.first, myLocation.second);
        LatLng point2 = new LatLng(deviceLocation.first, deviceLocation.second);

        // 计算两点之间的距离
        double distance = DistanceUtil.getDistance(point1, point2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.bmap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.bmap.onDestroy();
        binding.bmap.getMap().setMyLocationEnabled(false);
        // Location updates stop only here on this screen, matching the single start in initData.
        viewModel.stopLocation();
    }


}
