// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), which no registry serves: a plain
// stand-in for the camera/NVR it drives (not here), with only the members this app uses.
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK entry point. Here every login succeeds with a new user id and a recorder of 8 IP
 * channels, every preview start answers a new handle, stops and surface changes succeed, nothing
 * is drawn, and the last error is always 0. It keeps the channel of each running preview, so that
 * what plays can be seen (getPlayingChannels).
 */
public class HCNetSDK {

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private int mNextUserId = 0;
    private int mNextPreviewHandle = 0;
    /** The channel of each running preview, by handle, in start order. */
    private final Map<Integer, Integer> mPlaying = new LinkedHashMap<>();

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
        // lUserID and callBack are ignored, so the callback never gets data and an id no login
        // returned still gets a handle; the real SDK fails such a call.
        mPlaying.put(mNextPreviewHandle, previewInfo.lChannel);
        return mNextPreviewHandle++;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
        mPlaying.remove(lRealHandle);
        return true;
    }

    /**
     * The channels of the running previews, in the order they started.
     */
    public synchronized List<Integer> getPlayingChannels() {
        return new ArrayList<>(mPlaying.values());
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
