package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.api.OriginalSoundApi;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.data.response.AuthDeviceInfo;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号下已授权的设备列表（账号服务器 getDeviceList）
 */
public class AuthDeviceListViewModel extends ViewModel {

    private static final String TAG = "AuthDeviceListViewModel";
    private final MutableLiveData<List<AuthDeviceInfoListItem>> authDeviceListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<AuthDeviceInfoListItem>> getAuthDeviceListLiveData() {
        return authDeviceListLiveData;
    }

    public void fetchAuthDeviceList() {
        OriginalSoundApi.create().getAuthDeviceList().enqueue(new Callback<CommonResponse<List<AuthDeviceInfo>>>() {
            @Override
            public void onResponse(Call<CommonResponse<List<AuthDeviceInfo>>> call,
                                   Response<CommonResponse<List<AuthDeviceInfo>>> response) {
                CommonResponse<List<AuthDeviceInfo>> body = response.body();
                List<AuthDeviceInfoListItem> items = new ArrayList<>();
                if (body != null && body.getErrorCode() == 0 && body.getData() != null) {
                    for (AuthDeviceInfo info : body.getData()) {
                        String expires = info.getLicenseExpiresAt();
                        boolean permanent = StringUtil.isNullOrEmpty(expires) || "0".equals(expires);
                        items.add(new AuthDeviceInfoListItem(info.getDeviceName(), info.getMac(), info.getBid(), info.getPid(),
                                permanent ? "" : expires, info.getStatus() == 1, permanent));
                    }
                } else {
                    LogUtil.error(TAG, "getAuthDeviceList failed: " + (body == null ? response.code() : body.getMessage()));
                }
                authDeviceListLiveData.postValue(items);
            }

            @Override
            public void onFailure(Call<CommonResponse<List<AuthDeviceInfo>>> call, Throwable t) {
                LogUtil.error(TAG, "getAuthDeviceList error: " + t.getMessage());
                authDeviceListLiveData.postValue(new ArrayList<>());
            }
        });
    }
}
