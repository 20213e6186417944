/*
 * Holds the draw's notice lines as a list of single-field beans, with getters and setters only.
 */
package com.yc.hxll.one.bean;

import java.util.List;

/**
 * The draw's scrolling notices (draw/notice): {@code {data:[{note}]}}.
 */
public class DuobaoNotice {
    /**
     * Null until set.
     */
    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }

    public void setData(List<NoticeBean> data) {
        this.data = data;
    }

    /** One notice line. */
    public static class NoticeBean {
        private String note;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
