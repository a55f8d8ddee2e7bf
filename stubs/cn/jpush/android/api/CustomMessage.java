// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves: a plain stand-in (the
// push service cannot be reached here), with only the members this app calls.
package cn.jpush.android.api;

/**
 * A custom (in-app) push message.
 */
public class CustomMessage {

    public String messageId;
    public String title;
    public String message;
    public String contentType;
    /** JSON extras of the message. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
