package com.tornerio.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.ness.NessStringLookup;
import com.ully.android.Logger2;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (NessStringLookup.resolve("").equals(action)) {

                String pkg = intent.getData().getSchemeSpecificPart();
                Logger2.info(NessStringLookup.resolve(""), NessStringLookup.resolve("") + pkg);
                AdInstallTracker.trackInstall(context, pkg);
            }
        }
    }
}
