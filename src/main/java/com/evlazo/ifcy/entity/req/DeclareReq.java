package com.evlazo.ifcy.entity.req;

/**
 * Request body for one page of declarations. The boxed filters may stay null, which leaves them out
 * of the JSON body.
 */
public class DeclareReq {
    /**
     * page and page_size are int, so they are always in the body, as 0 when never set.
     */
    private int page;
    private int page_size;
    private String type;
    /**
     * Start and end of the time range in milliseconds.
     */
    private Long start_time;
    /**
     * end_time uses the same unit; leave both null to send no range.
     */
    private Long end_time;
    /**
     * Leave it null to filter by no sender.
     */
    private Long send_user_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Long getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(Long send_user_id) {
        this.send_user_id = send_user_id;
    }
}
