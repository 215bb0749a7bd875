package com.orange.integral.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ReceiverDispatcher;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverDispatcher.getInstance().dispatch(this, intent);
    }
}
