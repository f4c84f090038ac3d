package com.selviro.ai.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's activated devices from the account server; a failed request gives an empty list.
 */
public class AuthDeviceListViewModel extends ViewModel {
    private static final String TAG = "AuthDeviceListViewModel";
    private MutableLiveData<List<AuthDeviceInfoListItem>> authDeviceListLiveData;

    public MutableLiveData<List<AuthDeviceInfoListItem>> getAuthDeviceListLiveData() {
        if (authDeviceListLiveData == null) {
            authDeviceListLiveData = new MutableLiveData<>();
        }
        return authDeviceListLiveData;
    }

    public void fetchAuthDeviceList() {
        OriginalSoundApi.create().getAuthDeviceList().enqueue(new Callback<CommonResponse<List<AuthDeviceInfo>>>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse<List<AuthDeviceInfo>>> call, @NonNull Response<CommonResponse<List<AuthDeviceInfo>>> response) {
                List<AuthDeviceInfoListItem> items = new ArrayList<>();
                CommonResponse<List<AuthDeviceInfo>> body = response.body();
                if (body != null && body.getErrorCode() == 0 && body.getData() != null) {
                    for (AuthDeviceInfo info : body.getData()) {
                        items.add(new AuthDeviceInfoListItem(info));
                    }
                }
                getAuthDeviceListLiveData().postValue(items);
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse<List<AuthDeviceInfo>>> call, @NonNull Throwable t) {
                LogUtil.error(TAG, "fetchAuthDeviceList " + t.getMessage());
                getAuthDeviceListLiveData().postValue(new ArrayList<>());
            }
        });
    }
}
