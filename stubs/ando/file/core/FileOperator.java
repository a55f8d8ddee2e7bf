// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.core;

import android.app.Application;
import android.content.Context;

/**
 * Library setup (a singleton, used as FileOperator.INSTANCE).
 */
public final class FileOperator {

    public static final FileOperator INSTANCE = new FileOperator();

    private Application context;
    private boolean debug;

    private FileOperator() {
    }

    public void init(Application application, boolean isDebug) {
        this.context = application;
        this.debug = isDebug;
    }

    Context getContext() {
        return context;
    }
}
