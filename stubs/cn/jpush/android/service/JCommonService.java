// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves: a plain stand-in (the
// push service cannot be reached here), with only the members this app calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's common service; does nothing here.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
