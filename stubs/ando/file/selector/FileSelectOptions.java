// Stand-in for the FileOperator library (ando.file), which no registry serves: a small working
// replacement over the system file picker, with only the members this app calls.
package ando.file.selector;

/**
 * Limits for one kind of file in a pick; a limit not set does not apply.
 */
public class FileSelectOptions {

    private IFileType fileType;
    private int minCount = 0;
    private String minCountTip;
    private int maxCount = Integer.MAX_VALUE;
    private String maxCountTip;
    private long singleFileMaxSize = Long.MAX_VALUE;
    private String singleFileMaxSizeTip;
    private long allFilesMaxSize = Long.MAX_VALUE;
    private String allFilesMaxSizeTip;
    private FileSelectCondition fileCondition;

    public IFileType getFileType() {
        return fileType;
    }

    public void setFileType(IFileType fileType) {
        this.fileType = fileType;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public String getMinCountTip() {
        return minCountTip;
    }

    public void setMinCountTip(String minCountTip) {
        this.minCountTip = minCountTip;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getMaxCountTip() {
        return maxCountTip;
    }

    public void setMaxCountTip(String maxCountTip) {
        this.maxCountTip = maxCountTip;
    }

    public long getSingleFileMaxSize() {
        return singleFileMaxSize;
    }

    public void setSingleFileMaxSize(long singleFileMaxSize) {
        this.singleFileMaxSize = singleFileMaxSize;
    }

    public String getSingleFileMaxSizeTip() {
        return singleFileMaxSizeTip;
    }

    public void setSingleFileMaxSizeTip(String singleFileMaxSizeTip) {
        this.singleFileMaxSizeTip = singleFileMaxSizeTip;
    }

    public long getAllFilesMaxSize() {
        return allFilesMaxSize;
    }

    public void setAllFilesMaxSize(long allFilesMaxSize) {
        this.allFilesMaxSize = allFilesMaxSize;
    }

    public String getAllFilesMaxSizeTip() {
        return allFilesMaxSizeTip;
    }

    public void setAllFilesMaxSizeTip(String allFilesMaxSizeTip) {
        this.allFilesMaxSizeTip = allFilesMaxSizeTip;
    }

    public FileSelectCondition getFileCondition() {
        return fileCondition;
    }

    public void setFileCondition(FileSelectCondition fileCondition) {
        this.fileCondition = fileCondition;
    }
}
