package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved call translations and call recordings, newest first, and their deletion.
 */
public class CallTransInfoListViewModel extends ViewModel {
    private static final String TAG = "CallTransInfoListViewModel";
    private MutableLiveData<List<CallTransInfoListItem>> callTransInfoListLiveData;

    public MutableLiveData<List<CallTransInfoListItem>> getCallTransInfoListLiveData() {
        if (callTransInfoListLiveData == null) {
            callTransInfoListLiveData = new MutableLiveData<>();
        }
        return callTransInfoListLiveData;
    }

    public void fetchCallTransInfoList() {
        DatabaseManager.getInstance().getCallTransInfoListDesc(list -> {
            List<CallTransInfoListItem> items = new ArrayList<>();
            for (CallTransInfoEntity entity : list) {
                CallTransInfoListItem item = new CallTransInfoListItem();
                item.setId(entity.getId());
                item.setAddTime(entity.getAddTime());
                item.setDuration(entity.getDuration());
                String title = entity.getTitle();
                item.setTitle(TextUtils.isEmpty(title) ? DateUtil.convertAbsoluteTime(entity.getAddTime()) : title);
                items.add(item);
            }
            getCallTransInfoListLiveData().postValue(items);
        });
    }

    public void deleteRecord(long id) {
        DatabaseManager.getInstance().removeCallTransInfo(id, result -> {
            LogUtil.debug(TAG, "deleteRecord result " + result);
            fetchCallTransInfoList();
        });
    }
}
