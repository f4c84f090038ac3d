package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话翻译与通话录音记录列表，最新的在前
 */
public class CallTransInfoListViewModel extends ViewModel {

    private final MutableLiveData<List<CallTransInfoListItem>> callTransInfoListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<CallTransInfoListItem>> getCallTransInfoListLiveData() {
        return callTransInfoListLiveData;
    }

    public void fetchCallTransInfoList() {
        DatabaseManager.getInstance().getCallTransInfoListDesc(entities -> {
            List<CallTransInfoListItem> items = new ArrayList<>();
            for (CallTransInfoEntity entity : entities) {
                items.add(new CallTransInfoListItem(entity.getId(), entity.getTitle(), entity.getAddTime(), entity.getDuration()));
            }
            callTransInfoListLiveData.postValue(items);
        });
    }

    /**
     * 删除后重新读取列表
     */
    public void deleteRecord(long id) {
        DatabaseManager.getInstance().removeCallTransInfo(id, removed -> fetchCallTransInfoList());
    }
}
