/*
 * Wraps a single FileSelectResult from the ando file selector library in a mutable holder; the
 * field stays null until setFileSelectResult is called.
 */
package com.evlazo.ifcy.entity;

import ando.file.selector.FileSelectResult;

public class DeclareNotifyImageOrFileBean {
    private FileSelectResult fileSelectResult;

    public FileSelectResult getFileSelectResult() {
        return fileSelectResult;
    }

    public void setFileSelectResult(FileSelectResult fileSelectResult) {
        this.fileSelectResult = fileSelectResult;
    }

}
