package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import java.util.List;

/**
 * Saved simultaneous interpretations, newest first.
 */
public class SimulInterpListViewModel extends ViewModel {
    private MutableLiveData<List<SimulInterpInfoEntity>> simulInterpInfoListLiveData;

    public MutableLiveData<List<SimulInterpInfoEntity>> getSimulInterpInfoListLiveData() {
        if (simulInterpInfoListLiveData == null) {
            simulInterpInfoListLiveData = new MutableLiveData<>();
        }
        return simulInterpInfoListLiveData;
    }

    public void fetchSimulInterpInfoList() {
        DatabaseManager.getInstance().getSimulInterpInfoListDesc(list -> getSimulInterpInfoListLiveData().postValue(list));
    }
}
