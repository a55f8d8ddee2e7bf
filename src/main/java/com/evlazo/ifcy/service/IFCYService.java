/*
 * Declares a plain Android service that logs each lifecycle callback and otherwise keeps the base
 * Service behaviour. It can be started but not bound.
 */
package com.evlazo.ifcy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class IFCYService extends Service {
    public IFCYService() {
    }

    @Override
    public void onCreate() {
        Log.e("IFCY", "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind request reaching this method throws, so only startService-style use of this
        // service works.
        Log.e("IFCY", "onBind");
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("IFCY", "onStartCommand");
        // Returns the base class result, so the restart policy after the process is killed is the
        // framework default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("IFCY", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e("IFCY", "onDestroy");
        super.onDestroy();
    }
}
