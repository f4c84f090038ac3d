package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved simultaneous interpretation: its segments, read back from the JSON that
 * SimulInterpViewModel.saveList stored, and its deletion.
 */
public class SimulInterpShowViewModel extends ViewModel {
    private static final String TAG = "SimulInterpShowViewModel";
    private MutableLiveData<List<SimulInterpListItem>> simulInterpListLiveData;

    public MutableLiveData<List<SimulInterpListItem>> getSimulInterpListLiveData() {
        if (simulInterpListLiveData == null) {
            simulInterpListLiveData = new MutableLiveData<>();
        }
        return simulInterpListLiveData;
    }

    public void fetchData(long id) {
        DatabaseManager.getInstance().getSimulInterpInfo(id, entity -> {
            List<SimulInterpListItem> list = entity == null ? null
                    : GsonUtil.fromJson(entity.getData(), new TypeToken<List<SimulInterpListItem>>() {}.getType());
            getSimulInterpListLiveData().postValue(list == null ? new ArrayList<>() : list);
        });
    }

    public void deleteData(long id) {
        DatabaseManager.getInstance().removeSimulInterpInfo(id, result -> LogUtil.debug(TAG, "deleteData " + id + " " + result));
    }
}
