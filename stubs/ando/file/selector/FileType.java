// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

/**
 * The kinds of file the app picks.
 */
public enum FileType implements IFileType {

    IMAGE(new String[]{"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "bmp", "image/bmp", "webp", "image/webp"}),
    PDF(new String[]{"pdf", "application/pdf"}),
    WORD(new String[]{"doc", "application/msword",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}),
    EXCEL(new String[]{"xls", "application/vnd.ms-excel",
            "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}),
    PPT(new String[]{"ppt", "application/vnd.ms-powerpoint",
            "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"});

    /** Pairs of extension and MIME type. */
    private final String[] extensionsAndMimeTypes;

    FileType(String[] extensionsAndMimeTypes) {
        this.extensionsAndMimeTypes = extensionsAndMimeTypes;
    }

    @Override
    public boolean fromMimeType(String mimeType) {
        if (this == IMAGE && mimeType.startsWith("image/")) {
            return true;
        }
        for (int i = 1; i < extensionsAndMimeTypes.length; i += 2) {
            if (extensionsAndMimeTypes[i].equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String mimeTypeOfExtension(String extension) {
        for (int i = 0; i < extensionsAndMimeTypes.length; i += 2) {
            if (extensionsAndMimeTypes[i].equals(extension)) {
                return extensionsAndMimeTypes[i + 1];
            }
        }
        return null;
    }
}
