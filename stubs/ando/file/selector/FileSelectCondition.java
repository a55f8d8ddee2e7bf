// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

import android.net.Uri;

/**
 * Decides whether a picked file of the given kind is accepted.
 */
public interface FileSelectCondition {

    boolean accept(IFileType type, Uri uri);
}
