// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks files with the system document picker and checks them against the given kinds, counts,
 * sizes and conditions. Build it with with(activity), start it with choose(), and pass the
 * activity's onActivityResult to obtainResult().
 */
public class FileSelector {

    private final Activity activity;
    private int requestCode;
    private String typeMismatchTip;
    private int minCount = 0;
    private String minCountTip;
    private int maxCount = Integer.MAX_VALUE;
    private String maxCountTip;
    private int overLimitStrategy;
    private long singleFileMaxSize = Long.MAX_VALUE;
    private String singleFileMaxSizeTip;
    private long allFilesMaxSize = Long.MAX_VALUE;
    private String allFilesMaxSizeTip;
    private String[] mimeTypes;
    private final List<FileSelectOptions> options = new ArrayList<>();
    private FileSelectCondition condition;
    private FileSelectCallBack callBack;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector with(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Message when a file is of none of the kinds or a condition refuses it.
     */
    public FileSelector setTypeMismatchTip(String typeMismatchTip) {
        this.typeMismatchTip = typeMismatchTip;
        return this;
    }

    public FileSelector setMinCount(int minCount, String minCountTip) {
        this.minCount = minCount;
        this.minCountTip = minCountTip;
        return this;
    }

    public FileSelector setMaxCount(int maxCount, String maxCountTip) {
        this.maxCount = maxCount;
        this.maxCountTip = maxCountTip;
        return this;
    }

    /**
     * What to do with more files than the max count: 1 refuses the whole pick with the max-count
     * message; any other value keeps the first max-count files.
     */
    public FileSelector setOverLimitStrategy(int overLimitStrategy) {
        this.overLimitStrategy = overLimitStrategy;
        return this;
    }

    public FileSelector setSingleFileMaxSize(long maxSize, String tip) {
        this.singleFileMaxSize = maxSize;
        this.singleFileMaxSizeTip = tip;
        return this;
    }

    public FileSelector setAllFilesMaxSize(long maxSize, String tip) {
        this.allFilesMaxSize = maxSize;
        this.allFilesMaxSizeTip = tip;
        return this;
    }

    /**
     * MIME types offered by the picker (e.g. "image/*").
     */
    public FileSelector setMimeTypes(String... mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * The accepted kinds with their own limits; without any, every FileType is accepted.
     */
    public FileSelector applyOptions(FileSelectOptions... options) {
        this.options.addAll(Arrays.asList(options));
        return this;
    }

    /**
     * A condition every picked file must meet.
     */
    public FileSelector filter(FileSelectCondition condition) {
        this.condition = condition;
        return this;
    }

    public FileSelector callback(FileSelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Opens the system picker for the activity's result with the request code.
     */
    public FileSelector choose() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeTypes != null && mimeTypes.length == 1) {
            intent.setType(mimeTypes[0]);
        } else {
            intent.setType("*/*");
            if (mimeTypes != null) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
        return this;
    }

    /**
     * Checks the picked files of a result with this selector's request code and reports them to
     * the callback; a cancelled pick reports nothing.
     */
    public void obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() < minCount) {
            fail(minCountTip);
            return;
        }
        if (uris.size() > maxCount) {
            if (overLimitStrategy == 1) {
                fail(maxCountTip);
                return;
            }
            uris = uris.subList(0, maxCount);
        }

        ContentResolver resolver = activity.getContentResolver();
        List<FileSelectResult> results = new ArrayList<>();
        Map<FileSelectOptions, Integer> optionCounts = new HashMap<>();
        Map<FileSelectOptions, Long> optionSizes = new HashMap<>();
        long totalSize = 0;
        for (Uri uri : uris) {
            String name = uri.getLastPathSegment();
            long size = -1;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                name = file.getName();
                size = file.length();
            } else {
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
                            name = cursor.getString(nameIndex);
                        }
                        if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                            size = cursor.getLong(sizeIndex);
                        }
                    }
                }
            }
            String extension = "";
            if (name != null && name.lastIndexOf('.') != -1) {
                extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            }

            // The kind comes from the resolver's MIME type, else from the file name's extension.
            String mimeType = resolver.getType(uri);
            FileSelectOptions option = null;
            IFileType type = null;
            List<IFileType> kinds = new ArrayList<>();
            if (options.isEmpty()) {
                kinds.addAll(Arrays.asList(FileType.values()));
            } else {
                for (FileSelectOptions o : options) {
                    kinds.add(o.getFileType());
                }
            }
            if (mimeType != null) {
                for (int i = 0; i < kinds.size() && type == null; i++) {
                    if (kinds.get(i).fromMimeType(mimeType)) {
                        type = kinds.get(i);
                    }
                }
            }
            if (type == null) {
                for (int i = 0; i < kinds.size() && type == null; i++) {
                    if (kinds.get(i).mimeTypeOfExtension(extension) != null) {
                        type = kinds.get(i);
                        mimeType = type.mimeTypeOfExtension(extension);
                    }
                }
            }
            if (type == null) {
                fail(typeMismatchTip);
                return;
            }
            if (!options.isEmpty()) {
                option = options.get(kinds.indexOf(type));
            }
            if ((condition != null && !condition.accept(type, uri))
                    || (option != null && option.getFileCondition() != null && !option.getFileCondition().accept(type, uri))) {
                fail(typeMismatchTip);
                return;
            }
            if (size > singleFileMaxSize) {
                fail(singleFileMaxSizeTip);
                return;
            }
            if (option != null) {
                if (size > option.getSingleFileMaxSize()) {
                    fail(option.getSingleFileMaxSizeTip());
                    return;
                }
                int count = optionCounts.containsKey(option) ? optionCounts.get(option) + 1 : 1;
                long sizes = (optionSizes.containsKey(option) ? optionSizes.get(option) : 0) + Math.max(size, 0);
                if (count > option.getMaxCount()) {
                    fail(option.getMaxCountTip());
                    return;
                }
                if (sizes > option.getAllFilesMaxSize()) {
                    fail(option.getAllFilesMaxSizeTip());
                    return;
                }
                optionCounts.put(option, count);
                optionSizes.put(option, sizes);
            }
            totalSize += Math.max(size, 0);
            if (totalSize > allFilesMaxSize) {
                fail(allFilesMaxSizeTip);
                return;
            }
            String filePath = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
            results.add(new FileSelectResult(uri, filePath, mimeType, type, size));
        }
        // A kind's min count applies when the pick holds files of that kind.
        for (Map.Entry<FileSelectOptions, Integer> entry : optionCounts.entrySet()) {
            if (entry.getValue() < entry.getKey().getMinCount()) {
                fail(entry.getKey().getMinCountTip());
                return;
            }
        }
        callBack.onSuccess(results);
    }

    private void fail(String tip) {
        callBack.onError(new Throwable(tip != null ? tip : "file not accepted"));
    }
}
