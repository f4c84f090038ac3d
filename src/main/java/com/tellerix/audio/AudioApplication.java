package com.tellerix.audio;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.work.Configuration;

import com.selviro.ai.FeatureAi;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.manager.LoginManager;

/**
 * The app's start: sets up the shared context, preferences, the device link, the AI library and the
 * account, in the order the code needs them. It also gives WorkManager its configuration, which the sleep timer
 * (MusicStopViewModel) needs, and CameraX its camera2 one, which the licence QR scan needs: no merged library
 * manifest starts WorkManager or names CameraX's configuration here.
 */
public class AudioApplication extends Application implements Configuration.Provider, CameraXConfig.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setAppContext(this);
        YSLink.init(this);
        FeatureAi.getInstance().init(this);
        LoginManager.getInstance().init();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }
}
