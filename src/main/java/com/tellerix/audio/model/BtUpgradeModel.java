package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.OtaInfo;

/**
 * Firmware upgrade contract. Version info arrives through the setOtaInfoListener callback, and
 * upgrade progress through the listener passed to startOta.
 */
public interface BtUpgradeModel {

    /**
     * Upgrade lifecycle: onStart, then onProgress updates, ending in onSuccess or onFail.
     */
    interface IUpgradeListener {

        /**
         * 开始
         */
        void onStart();

        /**
         * 进度
         *
         * @param progress 进度
         */
        void onProgress(int progress);

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param error 错误
         */
        void onFail(UpgradeError error);
    }

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * 清理
     */
    void onClean();

    /**
     * 获取版本信息
     */
    void getOtaInfo();

    /**
     * 设置版本信息监听
     *
     * @param call 回调函数
     */
    void setOtaInfoListener(IDataCallback<OtaInfo> call);

    /**
     * 开始蓝牙升级
     */
    void startOta(IUpgradeListener listener);

    /**
     * 取消蓝牙升级
     */
    void cancelOta();
}
