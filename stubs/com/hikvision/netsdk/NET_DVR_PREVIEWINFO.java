// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), which no registry serves: a plain
// stand-in for the camera/NVR it drives (not here), with only the members this app uses.
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

/**
 * What to preview: the channel, the stream (0 main, 1 sub), blocking mode and the surface.
 */
public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
