// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

import java.util.List;

/**
 * Told of the accepted files, or of why the pick was refused (the message is the matching tip).
 */
public interface FileSelectCallBack {

    void onSuccess(List<FileSelectResult> results);

    void onError(Throwable throwable);
}
