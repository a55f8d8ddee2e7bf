/*
 * Holds a list of PatrolListResp entries in content, which is read and replaced only through its
 * getter and setter.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

public class PatrolResp {
    private List<PatrolListResp> content;

    public List<PatrolListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolListResp> content) {
        this.content = content;
    }

    public static class PatrolListResp {

    }
}
