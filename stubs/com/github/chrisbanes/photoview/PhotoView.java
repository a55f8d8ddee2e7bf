// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves: a small working
// replacement, with only the members this app calls (the app only uses ImageView's own members).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a large picture.
 */
public class PhotoView extends ImageView {

    /**
     * No pinch zoom here, unlike PhotoView.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
