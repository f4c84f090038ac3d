/*
 * Fetches the ringtone list from the YSLink audio device client and converts each entry to
 * RingtonesData for the stored callback. No listener is registered, so the constructor and onClean
 * do nothing.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.response.RingtonesData;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示音设置相关的数据
 */
public class Ringtones2ModelYsImpl implements Ringtones2Model {

    private static final String TAG = "Ringtones2ModelYsImpl";

    private final AudioDeviceClient audioDevice = YSLink.get().audio();

    private IDataCallback<List<RingtonesData>> ringtonesDataListCallback;

    public Ringtones2ModelYsImpl() {

    }

    @Override
    public void onClean() {

    }

    @Override
    public void setRingtonesDataListListener(IDataCallback<List<RingtonesData>> ringtonesDataListCallback){
        this.ringtonesDataListCallback=ringtonesDataListCallback;
    }

    @Override
    public void getRingtonesDataList() {
        audioDevice.getRingtoneList().onResult(ringtoneInfos -> {
            // A null or empty reply never reaches the callback, rather than arriving as an empty
            // list.
            if (ringtoneInfos == null || ringtoneInfos.isEmpty()) return;

            List<RingtonesData> ringtonesDataList = new ArrayList<>();
            for (RingtoneInfo ringtoneInfo : ringtoneInfos) {
                RingtonesData ringtonesData = new RingtonesData();
                // The ringtone number becomes a decimal string id; for example, 3 becomes "3".
                ringtonesData.setId(String.valueOf(ringtoneInfo.getRingtoneNum()));
                ringtonesData.setName(ringtoneInfo.getRingtoneName());
                ringtonesDataList.add(ringtonesData);
            }

            // The callback is read when the reply arrives, so one set after the request but before
            // the reply still receives the list.
            if(ringtonesDataListCallback != null) ringtonesDataListCallback.onResult(ringtonesDataList);
        }, null);
    }

}
