/*
 * Supplies the UI with the list of ringtones. The constructor creates a Ringtones2ModelYsImpl, and
 * getRingtonesDataList asks it to load the data. Results arrive through a model listener and are
 * posted to a LiveData that is created on first access.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.data.response.RingtonesData;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.Ringtones2Model;
import com.tellerix.audio.model.Ringtones2ModelYsImpl;

import java.util.List;

public class Ringtones2ViewModel extends ViewModel {

    private final Ringtones2Model model;
    private MutableLiveData<List<RingtonesData>> ringtonesDataListLiveData;

    public Ringtones2ViewModel() {
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK) {
            model = new Ringtones2ModelYsImpl();
        } else {
            model = new Ringtones2ModelYsImpl();
        }
    }

    public MutableLiveData<List<RingtonesData>> getRingtonesDataListLiveData() {
        if (ringtonesDataListLiveData == null) {
            ringtonesDataListLiveData = new MutableLiveData<>();
            // The listener is registered once, on the first call to this getter. postValue lets
            // the model deliver its list from any thread.
            model.setRingtonesDataListListener(new Ringtones2Model.IDataCallback<List<RingtonesData>>() {
                @Override
                public void onResult(List<RingtonesData> ringtonesDataList) {
                    ringtonesDataListLiveData.postValue(ringtonesDataList);
                }
            });
        }
        return ringtonesDataListLiveData;
    }

    public void getRingtonesDataList() {
        model.getRingtonesDataList();
    }

}
