package com.evlazo.ifcy.utils.hikvision;

import android.view.SurfaceHolder;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;

/**
 * Starts, moves and stops live previews through the Hikvision SDK.
 */
public class PreviewGuider {

    /**
     * Starts a preview of previewInfo's channel on the device logged in as userId, shown on
     * previewInfo.hHwnd; callBack (may be null) gets the stream data. Returns the preview handle,
     * or a negative value on failure.
     */
    public int RealPlay_V40_jni(int userId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        // RealPlay_Stop_jni and RealPlaySurfaceChanged_jni take the returned handle; keep it until
        // the preview is stopped.
        return HCNetSDK.getInstance().NET_DVR_RealPlay_V40(userId, previewInfo, callBack);
    }

    /**
     * Stops the preview; false when the SDK could not stop it.
     */
    public boolean RealPlay_Stop_jni(int previewHandle) {
        return HCNetSDK.getInstance().NET_DVR_StopRealPlay(previewHandle);
    }

    /**
     * Moves the preview to holder (null when its surface is gone). Returns 0, or -1 on failure.
     */
    public int RealPlaySurfaceChanged_jni(int previewHandle, int regionNum, SurfaceHolder holder) {
        // The SDK's boolean is mapped to 0 or -1, so callers test for a negative result as with
        // RealPlay_V40_jni.
        return HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(previewHandle, regionNum, holder) ? 0 : -1;
    }
}
