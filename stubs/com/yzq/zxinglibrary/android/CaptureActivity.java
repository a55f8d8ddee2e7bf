// Stand-in for the zxing scanner library (com.yzq.zxinglibrary), which no registry serves: a plain
// stand-in for the camera QR/bar-code scanner, with only the members this app calls.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The scanner screen. There is no camera here: the activity finishes at once, and a run hands the
 * caller its result (a String extra "codedContent") as the scanner would.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
