/*
 * Translates text on request and publishes each result. The constructor picks an MTModel from
 * settings. translate passes the text to it, marks a start under code 5 and records the text
 * length for usage. The result listener is attached when getTranslateDataLiveData is first called;
 * it posts the result, then reports it and a stop under the same code to TransResultDistHelper.
 * Results are only seen after that getter has run.
 */
package com.selviro.ai.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TransData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.MTModel;
import com.selviro.ai.model.MTModelImplIf;
import com.selviro.ai.model.MTModelImplIfApi;
import com.selviro.ai.model.MTModelImplMs;

public class MachineTranslationViewModel extends ViewModel {
    private static final String TAG = "MachineTranslationViewModel";

    private final MTModel mtModel;

    @Override
    protected void onCleared() {
        super.onCleared();
        mtModel.onClean();
    }

    /**
     * Ms wins; for oversea this always uses the Api variant, without the isUseIflyApi check made
     * elsewhere, and all other cases use the If variant.
     */
    public MachineTranslationViewModel() {
        if (SettingsManager.getInstance().isUseMsTranslation()) {
            mtModel = new MTModelImplMs();
        } else if (SettingsManager.getInstance().isOversea()) {
            mtModel = new MTModelImplIfApi();
        } else {
            mtModel = new MTModelImplIf();
        }
    }


    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // Attached only once, together with the LiveData; postValue accepts calls from any
            // thread.
            mtModel.setErrorListener(errorMsg -> errorMsgLiveData.postValue(errorMsg));
        }
        return errorMsgLiveData;
    }

    private MutableLiveData<TranslateData> translateDataLiveData;

    public MutableLiveData<TranslateData> getTranslateDataLiveData() {
        if (translateDataLiveData == null) {
            translateDataLiveData = new MutableLiveData<>();
            mtModel.setTranslationResultListener(result -> {
                translateDataLiveData.postValue(result);

                TransData transData = TransResultDistHelper.getTransData(result);
                // Result and stop are sent together, so each translation closes the span opened by
                // notifyStart(5) in doTranslate.
                TransResultDistHelper.notifyResult(5, transData);
                TransResultDistHelper.notifyStop(5);
            });
        }
        return translateDataLiveData;
    }

    /**
     * 检查设备使用安全性
     *
     * @param type             使用类型
     * @param detectionCallback 检测结果回调
     */
    public void checkDeviceUsageSafe(int type, UserDeviceUsageManager.SafeDeviceUsageCallback detectionCallback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(type, detectionCallback);
    }

    public void translate(String tag, String srcLangCode, String transLangCode, String srcContent) {
        doTranslate(tag, srcLangCode, transLangCode, srcContent);
    }

    private void doTranslate(String tag, String srcLangCode, String transLangCode, String srcContent) {
        mtModel.translate(tag, srcLangCode, transLangCode, srcContent);
        TransResultDistHelper.notifyStart(5);
        // Counts the source as Java string length in UTF-16 units, so "hello" records 5; a null
        // srcContent throws here after translate has already been called.
        UsageStatisticsManager.getInstance().recordToken(5, srcContent.length());
    }
}
