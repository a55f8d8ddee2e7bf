/*
 * Carries a password together with the Long id of the system user it applies to, as a plain
 * mutable request object.
 */
package com.evlazo.ifcy.entity.req;

public class ChangePwdReq {
    private String pass_word;
    private Long sys_user_id;
    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public Long getSys_user_id() {
        return sys_user_id;
    }

    public void setSys_user_id(Long sys_user_id) {
        this.sys_user_id = sys_user_id;
    }
}
