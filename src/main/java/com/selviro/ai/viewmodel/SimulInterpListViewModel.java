package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import java.util.List;

/**
 * 同声传译历史记录列表，最新的在前
 */
public class SimulInterpListViewModel extends ViewModel {

    private final MutableLiveData<List<SimulInterpInfoEntity>> simulInterpInfoListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<SimulInterpInfoEntity>> getSimulInterpInfoListLiveData() {
        return simulInterpInfoListLiveData;
    }

    public void fetchSimulInterpInfoList() {
        DatabaseManager.getInstance().getSimulInterpInfoListDesc(simulInterpInfoListLiveData::postValue);
    }
}
