/*
 * Android Application subclass that installs MultiDex and passes the base context to AdManager
 * before anything else runs. It then initializes AdManager once the app is created.
 */
package com.norrivex.merge.plane.tycoon;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import unnamed.AdManager;

public class MainApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(MainApp.this);
        AdManager.attachContext(base);
    }
	
    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.init(this, MainApp.this);
    }
}
