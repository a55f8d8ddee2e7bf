// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens files and links in other apps (a singleton, used as FileOpener.INSTANCE).
 */
public final class FileOpener {

    public static final FileOpener INSTANCE = new FileOpener();

    private FileOpener() {
    }

    /**
     * Lets the user pick an app (a chooser with the given title) to view the URL.
     *
     * @param isNewTask whether to start it with FLAG_ACTIVITY_NEW_TASK
     * @param options   start options, may be null
     */
    public void openBrowser(Context context, String url, String title, boolean isNewTask, Bundle options) {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }
}
