// Stand-in for PictureSelector (com.wildma.pictureselector), which no registry serves: a plain
// stand-in for the phone's gallery/camera picker, with only the members this app calls.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the system image picker for a result. The caller gets its result in onActivityResult
 * under the request code given to create: a run hands in an Intent that carries a PictureBean
 * under PICTURE_RESULT, as the picker would.
 */
public class PictureSelector {

    /**
     * The result Intent's extra key for the PictureBean.
     */
    public static final String PICTURE_RESULT = "picture_result";

    private final Activity mActivity;
    private final int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * Opens the image picker. There is no cropper here, so cut is not used.
     */
    public void selectPicture(boolean cut) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The system picker returns a data uri, not the library's PictureBean extra.
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
