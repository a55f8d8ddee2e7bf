// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), which no registry serves: a plain
// stand-in for the camera/NVR it drives (not here), with only the members this app uses.
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

/**
 * The SDK entry point. Here every login succeeds with a new user id and a recorder of 8 IP
 * channels, every preview start answers a new handle, stops and surface changes succeed, nothing
 * is drawn, and the last error is always 0.
 */
public class HCNetSDK {

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private int mNextUserId = 0;
    private int mNextPreviewHandle = 0;

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in to the device and fills deviceInfo; returns the user id, or -1 on failure.
     */
    public synchronized int NET_DVR_Login_V40(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
                                              NET_DVR_DEVICEINFO_V40 deviceInfo) {
        deviceInfo.struDeviceV30.byIPChanNum = 8;
        deviceInfo.struDeviceV30.byHighDChanNum = 0;
        return mNextUserId++;
    }

    /**
     * Starts a preview of previewInfo's channel on the logged-in device; returns the preview
     * handle, or -1 on failure.
     */
    public synchronized int NET_DVR_RealPlay_V40(int lUserID, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        return mNextPreviewHandle++;
    }

    public boolean NET_DVR_StopRealPlay(int lRealHandle) {
        return true;
    }

    /**
     * Moves the preview to another surface (null: none).
     */
    public boolean NET_DVR_RealPlaySurfaceChanged(int lRealHandle, int nRegionNum, SurfaceHolder holder) {
        return true;
    }

    public int NET_DVR_GetLastError() {
        return 0;
    }
}
