/*
 * Exposes the device light mode to the UI. Each ViewModel creates its own model and passes read
 * and write requests straight to it. The model's results are pushed into a LiveData that is
 * created on first use, and onCleared releases the model.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.protocol.LightMode;
import com.tellerix.audio.model.LightSettingModel;
import com.tellerix.audio.model.LightSettingModelImpl;

public class LightSettingViewModel extends ViewModel {

    private final LightSettingModel model;
    private MutableLiveData<LightMode> lightModeLiveData;

    public LightSettingViewModel() {
        model = new LightSettingModelImpl();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }

    /**
     * The model listener is registered only on the first call, so it is set once. postValue lets
     * the model report a result from any thread.
     */
    public MutableLiveData<LightMode> getLightModeLiveData() {
        if (lightModeLiveData == null) {
            lightModeLiveData = new MutableLiveData<>();
            model.setLightModeListener(new LightSettingModel.IDataCallback<LightMode>() {
                @Override
                public void onResult(LightMode lightMode) {
                    lightModeLiveData.postValue(lightMode);
                }
            });
        }
        return lightModeLiveData;
    }

    public void getLightMode() {
        model.getLightMode();
    }

    public void setLightMode(LightMode lightMode) {
        model.setLightMode(lightMode);
    }


}
