// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

import android.net.Uri;

/**
 * One accepted file.
 */
public class FileSelectResult {

    private final Uri uri;
    private final String filePath;
    private final String mimeType;
    private final IFileType fileType;
    private final long fileSize;

    FileSelectResult(Uri uri, String filePath, String mimeType, IFileType fileType, long fileSize) {
        this.uri = uri;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * @return the file's path for a file:// uri, else null
     */
    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public IFileType getFileType() {
        return fileType;
    }

    /**
     * @return the size in bytes, or -1 when unknown
     */
    public long getFileSize() {
        return fileSize;
    }
}
