/*
 * Home carousel list: each Banner pairs a picture address with the integer id of the activity
 * opened on tap. getList returns the list itself, not a copy.
 */
package com.obtevan.poetry.response;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class BannerResp {
    private ArrayList<Banner> list;

    public ArrayList<Banner> getList() {
        return list;
    }

    public class Banner {
        private String pic;//图片地址
        private int target;//点击打开的活动id

        public String getPic() {
            return pic;
        }

        public int getTarget() {
            return target;
        }
    }
}
