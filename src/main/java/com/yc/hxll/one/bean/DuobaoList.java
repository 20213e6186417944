/*
 * Holds one page of draw log rows behind two levels of data, so the rows are reached through
 * getData().getData(); getters and setters only.
 */
package com.yc.hxll.one.bean;

import java.util.List;

/**
 * One page of the draw log (draw/log): {@code {data:{data:[{nickname, avatar, draw_code, time}]}}}.
 */
public class DuobaoList {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /** The page: its rows. */
    public static class DataBeanX {
        /**
         * The rows; null until set.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /** One issued draw code. */
        public static class DataBean {
            private String nickname;
            private String avatar;
            /**
             * The code is kept as a string, as received.
             */
            private String draw_code;
            /**
             * The time is kept as received, unparsed.
             */
            private String time;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDraw_code() {
                return draw_code;
            }

            public void setDraw_code(String draw_code) {
                this.draw_code = draw_code;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
