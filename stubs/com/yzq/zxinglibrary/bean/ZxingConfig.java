// Stand-in for the zxing scanner library (com.yzq.zxinglibrary), which no registry serves: a plain
// stand-in for the camera QR/bar-code scanner, with only the members this app calls.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Scanner options, passed to CaptureActivity as the Intent extra "zxingConfig".
 */
public class ZxingConfig implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private int reactColor;
    private int frameLineColor;
    private int scanLineColor;
    private boolean fullScreenScan = true;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    /**
     * Colour resource id of the scan frame's corners.
     */
    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    /**
     * Colour resource id of the scan frame's border.
     */
    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    /**
     * Colour resource id of the moving scan line.
     */
    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
