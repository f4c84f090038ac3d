/*
 * Lets the user pick one of four auto power-off durations for the current device, or clear the
 * choice. The selected row index is stored in spModel under the device MAC and sent through
 * setTimedShutdown, with -1 meaning none. The device's reported index replaces the stored one when
 * getTimeLiveData delivers it. A Bluetooth listener closes the screen on disconnect and is removed
 * in onDestroy.
 */
package com.tellerix.audio.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.ActivityAutoPowerOffBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.TimeListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;

import java.util.List;

public class AutoPowerOffActivity extends BaseActivity<ActivityAutoPowerOffBinding> {
    private DeviceM192ViewModel viewModel;

    private TimeListAdapter adapter;
    private String mac;
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;
    @Override
    protected ActivityAutoPowerOffBinding getViewBinding() {
        return ActivityAutoPowerOffBinding.inflate(getLayoutInflater());
    }
    List<String> timeLabels ;
    @Override
    protected void initView() {
        mac = DeviceManager.getInstance().getCurrentMac();
        // -1 starts the list with no row selected.
        adapter = new TimeListAdapter(-1);
        timeLabels = List.of(getString(R.string.min_5),getString(R.string.min_10),getString(R.string.min_30),getString(R.string.min_60));
        binding.rvTimeList.setAdapter(adapter);
        adapter.submitList(timeLabels);
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener(){
            @Override
            public void onConnectionChange(BluetoothDevice device, int state) {
                super.onConnectionChange(device, state);
                // A state of 10 or STATE_DISCONNECTED closes the screen.
                if(10 == state || state == BluetoothProfile.STATE_DISCONNECTED){
                    finish();
                }
            }
        };
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);
        // Shows the index stored for this MAC straight away, or -1 when nothing is stored, until
        // the device answers.
        Integer data = (Integer) spModel.getData(mac, -1);
        adapter.setIndex(data);
    }

    @Override
    protected void initData() {
        // The device's answer overrides the locally stored index shown in initView.
        viewModel.getTimeLiveData().observe(this,index ->{
            adapter.setIndex(index);
        });
        viewModel.getTimedShutdown();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        // Tapping the selected row clears the choice to -1; any other row becomes selected. Both
        // paths save the index locally and send it to the device.
        adapter.setOnItemClickListener((position) -> {
            if(adapter.getIndex() == position){
                adapter.setIndex(-1);
                spModel.putData(mac,-1);
                viewModel.setTimedShutdown(-1);
            }else {
                adapter.setIndex(position);
                spModel.putData(mac,position);
                viewModel.setTimedShutdown(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops a closed screen from receiving Bluetooth events.
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
    }

}
