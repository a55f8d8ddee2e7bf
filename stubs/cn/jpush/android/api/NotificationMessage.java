// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves: a plain stand-in (the
// push service cannot be reached here), with only the members this app calls.
package cn.jpush.android.api;

/**
 * A push notification.
 */
public class NotificationMessage {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** JSON extras of the notification. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "'}";
    }
}
