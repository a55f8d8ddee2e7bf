package com.evlazo.ifcy.utils.hikvision;

import com.hikvision.netsdk.HCNetSDK;

/**
 * Entry point to the Hikvision SDK: the device list with its logins, and the previews.
 */
public class SDKGuider {

    /**
     * The one guider the app uses.
     */
    public static SDKGuider g_sdkGuider = new SDKGuider();

    /**
     * Logs in to devices and keeps them; previews use the user id of an entry of its list.
     */
    public DevManageGuider m_comDMGuider = new DevManageGuider();

    /**
     * Starts and stops previews.
     */
    public PreviewGuider m_comPreviewGuider = new PreviewGuider();

    /**
     * The SDK's error code of its last failed call.
     */
    public int GetLastError_jni() {
        // Read it right after the call that failed, e.g. when login_v40_jna returns false or a
        // preview handle is negative.
        return HCNetSDK.getInstance().NET_DVR_GetLastError();
    }
}
