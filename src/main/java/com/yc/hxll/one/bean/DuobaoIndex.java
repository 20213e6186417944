/*
 * Holds the current draw as plain getters and setters with no logic; ProdsBean holds one prize's
 * name, image link and type.
 */
package com.yc.hxll.one.bean;

import java.util.List;

/**
 * The current draw (draw/index) as the page reads it: its id, prizes and the user's own codes.
 */
public class DuobaoIndex {
    /**
     * Draw id, 0 until set.
     */
    private int id;
    private List<ProdsBean> prods;
    /**
     * The user's own draw codes as integers; null until set.
     */
    private List<Integer> my;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ProdsBean> getProds() {
        return prods;
    }

    public void setProds(List<ProdsBean> prods) {
        this.prods = prods;
    }

    public List<Integer> getMy() {
        return my;
    }

    public void setMy(List<Integer> my) {
        this.my = my;
    }

    /** One prize of the draw. */
    public static class ProdsBean {
        private String name;
        private String imgurl;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
