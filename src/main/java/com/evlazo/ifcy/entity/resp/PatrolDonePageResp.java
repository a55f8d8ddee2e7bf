package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of finished patrol tasks.
 */
public class PatrolDonePageResp {
    /**
     * These rows add no fields of their own, so any change to
     * PatrolTaskPageResp.PatrolTaskListResp changes them too.
     */
    private List<PatrolDoneListResp> content;
    private int total;

    public List<PatrolDoneListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolDoneListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One finished patrol task: the fields of a patrol task row.
     */
    public static class PatrolDoneListResp extends PatrolTaskPageResp.PatrolTaskListResp {
    }
}
