// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), which no registry serves: a plain
// stand-in for the camera/NVR it drives (not here), with only the members this app uses.
package com.hikvision.netsdk;

/**
 * Device facts filled in by NET_DVR_Login_V40.
 */
public class NET_DVR_DEVICEINFO_V40 {
    public NET_DVR_DEVICEINFO_V30 struDeviceV30 = new NET_DVR_DEVICEINFO_V30();
}
