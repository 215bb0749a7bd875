package com.mopub.common;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.AdData;

/**
 * Invisible activity that finishes itself shortly after it is resumed.
 */
public class XFHfypSU extends Activity {

    private Handler handler;

    private static AdData cachedRef;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(new TextView(this));
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        cachedRef = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 600);
    }
}
