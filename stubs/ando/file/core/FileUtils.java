// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.core;

import android.net.Uri;

import java.util.Locale;

/**
 * File helpers (a singleton, used as FileUtils.INSTANCE).
 */
public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /**
     * @return true when the content resolver types the uri as image/gif, or its path ends in .gif
     */
    public boolean isGif(Uri uri) {
        String type = FileOperator.INSTANCE.getContext().getContentResolver().getType(uri);
        if (type != null) {
            return "image/gif".equalsIgnoreCase(type);
        }
        return uri.getPath() != null && uri.getPath().toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
