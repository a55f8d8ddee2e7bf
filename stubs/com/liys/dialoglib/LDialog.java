// Stand-in for the LDialog library (com.liys.dialoglib), which no registry serves: a small working
// replacement over android.app.Dialog, with only the members this app calls.
package com.liys.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one layout, with lookup of its views and click handling by view id.
 */
public class LDialog extends Dialog {

    /**
     * Told of a click on one of the views given to setOnClickListener.
     */
    public interface DialogOnClickListener {

        void onClick(View v, LDialog dialog);
    }

    private LDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    /**
     * Creates a dialog (not shown yet) whose content is the given layout.
     */
    public static LDialog newInstance(Context context, int layoutId) {
        return new LDialog(context, layoutId);
    }

    /**
     * @return the view with the given id in the dialog's layout
     */
    public <T extends View> T getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Calls the listener when any of the given views is clicked.
     */
    public void setOnClickListener(final DialogOnClickListener listener, int... viewIds) {
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, LDialog.this);
                }
            });
        }
    }

    /**
     * Makes the given views dismiss the dialog when clicked.
     */
    public void setCancelBtn(int... viewIds) {
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
