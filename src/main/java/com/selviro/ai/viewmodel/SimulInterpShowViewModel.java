package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条同声传译记录的内容：记录的 data 为段落列表的 JSON
 */
public class SimulInterpShowViewModel extends ViewModel {

    private final MutableLiveData<List<SimulInterpListItem>> simulInterpListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<SimulInterpListItem>> getSimulInterpListLiveData() {
        return simulInterpListLiveData;
    }

    public void fetchData(long id) {
        DatabaseManager.getInstance().getSimulInterpInfo(id, entity -> {
            List<SimulInterpListItem> list = null;
            if (entity != null && !StringUtil.isNullOrEmpty(entity.getData())) {
                list = GsonUtil.fromJson(entity.getData(), new TypeToken<List<SimulInterpListItem>>() {
                }.getType());
            }
            simulInterpListLiveData.postValue(list == null ? new ArrayList<>() : list);
        });
    }

    public void deleteData(long id) {
        DatabaseManager.getInstance().removeSimulInterpInfo(id,
                removed -> simulInterpListLiveData.postValue(new ArrayList<>()));
    }
}
