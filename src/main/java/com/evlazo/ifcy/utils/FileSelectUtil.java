/*
 * Builds file-picker options for one kind of file at a time. Each public method passes a FileType
 * and a display name to initSelectOptions, which sets a one-file limit, the size caps from
 * APPConstant, and warning texts built from that name.
 */
package com.evlazo.ifcy.utils;

import ando.file.selector.FileSelectOptions;
import ando.file.selector.FileType;

import com.evlazo.ifcy.constant.APPConstant;

/**
 * 申报回复可选的文件类型：图片、PDF、Word、Excel、PPT，每次一个，单个不超过10M
 */
public class FileSelectUtil {

    public static FileSelectOptions initImageSelectOptions() {
        return initSelectOptions(FileType.IMAGE, "图片");
    }

    public static FileSelectOptions initPDFSelectOptions() {
        return initSelectOptions(FileType.PDF, "PDF文件");
    }

    public static FileSelectOptions initWordSelectOptions() {
        return initSelectOptions(FileType.WORD, "Word文件");
    }

    public static FileSelectOptions initEXCELSelectOptions() {
        return initSelectOptions(FileType.EXCEL, "Excel文件");
    }

    public static FileSelectOptions initPPTSelectOptions() {
        return initSelectOptions(FileType.PPT, "PPT文件");
    }

    /**
     * At most one file of the kind, of at most APPConstant.SINGLE_FILE_MAX_SIZE (10M), with the
     * tips shown when a pick breaks a limit.
     */
    private static FileSelectOptions initSelectOptions(FileType fileType, String name) {
        FileSelectOptions options = new FileSelectOptions();
        options.setFileType(fileType);
        // With only one file allowed, the total-size cap and the single-file cap both bound that
        // one file.
        options.setMaxCount(1);
        options.setMaxCountTip("最多只能选择1个" + name + "!");
        options.setSingleFileMaxSize(APPConstant.SINGLE_FILE_MAX_SIZE);
        // The tips say 10M while the limits come from APPConstant, so changing those constants
        // leaves these texts as they are.
        options.setSingleFileMaxSizeTip(name + "大小不能超过10M!");
        options.setAllFilesMaxSize(APPConstant.ALL_FILES_MAX_SIZE);
        options.setAllFilesMaxSizeTip(name + "总大小不能超过10M!");
        return options;
    }
}
