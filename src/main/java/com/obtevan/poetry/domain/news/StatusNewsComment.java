/*
 * One page of news comments plus the total page count. allPage lets a loader stop once the page it
 * has loaded reaches that total, for example page 3 of 3.
 */
package com.obtevan.poetry.domain.news;

import java.util.List;

/**
 * 资讯评论分页
 */
public class StatusNewsComment {
    private String flag;
    private int allPage;//总页数
    private List<NewsComment> dataRows;

    public String getFlag() {
        return flag;
    }

    public int getAllPage() {
        return allPage;
    }

    public List<NewsComment> getDataRows() {
        return dataRows;
    }
}
