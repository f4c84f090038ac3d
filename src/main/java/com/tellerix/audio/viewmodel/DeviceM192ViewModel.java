/*
 * Bridges an earphone settings screen to a device model picked at construction: a JU_XING chip
 * gets DeviceM192ModelImpl, and any other chip gets DeviceM194ModelJLImpl. Most getters install a
 * model callback that posts replies into a LiveData, and the matching get and set methods send
 * requests through the model. A timed-shutdown countdown is kept in SpUtil under keys suffixed
 * with the current MAC, storing a start time and a duration, both in seconds. Separately, init
 * routes raw BLE bytes from BleManager into a queue that the read methods drain with a timeout,
 * decoding little-endian values; onCleared detaches that route and cleans the model.
 */
package com.tellerix.audio.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.EqPresetM192;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiM192Function;
import com.tellerix.audio.data.KeyConfig;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DeviceM192Model;
import com.tellerix.audio.model.DeviceM192ModelImpl;
import com.tellerix.audio.model.DeviceM194ModelJLImpl;
import com.selviro.lib.util.SpUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceM192ViewModel extends ViewModel {

    private static final String TAG = "DeviceM192ViewModel";


    private final DeviceM192Model model;

    private MutableLiveData<CommonOffOn> bluetoothBroadcastLiveData;
    private MutableLiveData<Long> durationLiveData;
    private final MutableLiveData<Integer> batteryLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> playSettingLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> versionLiveData = new MutableLiveData<>();
    private final MutableLiveData<CommonEqInfo> eqUiLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> connectStateLiveData = new MutableLiveData<>();

    /**
     * Filled by onBluetoothDataReceived and drained in FIFO order by readByte, readData, readInt
     * and readShort. A LinkedBlockingQueue created without a capacity is bounded only by
     * Integer.MAX_VALUE.
     */
    private final BlockingQueue<Byte> readQueue = new LinkedBlockingQueue<>();

    /**
     * The timeout applies to each byte separately, so readData of n slowly arriving bytes can
     * block for up to n seconds.
     */
    private static final int READ_TIMEOUT = 1000; // 1 segundo

    private final MutableLiveData<Integer> timeLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<KeyConfig>> keyConfigsLiveData = new MutableLiveData<>();

    /**
     * Captured once at construction, so the SpUtil duration keys keep using this MAC even if the
     * current device changes later.
     */
    private final String currentMac = DeviceManager.getInstance().getCurrentMac();

    public MutableLiveData<Boolean> getConnectStateLiveData() {
        // Each call replaces the model's connect callback. The same pattern holds for the battery,
        // EQ, play-setting, time and key-config getters.
        model.setConnectCallBack(connected->connectStateLiveData.postValue(connected));
        return connectStateLiveData;
    }

    public MutableLiveData<Integer> getBatteryLiveData() {
        model.setBatteryCallback(battery->batteryLiveData.postValue(battery));

        return batteryLiveData;


    }
    public MutableLiveData<String> getVersionLiveData() {
        model.getVersion();
        model.setVersionCallback(version->versionLiveData.postValue(version));

        return versionLiveData;
    }
    /**
     * Chooses the model implementation from the current chip. The battery request is sent right
     * away, and its reply is posted through the callback that getBatteryLiveData installs.
     */
    public DeviceM192ViewModel() {

        if(DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JU_XING)
        {
            model =  new DeviceM192ModelImpl();
        }
        else {
            model = new DeviceM194ModelJLImpl();
        }



        model.getBattery();
    }


    public MutableLiveData<CommonEqInfo> getEqUiLiveData() {

        model.setEqInfoListener(objects -> eqUiLiveData.postValue(objects));
        return eqUiLiveData;
    }

    public MutableLiveData<Integer> getPlaySettingLiveData() {
        model.setPlaySettingCallback(setting->playSettingLiveData.postValue(setting));
        return playSettingLiveData;
    }

    public MutableLiveData<Integer> getTimeLiveData() {

        model.setTimedShutdownCallback(time->timeLiveData.postValue(time));

        return timeLiveData;
    }

    public MutableLiveData<Long> getDurationLiveData() {

        if (durationLiveData == null) {
            // The field is assigned before checkDuration runs. checkDuration can reach
            // saveDuration, then fetchDuration, then this getter again, and the non-null field
            // stops that from looping.
            durationLiveData = new MutableLiveData<>();
            checkDuration();
        }
        return durationLiveData;
    }

    /**
     * Times are in seconds. With start 1000, duration 300 and now 1400, 400 > 300, so both values
     * are reset to 0 and 0 is posted. Missing keys default to "0", which also resets and posts 0.
     * While the countdown is still running, nothing is posted here.
     */
    public void checkDuration() {
        String startTimeSaved = SpUtil.getInstance().getString("STOP_PLAY_START_TIME_"+currentMac, String.valueOf(0));
        long startTime = Long.parseLong(startTimeSaved);
        String durationSaved = SpUtil.getInstance().getString("STOP_PLAY_DURATION_"+currentMac, String.valueOf(0));
        long duration = Long.parseLong(durationSaved);
        if((System.currentTimeMillis()/1000 - startTime)>duration)
        {
            saveDuration(0,0);
        }

    }
    public void saveDuration(long startTime,long duration) {
        SpUtil.getInstance().putString("STOP_PLAY_START_TIME_"+currentMac,String.valueOf(startTime));
        SpUtil.getInstance().putString("STOP_PLAY_DURATION_"+currentMac, String.valueOf(duration));
        fetchDuration();
    }
    public void fetchDuration() {
        String startTimeSaved = SpUtil.getInstance().getString("STOP_PLAY_START_TIME_"+currentMac, String.valueOf(0));
        long startTime = Long.parseLong(startTimeSaved);
        String durationSaved = SpUtil.getInstance().getString("STOP_PLAY_DURATION_"+currentMac, String.valueOf(0));
        long duration = Long.parseLong(durationSaved);
        // Remaining seconds equal the saved end time minus now; for example, 1000 + 600 - 1200 =
        // 400. Values past the end are posted as 0.
        long currentDuration = startTime + duration - System.currentTimeMillis()/1000;
        if(currentDuration<0)
        {
            getDurationLiveData().postValue(0L);
        }
        else {
            getDurationLiveData().postValue(currentDuration);
        }
    }

    public void setDeviceName(String name, DeviceM192Model.IDataCallback<Boolean> callback) {
        model.setDeviceName(name,callback);
    }

    public MutableLiveData<String> getDeviceNameLiveData() {
        if (deviceNameLiveData == null) {
            deviceNameLiveData = new MutableLiveData<>();
            // The name listener is installed only once, when the LiveData is first created.
            model.setDeviceNameListener(s->deviceNameLiveData.postValue(s));
        }
        return deviceNameLiveData;
    }
    private MutableLiveData<String> deviceNameLiveData;
    public void getDeviceName() {
        model.getDeviceName();
    }



    public MutableLiveData<CommonOffOn> getBluetoothBroadcastLiveData() {

        if (bluetoothBroadcastLiveData == null) {
            bluetoothBroadcastLiveData = new MutableLiveData<>();
            // The broadcast callback is likewise installed only once, on first creation.
            model.setBluetoothBroadcastCallback(commonOffOn->bluetoothBroadcastLiveData.postValue(commonOffOn));

        }
        return bluetoothBroadcastLiveData;
    }

    public void getBluetoothBroadcast() {
        model.getBluetoothBroadcast();
    }

    public void setBluetoothBroadcast(CommonOffOn commonOffOn) {
        model.setBluetoothBroadcast(commonOffOn);
    }
    public void getTimedShutdown() {
        model.getTimedShutdown();
    }
    /**
     * Maps the function code to minutes: 0 is 5, 1 is 10, 2 is 30, 3 is 60, and any other code is
     * 0. The minutes are then converted to seconds and saved as a countdown starting now; for
     * example, 0x02 gives 1800 seconds. The device itself receives the raw code, not the minutes.
     */
    public void setTimedShutdown(int functionType) {
        int duration = 0;
        switch (functionType) {
            case 0x00:
                duration = 5;
                break;
            case 0x01:
                duration = 10;
                break;
            case 0x02:
                duration = 30;
                break;
            case 0x03:
                duration = 60;
                break;
            default:
                duration = 0;
                break;
        }
        duration = duration * 60;
        saveDuration(System.currentTimeMillis()/1000,duration);
        model.setTimedShutdown(functionType);
    }
    public void getEq() {
        model.getEq();
    }
    public void setEqPreset(EqPresetM192 preset) {
        model.setSettingEQ(preset);
    }

    public void setEqCustom(int index) {
        model.setCustomEq(index);
    }

    public void getWorkMode() {
        model.getWorkMode();
    }
    public void setWorkMode(int index) {
        model.setWorkMode(index);
    }


    public void getBattery() {
        model.getBattery();
    }

    public void setUpTheNextSong(int index) {
        model.setUpTheNextSong(index);
    }
    public void setPlayerSetting(int index) {
        model.setPlayerSetting(index);
    }
    public void getPlayerSetting() {
        model.getPlayerSetting();
    }
    public void shutdown() {
        model.shutdown();
    }
    public void disConnect() {
        model.disConnect();
    }


    public void getKeySet(){
        model.getKeySet();
    }
    public void setKey(DeviceSide deviceSide, UiAction action, UiM192Function function){
        model.setKey(deviceSide,action,function);
    }
    public void getAncMode(){
        model.getAncMode();
    }

    public void setAncMode(AncMode ancMode){
        model.setAncMode(ancMode);
    }
    public void saveEqData(int index,float [] data){
        model.saveEqData(index,data);
    }
    public void setEq(float [] data){
        model.setEq(data);
    }

    public LiveData<List<KeyConfig>> getKeyConfigsLiveData(){
        model.setKeyConfigCallback(keyConfigs->keyConfigsLiveData.postValue(keyConfigs));
        return keyConfigsLiveData;
    }



    /**
     * Sends data over Bluetooth
     * @param data The data to send as a byte array
     * @throws Exception If there's an error sending data
     */
    public void sendData(byte[] data) throws Exception {
        // Null or empty data is ignored without writing anything.
        if (data == null || data.length == 0) {
            return;
        }
      
        
        Log.d(TAG, "Send data length: " + data.length);
        
        BleManager.getInstance().writeCommonData(data);
    }
    
    /**
     * Reads a single byte from Bluetooth
     * @return The byte read as an integer
     * @throws Exception If there's an error reading data or timeout occurs
     */
    public int readByte() throws Exception {
        // Waits up to READ_TIMEOUT for the next queued byte. The mask makes the result 0 to 255,
        // so a byte of -1 is returned as 255.
        Byte b = readQueue.poll(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        if (b == null) {
            throw new Exception("Read timeout");
        }
        return b & 0xFF; // Convert to unsigned integer
    }
    
    /**
     * Reads multiple bytes from Bluetooth
     * @param buffer The buffer to store the read data
     * @param offset The offset in the buffer to start storing data
     * @param length The number of bytes to read
     * @return The number of bytes actually read, fewer if a timeout occurs
     * @throws Exception If interrupted while waiting for data
     */
    public int readData(byte[] buffer, int offset, int length) throws Exception {
        // Invalid arguments read nothing and return 0.
        if (buffer == null || offset < 0 || length <= 0) {
            return 0;
        }
        
        int bytesRead = 0;
        // Stops at the first timeout and returns how many bytes were stored. Those bytes have
        // already been taken from the queue.
        for (int i = 0; i < length; i++) {
            Byte b = readQueue.poll(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            if (b == null) {
                // Timeout occurred
                break;
            }
            buffer[offset + i] = b;
            bytesRead++;
        }
        
        return bytesRead;
    }
    
    /**
     * Reads a 32-bit integer from Bluetooth
     * @return The integer value read
     * @throws Exception If there's an error reading data or timeout occurs
     */
    public int readInt() throws Exception {
        byte[] intBytes = new byte[4];
        // On a short read, the bytes already taken are dropped and an exception is thrown instead.
        int bytesRead = readData(intBytes, 0, 4);
        
        if (bytesRead < 4) {
            throw new Exception("Failed to read int value");
        }
        
        // Little-endian: bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
        return ((intBytes[3] & 0xFF) << 24) |
               ((intBytes[2] & 0xFF) << 16) |
               ((intBytes[1] & 0xFF) << 8) |
               (intBytes[0] & 0xFF);
    }
    
    /**
     * Reads a 16-bit short from Bluetooth
     * @return The short value read
     * @throws Exception If there's an error reading data or timeout occurs
     */
    public short readShort() throws Exception {
        byte[] shortBytes = new byte[2];
        int bytesRead = readData(shortBytes, 0, 2);
        
        if (bytesRead < 2) {
            throw new Exception("Failed to read short value");
        }
        
        // Little-endian: bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF cast to short give -1.
        return (short) (((shortBytes[1] & 0xFF) << 8) | (shortBytes[0] & 0xFF));
    }
    
    /**
     * Flushes the Bluetooth input buffer
     */
    public void flush() {
        // Discards every byte received but not yet read.
        readQueue.clear();
    }
    
    /**
     * Callback method to receive data from Bluetooth device
     * @param data The received data
     */
    public void onBluetoothDataReceived(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        
        Log.d(TAG, "Received bluetooth data, length: " + data.length);
        
        // Add received bytes to the queue
        for (byte b : data) {
            // Bytes are queued in arrival order, so reads see them in the order the device sent
            // them.
            readQueue.offer(b);
        }
    }
    
    /**
     * Registers the data receive callback with BleManager
     */
    public void init() {
       
        
        // The queue receives nothing until this is called, so reads made before init only time
        // out.
        BleManager.getInstance().setDataReceiveCallback(this::onBluetoothDataReceived);
         
    }

    @Override
    protected void onCleared() {
        super.onCleared();


        // Detaches the callback before flushing, so no bytes arrive after the queue is cleared.
        BleManager.getInstance().setDataReceiveCallback(null);
        
        
        flush();
        
        
        model.onClean();
    }
}
