/*
 * Holds a page of TopicComment rows with a flag and paging totals, with each field declared next
 * to its own accessors.
 */
package com.obtevan.poetry.domain.group;

import java.io.Serializable;
import java.util.List;

public class StatusTopicComment implements Serializable {
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private List<TopicComment> dataRows;

    public List<TopicComment> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<TopicComment> dataRows) {
        this.dataRows = dataRows;
    }

    /**
     * allNum and allPage are Integer, not int, so they read null until set, and unboxing them into
     * an int then throws NullPointerException.
     */
    private Integer allNum;

    public Integer getAllNum() {
        return allNum;
    }

    public void setAllNum(Integer allNum) {
        this.allNum = allNum;
    }

    private Integer allPage;

    public Integer getAllPage() {
        return allPage;
    }

    public void setAllPage(Integer allPage) {
        this.allPage = allPage;
    }
}
