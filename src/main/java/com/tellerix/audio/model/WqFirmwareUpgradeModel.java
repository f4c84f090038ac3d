/*
 * Declares the contract for a firmware upgrade model. It has listener setters for the cloud
 * version, current version, SPP connection state and product info, alongside query methods that
 * return nothing. startOTA takes an upgrade listener for start, progress, success, pause and
 * failure events. Nested interfaces define these callbacks and the set of views a UI must provide
 * for connection, MTU and upgrade states.
 */
package com.tellerix.audio.model;

import android.content.Context;

import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.response.ProductInfo;

import java.util.List;

public interface WqFirmwareUpgradeModel {


    void setCloudVersionListener(IDataListener<String> listener);

    void setCurrentVersionListener(IDataListener<String> listener);

    void setSppConnectListener(IDataListener<Boolean> listener);

    void setProductInfoListener(IDataListener<ProductInfo> listener);

    boolean isNeedUpgrade();

    void getCurrentVersion();

    void getCloudVersion();

    void getOtaInfo();

    void connectSpp();

    void startOTA(IUpgradeListener listener);

    void upgradeContinue(int startAddress);

    void abortOTA();

    void cancelUpgrade();

    void onClean();

    interface IUpgradeListener {

        void onStart();

        void onProgress(int progress);

        void onSuccess();

        /**
         * A pause carries a message and a start address, the same kind of value upgradeContinue
         * takes.
         */
        void onPause(String errorMessage, int startAddress);

        void onFail(UpgradeError error);
    }

    interface IDataListener<T> {
        void onResult(T result);
    }

    /**
     * attachContext supplies the Context, and each other method switches the UI to one connection,
     * MTU or upgrade state.
     */
    interface WuQiUpdateUIListener {
        Context attachContext();
        void showOpenBlueToothDeviceView();

        void showDisConnectedView();

        void showConnectingView();

        void showConnectFailView();

        void showConnectSuccessView();

        void hideMtuView();

        void showDeviceInformationView(List<String> data);

        void showDeviceVersionInformationView(List<String> data);

        <T> void showUpgradeTimeInfoView(List<T> data);

        void showUpgradeStatusDialogView(String title, int type);

        void showUpgradeStatusLoadingView(String title);

        void showUpgradeWarnView(String title);

        void showUpgradeFinishView();

        void showSettingMtuSuccessView(int mtu);

        void showSettingMtuFailView(String title);

        void showUpgradeConnectFailView();

        void showUpgradeSuccessView();

        void showUpgradeErrorView(String message);
    }
}
