// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

/**
 * A kind of file the selector can accept.
 */
public interface IFileType {

    /**
     * @return whether a file of this MIME type is of this kind
     */
    boolean fromMimeType(String mimeType);

    /**
     * @return the MIME type of a file of this kind with this (lower-case) extension, or null when
     * the extension is not of this kind
     */
    String mimeTypeOfExtension(String extension);
}
