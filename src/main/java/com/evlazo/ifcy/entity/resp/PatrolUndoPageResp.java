package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of unfinished patrol tasks.
 */
public class PatrolUndoPageResp {
    /**
     * These rows add no fields of their own, so any change to
     * PatrolTaskPageResp.PatrolTaskListResp changes them too.
     */
    private List<PatrolUndoListResp> content;
    private int total;

    public List<PatrolUndoListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolUndoListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One unfinished patrol task: the fields of a patrol task row.
     */
    public static class PatrolUndoListResp extends PatrolTaskPageResp.PatrolTaskListResp {
    }
}
