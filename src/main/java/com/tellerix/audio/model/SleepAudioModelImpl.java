/*
 * Implements the sleep-audio model on top of the shared BLE manager. Request methods check that a
 * current product exists and write a command frame through BleManager. Replies come back later
 * through onBleDataNotify, which parses them and hands each result to the listener the caller
 * registered with the matching setter. Connection changes for the current device go to the
 * connect-status listener. Separately, packagingSleepAudio builds an OTA theme image from the
 * chosen audio items on a background thread and writes it to the app's private files directory.
 * Set listeners before sending the request whose reply they should receive, because unset
 * listeners drop results.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.CommonMsg;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DiySleepAudioItem;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ota.ImageType;
import com.tellerix.audio.ota.OTAFile;
import com.tellerix.audio.util.HexUtils;
import com.tellerix.audio.util.RawResourceMapper;
import com.google.gson.Gson;
import com.selviro.lib.util.ByteUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SleepAudioModelImpl extends BleManager.IBleEventListener implements SleepAudioModel {

    /**
     * Fixed width of the name field in each 23-byte list entry; shorter names are padded with zero
     * bytes when sent.
     */
    private static final int NAME_BYTE_LENGTH = 20;
    private static final String TAG = "DeviceModelImpl";

    /**
     * Each listener field holds one callback that its setter replaces; while it is null, the
     * matching result is discarded or never computed.
     */
    private IDataCallback<SleepAudioInfo> sleepAudioInfoCallback;
    private IDataCallback<SleepAudioStatusInfo> sleepAudioStatusInfoCallback;
    private IDataCallback<Boolean> connectStatusCallback;
    /**
     * Filled asynchronously by getProductInfo when the server answers with error code 0, and stays
     * null until then.
     */
    private ProductInfo productInfo;

    /**
     * Registers with the shared BleManager here, so BLE notifications reach this instance from
     * construction on, until onClean.
     */
    public SleepAudioModelImpl() {
        BleManager.getInstance().addBleEventListener(this);
    }

    @Override
    public void getConnectStatus() {
        // Results are delivered only through the callback, so without a registered listener there
        // is nothing to do.
        if (connectStatusCallback == null) {
            return;
        }
        DeviceInfo info = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (info == null) {
            connectStatusCallback.onResult(false);
            return;
        }
        // A product id that maps to no known Product counts as disconnected, the same as a missing
        // device.
        Product product = Product.getProductById(info.getProductId());
        if (product == null) {
            connectStatusCallback.onResult(false);
            return;
        }
        connectStatusCallback.onResult(BleManager.getInstance().isBleConnected(info.getBleMac()));
    }

    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> callback) {
        connectStatusCallback = callback;
    }

    @Override
    public void factoryReset() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // A current device and a current product are both required; without them the reset command
        // is not sent and no result is reported.
        if (product == null || deviceInfo == null) {
            return;
        }
        byte[] bytes = BleSleepCommand.setFactoryDataReset();
        BleManager.getInstance().writeCommonData(bytes);
    }

    @Override
    public void getSleepAudioList() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        byte[] bytes = BleSleepCommand.getSleepAudioList();
        // The reply arrives later through onBleDataNotify and goes to the sleep-audio info
        // listener.
        BleManager.getInstance().writeCommonData(bytes);
    }

    @Override
    public void setSleepAudioList(SleepAudioInfo sleepAudioInfo) {

        if (sleepAudioInfo == null) {
            return;
        }

        try {
            // The payload has room for four entries of 23 bytes each (index, switch, tone id,
            // 20-byte name); unused slots stay zero.
            byte[] sleepAudiosBytes = new byte[92];
            int index = 0;
            List<SleepAudioItem> audios = sleepAudioInfo.getSleepAudioItems();
            if (audios == null) {
                return;
            }
            LogUtil.info("AppLog", "jol----sleepAudioItems:" + new Gson().toJson(audios));
            for (SleepAudioItem audio : audios) {
                // Stops before overflowing: after four entries index is 92, and 92 + 23 exceeds
                // 92, so a fifth item and any after it are dropped.
                if (index + 23 > 92) {
                    break;
                }
                // The string index must parse as an integer; a non-numeric value throws, is caught
                // below, and no command is sent.
                sleepAudiosBytes[index] = (byte) Integer.parseInt(audio.getIndex());
                sleepAudiosBytes[index + 1] = (byte) audio.getSwitchSleepAudio();
                sleepAudiosBytes[index + 2] = (byte) audio.getToneId();
                byte[] nameBytes = HexUtils.stringToBytesSafe(audio.getName());
                // Names longer than 20 bytes are cut; shorter ones leave the rest of the name
                // field zero, and the reader trims those zeros.
                System.arraycopy(nameBytes, 0, sleepAudiosBytes, index + 3, Math.min(nameBytes.length, 20));
                index += 23;
            }
            LogUtil.info(TAG, "jol sleepAudioItems data:" + sleepAudiosBytes.length + "    " + ByteUtil.bytesToHexString(sleepAudiosBytes));
            byte[] bytes = BleSleepCommand.setSleepAudioList(sleepAudiosBytes);
            BleManager.getInstance().writeCommonData(bytes);
        } catch (Exception e) {
            LogUtil.info(TAG, "jol sleepAudioItems exception:" + e.getMessage());
        }
    }

    @Override
    public void setSleepAudioInfoListener(IDataCallback<SleepAudioInfo> callback) {
        sleepAudioInfoCallback = callback;
    }

    @Override
    public void setSleepAudioStatus(int index, SleepAudioStatus status) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        // The device's answer, if any, arrives through onBleDataNotify as a set-status message.
        byte[] bytes = BleSleepCommand.setSleepAudioStatus(index, status);
        BleManager.getInstance().writeCommonData(bytes);
    }

    @Override
    public void getSleepAudioStatus() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        byte[] bytes = BleSleepCommand.getSleepAudioStatus();
        BleManager.getInstance().writeCommonData(bytes);
    }

    @Override
    public void setSleepAudioStatusInfoListener(IDataCallback<SleepAudioStatusInfo> callback) {
        sleepAudioStatusInfoCallback = callback;
    }

    @Override
    public void onBleConnectionChange(BluetoothDevice device, int status) {
        super.onBleConnectionChange(device, status);
        // Events for any device other than the current one are ignored.
        if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac())) {
            return;
        }
        // A disconnect updates the shared device info before the listener runs, so later queries
        // see it; connected states are not reported here.
        if (status == BluetoothProfile.STATE_DISCONNECTED) {
            DeviceManager.getInstance().getCurrentDeviceInfo().setConnected(false);
        }
        if (connectStatusCallback == null) {
            return;
        }
        if (status == BluetoothProfile.STATE_DISCONNECTED) {
            connectStatusCallback.onResult(false);
        }
    }

    @Override
    public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] value) {
        super.onBleDataNotify(device, serviceType, value);
        // Unlike connection events, data notifications are not filtered by device address; each
        // non-empty message is dispatched by command id, and unknown ids are ignored.
        CommonMsg msg = new CommonMsg(value);
        if (msg.getData().length == 0) {
            return;
        }
        byte cmdId = msg.getCommandId();

        switch (cmdId) {
            case BleSleepCommand.COMMAND_ID_GET_SLEEP_LIST:
                // 获取睡眠列表
                notifyGetSleepList(msg.getData());
                break;
            case BleSleepCommand.COMMAND_ID_SET_SLEEP_STATUS:
                // 设置当前睡眠
                LogUtil.info(TAG, "SleepAudioStatus:" + value.length + "    " + ByteUtil.bytesToHexString(value));
                notifySetSleepAudioStatus(msg.getData());
                break;
        }
    }

    /**
     * 获取睡眠列表
     */
    private void notifyGetSleepList(byte[] data) {
        if (data == null) {
            return;
        }
        LogUtil.info(TAG, "notifyGetSleepList:" + data.length + "    " + ByteUtil.bytesToHexString(data));
        SleepAudioInfo info = new SleepAudioInfo();
        // Only a full 92-byte payload is parsed; any other length still notifies the listener,
        // with an info whose items were never set.
        if (data.length == 92) {
           //SleepAudioData(index:1byte + SwitchSleepAudio:1byte + ToneID:1byte + SleepAudioName:20bytes) *4 =92 bytes
            List<SleepAudioItem> sleepAudios = getSleepAudios(data);
            info.setSleepAudioItems(sleepAudios);
        }
        if (sleepAudioInfoCallback != null) {
            sleepAudioInfoCallback.onResult(info);
        }
    }

    /**
     * 获取睡眠状态
     */
    private void notifySetSleepAudioStatus(byte[] data) {
        if (data == null) {
            return;
        }
        LogUtil.info(TAG, "notifySetSleepAudioStatus:" + data.length + "    " + ByteUtil.bytesToHexString(data));
        SleepAudioStatusInfo info = new SleepAudioStatusInfo();
        // A status reply is exactly two bytes, the slot index and then the status code; any other
        // length delivers an info with nothing set.
        if (data.length == 2) {
            info.setIndex(data[0]);
            info.setStatus(SleepAudioStatus.valueOf(data[1]));
        }
        if (sleepAudioStatusInfoCallback != null) {
            sleepAudioStatusInfoCallback.onResult(info);
        }
    }

    @Override
    public void onClean() {
        // After this call no BLE events reach the instance; the registered callbacks are kept, not
        // cleared.
        BleManager.getInstance().removeBleEventListener(this);
    }

    /**
     * Splits a list payload into 23-byte entries; for 92 bytes the offsets are 0, 23, 46 and 69,
     * giving four items, and the loop ends at 92.
     */
    private List<SleepAudioItem> getSleepAudios(byte[] data) {
        if (data == null) {
            return null;
        }

        List<SleepAudioItem> sleepAudioItems = new ArrayList<>();
        int offset = 0;
        int itemSize = 23; // 1 byte (index) + 1 byte (SwitchSleepAudio) + 1 byte (ToneID) + 20 bytes (SleepAudioName)

        while (offset < data.length) {
            // True when fewer than 23 bytes remain from offset; for example, 100 bytes leave 8 at
            // offset 92, so that tail is logged and skipped.
            if (offset + itemSize - 1 >= data.length) {
                // 当前数据不足以构成一个完整的SleepAudioItem，结束循环
                LogUtil.info(TAG, "Data too short to parse a complete SleepAudioItem at index: " + offset);
                break;
            }

            SleepAudioItem item = new SleepAudioItem();
            byte b = data[offset];
            // The index byte is signed, so values above 127 come out negative in the string.
            item.setIndex(String.valueOf(b));
            item.setSwitchSleepAudio(data[offset + 1]);
            item.setToneId(data[offset + 2]);

            byte[] sleepAudioNameBytes = new byte[NAME_BYTE_LENGTH];
            System.arraycopy(data, offset + 3, sleepAudioNameBytes, 0, NAME_BYTE_LENGTH);

            // 过滤末尾的00值
            int nameLength = NAME_BYTE_LENGTH;
            // Drops trailing zero padding, so a four-byte name followed by sixteen zeros keeps
            // length 4; zeros inside the name are kept.
            while (nameLength > 0 && sleepAudioNameBytes[nameLength - 1] == 0) {
                nameLength--;
            }

            byte[] finalSleepAudioNameBytes = new byte[nameLength];
            System.arraycopy(sleepAudioNameBytes, 0, finalSleepAudioNameBytes, 0, nameLength);

            // The name bytes are converted to hex and back to become the item's text.
            item.setName(HexUtils.hexToString(HexUtils.bytesToHex(finalSleepAudioNameBytes)));

            sleepAudioItems.add(item);

            offset += itemSize;
        }

        return sleepAudioItems;
    }

    @Override
    public void packagingSleepAudio(Context context, String cloudVersion, List<SleepAudioItem> sleepAudioItems, OnPackagingCompleteListener listener) {
        // All the work runs on a new thread, so the listener is called on that thread, not the
        // caller's; any exception, including one from a null item list, reaches the outer catch
        // and reports failure.
        new Thread(() -> {
            try {
            //1.校验资源列表
            List<SleepAudioItem> audioItems = sleepAudioItems.stream()
                    .filter(item -> {
                        // DIY items are kept only if they have a non-empty file path; other items
                        // are kept only if their tone id maps to a bundled raw resource, where -1
                        // means no mapping.
                        if (item instanceof DiySleepAudioItem) {
                            DiySleepAudioItem diySleepAudioItem = (DiySleepAudioItem) item;
                            if (diySleepAudioItem.getFilePath() == null || diySleepAudioItem.getFilePath().isEmpty()) {
                                return false;
                            }
                            return true;
                        }
                        int rawResIdByToneId = RawResourceMapper.getRawResIdByToneId(item.getToneId());
                        if (rawResIdByToneId == -1) {
                            return false;
                        }
                        return true;
                    }) // 过滤条件
                    .collect(Collectors.toCollection(ArrayList::new)); // 收集到新的ArrayList中
            //2.生成配置信息
            List wavInfoList = RawResourceMapper.buildWavInfoList(context, audioItems);
            List toneInfos = RawResourceMapper.buildToneInfoList(audioItems);
            LogUtil.info(TAG, "WavInfo:" + wavInfoList.size() + "    " + new Gson().toJson(wavInfoList));
            LogUtil.info(TAG, "ToneInfo:" + toneInfos.size() + "    " + new Gson().toJson(toneInfos));
            //3.拼接睡眠音频文件
            byte[] bytes = OTAFile.replaceTheme(24, wavInfoList, toneInfos);
            LogUtil.info(TAG, "startOTA productInfo.cloudVersion = " + cloudVersion);
            // The cloud version is turned into a number and raised to at least 35; for example,
            // "1.0.20" gives 20, which becomes 35, while "1.1.2" gives 258 and is kept.
            int currentVersionInt = parseVersion2(cloudVersion);
            LogUtil.info(TAG, "startOTA parseVersion2 = " + currentVersionInt);
            if (35 >= currentVersionInt) {
                currentVersionInt = 35;
            }
            String currentVersion = String.valueOf(currentVersionInt);
            OTAFile file = new OTAFile(bytes, 258, 0, currentVersionInt, ImageType.THEME0);

            //生成文件到应用内部存储
            String option = "ota";
            String resultString = "test";
            // With version 35 the name is sleep_audio_upgrade_ota_35_test.bin, so a later run with
            // the same version replaces the earlier file.
            String fileName = String.format(Locale.ENGLISH, "sleep_audio_upgrade_%s_%s_%s", option, currentVersion, resultString) + ".bin";
            File localFile = new File(ContextUtil.getAppContext().getFilesDir(), fileName);
            // openFileOutput writes into getFilesDir under the same bare name, which is why only
            // that name is passed to the listener; MODE_PRIVATE truncates any existing content.
            try (FileOutputStream outputStream = ContextUtil.getAppContext().openFileOutput(localFile.getName(), Context.MODE_PRIVATE)) {
                outputStream.write(file.getBytes());
                listener.onPackagingComplete(true, fileName, null);
            } catch (Exception e) {
                listener.onPackagingComplete(false, null, e);
                LogUtil.error("AppLog", "jol----error:" + e.getMessage());
            }
            } catch (Exception ex) {
                LogUtil.error("AppLog", "jol----error:" + ex.getMessage());
                listener.onPackagingComplete(false, null, ex);
            }
        }).start();
    }

    /**
     * Fetches info for the current product and stores it in productInfo only on an HTTP success
     * whose body has error code 0; any other outcome leaves the field unchanged and is at most
     * logged.
     */
    private void getProductInfo() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct == null) {
            return;
        }
        WookApi.create().getProductInfo(String.valueOf(currentProduct.getProductId())).enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                if (response.isSuccessful()) {
                    ProductInfoResponse response1 = response.body();
                    if (response1 == null) {
                        return;
                    }
                    if (response1.getErrorCode() == 0) {
                        LogUtil.info(TAG, "getProductInfo " + response1);
                        ProductInfo data = response1.getData();
                        productInfo = data;
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductInfoResponse> call, Throwable t) {
                LogUtil.info(TAG, "getProductInfo error = " + t);

            }
        });
    }

    /**
     * Reads the second and third dot-separated parts as the high and low bytes and ignores the
     * first; for example, "2.3.4" gives 3 << 8 | 4 = 772. A null string or fewer than three parts
     * gives 0, and a non-numeric part throws NumberFormatException.
     */
    private int parseVersion2(String version) {
        if (version == null) {
            return 0;
        } else {
            String[] versions = version.split("\\.");
            if (versions.length < 3) {
                return 0;
            } else {
                int major = Integer.parseInt(versions[1]);
                int minor = Integer.parseInt(versions[2]);
                return major << 8 | minor;
            }
        }
    }
}
