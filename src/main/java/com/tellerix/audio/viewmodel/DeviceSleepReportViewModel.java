/*
 * Exposes three streams from the sleep-report model as LiveData: connection status, sleep
 * detection records and a finished flag. It also forwards the requests that produce them. Each
 * getter creates its LiveData and registers the matching model listener on its first call only.
 * Calling the getters before getConnectStatus or getSleepRecord makes sure this class has a
 * listener in place when the model reports.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.model.DeviceSleepReportModel;
import com.tellerix.audio.model.DeviceSleepReportModelYsImpl;

public class DeviceSleepReportViewModel extends ViewModel {
    private final DeviceSleepReportModel model;
    private MutableLiveData<Boolean> connectStatusLiveData;
    private MutableLiveData<SleepDetectionInfo> sleepDetectionDataLiveData;
    private MutableLiveData<Boolean> sleepDataFinishLiveData;

    public DeviceSleepReportViewModel() {
        // The model is always the YS implementation; connection type and chip are not consulted.
        model = new DeviceSleepReportModelYsImpl();
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        // Hands cleanup to the model when the ViewModel is cleared.
        model.onClean();
    }
    public MutableLiveData<Boolean> getConnectStatusLiveData() {
        if (connectStatusLiveData == null) {
            connectStatusLiveData = new MutableLiveData<>();
            // postValue lets the model call back on any thread. Values posted before the main
            // thread runs collapse to the last one.
            model.setConnectStatusListener(new DeviceSleepReportModel.IDataCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    connectStatusLiveData.postValue(aBoolean);
                }
            });
        }
        return connectStatusLiveData;
    }

    public void getConnectStatus() {
        // The status comes back only through the listener set in getConnectStatusLiveData, not as
        // a return value.
        model.getConnectStatus();
    }

    public MutableLiveData<SleepDetectionInfo> getSleepDetectionDataLiveData() {
        if (sleepDetectionDataLiveData == null) {
            sleepDetectionDataLiveData = new MutableLiveData<>();
            // Each detection record the model reports is posted as one LiveData value. Observers
            // that fall behind see only the most recent record, because postValue keeps the latest
            // value.
            model.setSleepDetectionDataListener(new DeviceSleepReportModel.IDataCallback<SleepDetectionInfo>() {
                @Override
                public void onResult(SleepDetectionInfo sleepDetectionInfo) {
                    sleepDetectionDataLiveData.postValue(sleepDetectionInfo);
                }
            });
        }
        return sleepDetectionDataLiveData;
    }

    public MutableLiveData<Boolean> getSleepDataFinishLiveData() {
        if (sleepDataFinishLiveData == null) {
            sleepDataFinishLiveData = new MutableLiveData<>();
            // This listener is separate from the detection stream, and it posts whatever Boolean
            // the model reports, false included.
            model.setSleepDataFinishListener(new DeviceSleepReportModel.IDataCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    sleepDataFinishLiveData.postValue(aBoolean);
                }
            });
        }
        return sleepDataFinishLiveData;
    }

    public void getSleepRecord() {
        // Results arrive through the detection and finish LiveData, so both getters should have
        // run first for them to reach observers.
        model.getSleepRecord();
    }
}
