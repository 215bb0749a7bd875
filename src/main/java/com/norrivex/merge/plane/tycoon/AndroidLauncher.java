/*
 * Android activity that starts the libGDX game with an AdSdkBridge as its platform bridge, unless
 * the ad manager's readiness check returns true first. Otherwise onCreate sets up an immersive
 * surface with wakelock, no accelerometer or compass and an 8-bit stencil buffer, builds the
 * bridge, hands it to GameApp, then attaches the ad SDK to this activity. onDestroy clears the
 * bridge's listener before the framework teardown, and the back key does nothing.
 */
package com.norrivex.merge.plane.tycoon;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import unnamed.AdManager;

public class AndroidLauncher extends AndroidApplication {
    private AdSdkBridge sdkBridge;
    private boolean adsReady;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        adsReady = AdManager.getInstance().checkReady(this,true);
        // When checkReady reports true, setup stops here: no game is initialized and sdkBridge
        // stays null.
        if(adsReady) return;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        config.useWakelock = true;
        config.stencil = 8;
        sdkBridge = new AdSdkBridge(this);
        initialize(new GameApp(sdkBridge), config);
        AdManager.getSdk().attach(this);
        initAds();
    }
    private void initAds() {

    }
    @Override
    protected void onDestroy() {
        // sdkBridge is null whenever onCreate returned early.
        if (sdkBridge != null) {
            sdkBridge.clearListener();
            sdkBridge = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
