// Stand-in for the XUpdate library (com.xuexiang.xupdate), which no registry serves: a plain stand-in
// (no update server can be reached) that keeps the configuration, with only the members this app calls.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

/**
 * Told when an update check fails.
 */
public interface OnUpdateFailureListener {

    void onFailure(UpdateError error);
}
