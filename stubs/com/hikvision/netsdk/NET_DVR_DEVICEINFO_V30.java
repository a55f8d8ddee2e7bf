// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), which no registry serves: a plain
// stand-in for the camera/NVR it drives (not here), with only the members this app uses.
package com.hikvision.netsdk;

/**
 * Device facts filled in by a login: the IP channel count, low byte and high byte.
 */
public class NET_DVR_DEVICEINFO_V30 {
    public byte byIPChanNum;
    public byte byHighDChanNum;
}
