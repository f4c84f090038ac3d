package com.selviro.lib.yslink.api;

import android.content.Context;

import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.cmd.CommandRegistry;
import com.selviro.lib.yslink.filetransfer.api.FileTransferManager;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocol;
import com.selviro.lib.yslink.protocol.core.CommandRegistryCenter;
import com.selviro.lib.yslink.protocol.util.LogUtil;

/**
 * YSLink Bluetooth Manager Toolbox
 */
public class YSLink {
    private static final String TAG = YSLink.class.getSimpleName();
    
    /**
     * Instance
     */
    private static volatile YSLink mInstance;
    
    /**
     * Protocol instance
     */
    private final BluetoothProtocol mProtocol = new BluetoothProtocol();
    
    /**
     * Command Registry Instance
     */
    private final CommandRegistryCenter mCommandRegistry = new CommandRegistryCenter(mProtocol.getPayloadHandler());
    
    /**
     * Application context
     */
    private Context appContext;
    
    /**
     * Bluetooth connector
     */
    private BleConnectorManager connector;
    
    /**
     * Device client
     */
    private DeviceClient deviceClient;
    
    /**
     * File Transfer Manager (Optional Module)
     */
    private com.selviro.lib.yslink.filetransfer.api.FileTransferManager mFileTransferManager;
    
    /**
     * OTA Data Transport (Optional Module, Default Implementation)
     */
    private com.selviro.lib.yslink.api.internal.DefaultOTADataTransport mDefaultOTADataTransport;
    
    /**
     * Bluetooth Event Processor
     */
    private com.selviro.lib.yslink.api.internal.BleDataEventProcessor mBleDataEventProcessor;
    
    /**
     * Private constructor
     *
     * @param context Application context
     */
    private YSLink(Context context) {
        // Only the application context is kept, because this singleton outlives any Activity
        // passed in.
        this.appContext = context.getApplicationContext();
        initialize();
    }
    

    /**
     * Initialization SDK
     *
     * @param context Application context
     */
    public static void init(Context context) {
        //Initialize Bluetooth module
        com.selviro.lib.yslink.api.internal.AppContextProvider.init(context);

        //Initialize file synchronization module (if available)
        try {
            // Optional module: if its classes are absent, the NoClassDefFoundError is caught and
            // only a warning is logged, so init still succeeds.
            com.selviro.lib.yslink.filesync.internal.AppContextProvider.init(context);
        } catch (NoClassDefFoundError e) {
            //FileSync module not available
            com.selviro.lib.yslink.protocol.util.LogUtil.w(TAG, "FileSync module not available");
        }
    }
    
    /**
     * Get singleton instance
     *
     * @return YSLink instance
     */
    public static YSLink get() {
        // Double-checked locking. It relies on mInstance being volatile. The context comes from
        // AppContextProvider, so init must run before the first get().
        if (mInstance == null) {
            synchronized (YSLink.class) {
                if (mInstance == null) {
                    mInstance = new YSLink(getAppContext());
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Get the application context
     */
    private static Context getAppContext() {
        return com.selviro.lib.yslink.api.internal.AppContextProvider.getAppContext();
    }
    
    /**
     * Initialize toolbox
     */
    private void initialize() {
        // Order matters: the connector must exist before the event processor and the OTA
        // transport, which take it. The file transfer manager must exist before the processor,
        // which receives it (possibly null).
        this.connector = new BleConnectorManager(appContext);
        //Set default send timeout
        mProtocol.setSendDataTimeout(2500L);
        
        // Initialize file transfer module (optional)
        mFileTransferManager = createFileTransferManager();
        
        // Initialize Bluetooth event processor
        this.mBleDataEventProcessor = new com.selviro.lib.yslink.api.internal.BleDataEventProcessor(
                connector,
                mProtocol,
                mFileTransferManager
        );
        
        // Initialize OTA data transport (optional)
        mDefaultOTADataTransport = createOtaDataTransport();
        
        //Register core device command set
        mCommandRegistry.register(CommandRegistry.INSTANCE);
        
        //Optionally register audio device command set (if available)
        try {
            // Audio and power bank command sets are optional. A missing module only logs a warning
            // and leaves that command set unregistered.
            mCommandRegistry.register(com.selviro.lib.yslink.device.audio.cmd.AudioCommandRegistry.INSTANCE);
        } catch (NoClassDefFoundError e) {
            //Audio device module not available, skipping this command set
            LogUtil.w(TAG, "Audio device module not available");
        }
        
        //Optionally register power bank device command set (if available)
        try {
            mCommandRegistry.register(com.selviro.lib.yslink.device.powerbank.cmd.PowerBankCommandRegistry.INSTANCE);
        } catch (NoClassDefFoundError e) {
            //PowerBank device module not available, skipping this command set
            LogUtil.w(TAG, "PowerBank device module not available");
        }
        
        // Initialize device client
        deviceClient = new DeviceClient(mProtocol);
    }
    
    /**
     * Create FileTransferManager (Optional Module)
     */
    private FileTransferManager createFileTransferManager() {
        // Returns null when the module is absent; fileTransfer() turns that null into an
        // IllegalStateException. The 2500 ms timeout matches the protocol send timeout set in
        // initialize().
        try {
            FileTransferManager transferManager = new FileTransferManager();
            transferManager.setSendDataTimeout(2500L);
            return transferManager;
        } catch (NoClassDefFoundError e) {
            // FileTransfer module not available
            LogUtil.w(TAG, "FileTransfer module not available, add implementation(project(':libYSLink-FileTransfer')) to enable BLE file transfer");
            return null;
        }
    }
    
    /**
     * Create OTA data transport layer (optional module, default implementation)
     */
    private com.selviro.lib.yslink.api.internal.DefaultOTADataTransport createOtaDataTransport() {
        // Returns null when the OTA module is absent; newOtaManager() checks for that null before
        // use.
        try {
            return new com.selviro.lib.yslink.api.internal.DefaultOTADataTransport(connector);
        } catch (NoClassDefFoundError e) {
            // OTA module not available
            LogUtil.w(TAG, "OTA module not available, add implementation(project(':libYSLink-OTA')) to enable firmware upgrade");
            return null;
        }
    }
    
    /**
     * Set debug mode
     */
    public void setDebug(boolean debug) {
        //Control the debug mode of the protocol module
        LogUtil.setDebug(debug);
        
        //Controlling the debug mode of the underlying modules (if available)
        try {
            // Each module has its own logger, toggled separately. Each call is wrapped so setDebug
            // works with any subset of optional modules present.
            com.selviro.lib.bluetoothconnect.util.LogUtil.setDebug(debug);
        } catch (NoClassDefFoundError e) {
            //The underlying logging module is not available
        }
        
        try {
            com.selviro.lib.yslink.filesync.util.LogUtil.setDebug(debug);
        } catch (NoClassDefFoundError e) {
            //FileSync module not available
        }
        
        try {
            com.selviro.lib.yslink.filesync.util.LogUtil.setDebug(debug);
        } catch (NoClassDefFoundError e) {
            //FileSync module not available
        }
        
        try {
            com.selviro.lib.yslink.ota.util.LogUtil.setDebug(debug);
        } catch (NoClassDefFoundError e) {
            //OTA module not available
        }
    }
    
    /**
     *  Get command registry center
     *
     */
    public CommandRegistryCenter registry() {
        return mCommandRegistry;
    }
    
    /**
     * Set whether to automatically synchronize time
     *
     * @param autoSyncTime Whether to automatically synchronize time true: yes false: no
     */
    public void setAutoSyncTime(boolean autoSyncTime) {
        // The processor is created in initialize(), so this check only matters if its construction
        // failed.
        if (mBleDataEventProcessor != null) {
            mBleDataEventProcessor.setAutoSyncTime(autoSyncTime);
        }
    }
    
    /**
     * Acquiring Bluetooth Module
     *
     */
    public BleConnectorManager btConnector() {
        return connector;
    }
    
    /**
     * Get device module
     */
    public DeviceClient device() {
        return deviceClient;
    }
    
    /**
     * Acquiring audio modules
     * <p>
     * <b>Note:</b> Requires the optional module libYSLink-Device-Audio to be added before use.
     * </p>
     *
     * @return Audio device client
     * @throws IllegalStateException If the Audio module is not available
     */
    public com.selviro.lib.yslink.device.audio.api.AudioDeviceClient audio() {
        // A new client is created on each call, wrapping the shared DeviceClient. A missing module
        // surfaces as IllegalStateException rather than NoClassDefFoundError.
        try {
            return new com.selviro.lib.yslink.device.audio.api.AudioDeviceClient(device());
        } catch (NoClassDefFoundError e) {
            throw new IllegalStateException(
                "The audio device function is not available. Please add implementation(project(':libYSLink-Device-Audio')) in build.gradle.",
                e
            );
        }
    }
    
    /**
     * Retrieve power bank module
     * <p>
     * <b>Note:</b> Requires the optional module libYSLink-Device-PowerBank to be added before use.
     * </p>
     *
     * @return PowerBankDeviceClient PowerBank device client
     * @throws IllegalStateException If the PowerBank module is not available
     */
    public com.selviro.lib.yslink.device.powerbank.api.PowerBankDeviceClient powerBank() {
        try {
            return new com.selviro.lib.yslink.device.powerbank.api.PowerBankDeviceClient(device());
        } catch (NoClassDefFoundError e) {
            throw new IllegalStateException(
                "The power bank device function is not available. Please add implementation(project(':libYSLink-Device-PowerBank')) in build.gradle.",
                e
            );
        }
    }
    
    /**
     * Get file transfer module over Bluetooth
     * <p>
     * This module provides file transfer functionality over Bluetooth-Low Energy (BLE) and is used to receive files sent by devices.
     * </p>
     * <p>
     * <b>Note:</b> This feature requires adding the optional module libYSLink-FileTransfer before it can be used.
     * </p>
     *
     * @return FileTransferManager Instance for managing file transfer
     * @throws IllegalStateException If the FileTransfer module is not available
     */
    public com.selviro.lib.yslink.filetransfer.api.FileTransferManager fileTransfer() {
        // Null means the FileTransfer classes were missing when the singleton was built.
        if (mFileTransferManager == null) {
            throw new IllegalStateException(
                "The BLE file transfer function is not available. Please add implementation(project(':libYSLink-FileTransfer')) in build.gradle."
            );
        }
        return mFileTransferManager;
    }
    
    /**
     * Obtain the file synchronization manager (WiFi file synchronization module)
     * <p>
     * <b>Note:</b> Requires the optional module libYSLink-FileSync to be added before use.
     * </p>
     *
     * @return FileSyncManager 实例
     * @throws IllegalStateException If the FileSync module is not available
     */
    public com.selviro.lib.yslink.filesync.api.FileSyncManager fileSync() {
        try {
            // Returns the FileSync module's own singleton; absence is reported as
            // IllegalStateException.
            return com.selviro.lib.yslink.filesync.api.FileSyncManager.get();
        } catch (NoClassDefFoundError e) {
            throw new IllegalStateException(
                "The WiFi file synchronization feature is not available. Please add implementation(project(':libYSLink-FileSync')) in build.gradle.",
                e
            );
        }
    }
    
    /**
     * Create an OTA manager instance (optional module, common implementation)
     * <p>
     * <b>Note:</b> Requires the optional module libYSLink-OTA to be added before use. 
     * The same OTA manager can be used for all devices.
     * </p>
     *
     * @return CommonOtaManager OTA manager instance
     * @throws IllegalStateException If the OTA module is not available
     */
    public com.selviro.lib.yslink.ota.CommonOtaManager newOtaManager() {
        // Each call creates a new manager, but all managers share the single transport created in
        // initialize().
        if (mDefaultOTADataTransport == null) {
            throw new IllegalStateException(
                "The OTA firmware upgrade function is not available. Please add implementation(project(':libYSLink-OTA')) in build.gradle."
            );
        }
        // 使用通用实现，支持所有设备
        com.selviro.lib.yslink.ota.CommonOtaManager manager = 
            new com.selviro.lib.yslink.ota.CommonOtaManager(appContext);
        manager.setTransport(mDefaultOTADataTransport);
        return manager;
    }
    
    /**
     * Connect to the Wi-Fi file server using a unified workflow
     *
     * @param wifiConnectConfig Connection parameters
     * @param connectCallback Connection callback
     */
    public void connectWith(com.selviro.lib.yslink.filesync.data.WifiConnectConfig wifiConnectConfig,
                              com.selviro.lib.yslink.filesync.callback.OnClientConnectCallback connectCallback) {

    // 统一委派给 FileSync 模块的方法
    fileSync().connectWith(
        wifiConnectConfig,
        new com.selviro.lib.yslink.api.internal.DefaultDeviceReportListener(device()),
        connectCallback
    );
    }
}
