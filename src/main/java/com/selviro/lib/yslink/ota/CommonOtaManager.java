/*
 * Picks one vendor IOtaManager from the OtaUpgradeType and forwards each IOtaManager call to it.
 * The MAC, callback and file path are cached whenever they are set. If a delegate exists they are
 * also forwarded at once; otherwise init replays them into the delegate it creates. init remembers
 * the transport and type it used. A repeat init with the same pair does nothing, and a changed
 * pair throws until release drops the delegate. Before init, the forwarding calls do nothing or
 * return false or null.
 */
package com.selviro.lib.yslink.ota;

import android.content.Context;

import com.selviro.lib.yslink.ota.data.OtaUpgradeType;
import com.selviro.lib.yslink.ota.impl.bluetrum.ABOtaManager;
import com.selviro.lib.yslink.ota.impl.jl.JLOtaManager;
import com.selviro.lib.yslink.ota.impl.wq.WuqiOtaManager;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;

/**
 * 通用 OTA 管理
 * <p>
 * 使用方式:
 *   // 方式1: 一步构造（传入 transport + upgradeType）
 *   CommonOtaManager ota = new CommonOtaManager(context, transport, OtaUpgradeType.JL_OTA);
 *   ota.setOtaCallback(callback);
 *   ota.init();
 *
 *   // 方式2: 无参构造后手动配置
 *   CommonOtaManager ota = new CommonOtaManager(context);
 *   ota.setTransport(transport);
 *   ota.setUpgradeType(OtaUpgradeType.AB_OTA);
 *   ota.setOtaCallback(callback);
 *   ota.init();
 */
public class CommonOtaManager implements IOtaManager {

    /**
     * Holds the application context, not the caller's context, so the manager does not keep an
     * Activity alive.
     */
    private final Context context;

    /**
     * Current configuration. It can change at any time, but only init reads it.
     */
    private IOTADataTransport transport;
    private OtaUpgradeType otaUpgradeType;

    /**
     * These cached settings survive release, so a later init replays them into the new delegate.
     */
    private IOtaCallback callback;
    private IOtaManager ota;
    private String deviceMac;
    private String otaFilePath;

    /**
     * Snapshot of the transport and type that the last successful init used. A later init compares
     * against it by reference.
     */
    private boolean initialized;
    private IOTADataTransport initializedTransport;
    private OtaUpgradeType initializedOtaUpgradeType;

    public CommonOtaManager(Context context) {
        this(context, null);
    }

    public CommonOtaManager(Context context, IOTADataTransport transport) {
        this(context, transport, null);
    }

    public CommonOtaManager(Context context, IOTADataTransport transport, OtaUpgradeType otaUpgradeType) {
        // The context must be non-null here, since getApplicationContext is called on it directly.
        this.context = context.getApplicationContext();
        this.transport = transport;
        this.otaUpgradeType = otaUpgradeType;
    }

    /**
     * 设置数据传输层（供无参构造使用）
     */
    public void setTransport(IOTADataTransport transport) {
        this.transport = transport;
    }

    /**
     * 设置 OTA 类型（供无参构造使用）
     */
    public void setUpgradeType(OtaUpgradeType otaUpgradeType) {
        this.otaUpgradeType = otaUpgradeType;
    }

    @Override
    public synchronized void init() {
        if (initialized) {
            // Reference comparison: setting a new transport instance after init makes the next
            // init throw, while setting the same instance again is accepted.
            if (transport != initializedTransport || otaUpgradeType != initializedOtaUpgradeType) {
                throw new IllegalStateException("transport or upgradeType changed. Call release() first.");
            }
            return;
        }

        if (transport == null) {
            throw new IllegalStateException("transport not set. Call setTransport() or use the constructor.");
        }
        if (otaUpgradeType == null) {
            throw new IllegalStateException("upgradeType not set. Call setUpgradeType() or use the constructor.");
        }

        // If this throws, initialized stays false and no snapshot is recorded, so init can be
        // retried after the configuration is corrected.
        ota = createOtaManager(otaUpgradeType);

        // Cached settings are pushed before the delegate's own init, so it already has them when
        // it starts.
        if (deviceMac != null) {
            ota.setDeviceMac(deviceMac);
        }
        if (callback != null) {
            ota.setOtaCallback(callback);
        }
        if (otaFilePath != null) {
            ota.setOtaFilePath(otaFilePath);
        }

        // The flags are set only after the delegate's init returns. If that call throws, the next
        // init builds a fresh delegate.
        ota.init();
        initialized = true;
        initializedTransport = transport;
        initializedOtaUpgradeType = otaUpgradeType;
    }

    @Override
    public boolean isInitialized() {
        // True only when this wrapper and the delegate both report initialised.
        return initialized && ota != null && ota.isInitialized();
    }

    @Override
    public boolean isReady() {
        return ota != null && ota.isReady();
    }

    @Override
    public String getDownloadOTAFile() {
        return ota != null ? ota.getDownloadOTAFile() : null;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
        // The value is cached even without a delegate, so it still applies at the next init.
        if (ota != null)
            ota.setDeviceMac(deviceMac);
    }

    @Override
    public void setOtaCallback(IOtaCallback callback) {
        this.callback = callback;
        if (ota != null)
            ota.setOtaCallback(callback);
    }

    @Override
    public void setOtaFilePath(String ota_file_path) {
        this.otaFilePath = ota_file_path;
        if (ota != null)
            ota.setOtaFilePath(ota_file_path);
    }

    @Override
    public void startOTA() {
        // Before init this is silently ignored; no callback is fired.
        if (ota == null)
            return;
        ota.startOTA();
    }

    @Override
    public void cancelOTA() {
        if (ota != null)
            ota.cancelOTA();
    }

    @Override
    public synchronized void release() {
        // Clearing the snapshot lets the next init accept a different transport or type. Cached
        // settings are kept, and it is fine to call this before init.
        initialized = false;
        initializedTransport = null;
        initializedOtaUpgradeType = null;
        if (ota != null) {
            ota.release();
            ota = null;
        }
    }

    /**
     * WQ is built without the transport. AW and any other type fall through to
     * IllegalArgumentException. If the chosen vendor's classes are absent at runtime, the
     * NoClassDefFoundError is rethrown as a RuntimeException that keeps it as the cause.
     */
    private IOtaManager createOtaManager(OtaUpgradeType otaUpgradeType) {
        try {
            if (otaUpgradeType == OtaUpgradeType.WQ) {
                return new WuqiOtaManager(context);
            } else if (otaUpgradeType == OtaUpgradeType.AB_OTA) {
                return new ABOtaManager(context, transport);
            } else if (otaUpgradeType == OtaUpgradeType.JL_OTA) {
                return new JLOtaManager(context, transport);
            } else {
                throw new IllegalArgumentException("Unsupported OTA type: " + otaUpgradeType);
            }
        } catch (NoClassDefFoundError e) {
            throw new RuntimeException("OTA SDK not integrated for type " + otaUpgradeType.name()
                + ". Add the required dependency to your app's build.gradle.", e);
        }
    }
}
