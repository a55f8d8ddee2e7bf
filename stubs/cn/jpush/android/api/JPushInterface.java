// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves: a plain stand-in (the
// push service cannot be reached here), with only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Push setup. Tags and alias are kept in SharedPreferences file "jpush" (keys "tags", "alias");
 * a push is simulated by broadcasting one of the actions below to the app's JPushMessageReceiver.
 */
public class JPushInterface {

    /** A custom message; string extras "messageId", "title", "message", "contentType", "extra". */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /**
     * A notification arrived; string extras "msgId", "notificationTitle", "notificationContent",
     * "notificationExtras".
     */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** The user opened a notification; extras as for ACTION_NOTIFICATION_RECEIVED. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The user dismissed a notification; extras as for ACTION_NOTIFICATION_RECEIVED. */
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    /** The device got a registration id; string extra EXTRA_REGISTRATION_ID. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** The connection to the push service changed; boolean extra EXTRA_CONNECTED. */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "registrationId";
    public static final String EXTRA_CONNECTED = "connected";

    private static boolean debugMode;
    private static Context applicationContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context appContext) {
        applicationContext = appContext.getApplicationContext();
    }

    /**
     * Replaces the device's tags.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        // Tags are only stored locally and the sequence is ignored, unlike JPush, which sends them
        // to the server and reports back under that sequence.
        preferences(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // The same holds for the alias.
        preferences(context).edit().putString("alias", alias).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
