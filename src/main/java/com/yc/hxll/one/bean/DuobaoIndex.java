package com.yc.hxll.one.bean;

import java.util.List;

/**
 * The current draw (draw/index): title, dates, cost, prizes and the user's own codes.
 */
public class DuobaoIndex {
    private int id;
    private String title;
    private String open_date;
    private String num;
    private String rule_link;
    private int st;
    private String coin;
    private List<ProdsBean> prods;
    private List<Integer> my;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpen_date() {
        return open_date;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRule_link() {
        return rule_link;
    }

    public void setRule_link(String rule_link) {
        this.rule_link = rule_link;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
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
