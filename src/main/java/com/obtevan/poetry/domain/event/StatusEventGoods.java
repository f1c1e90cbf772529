/*
 * Carries a page of SaleEvent rows with a flag string, an integral value and paging totals. Each
 * field is set only through its own setter.
 */
package com.obtevan.poetry.domain.event;

import java.io.Serializable;
import java.util.List;

/**
 * 商品对象封装
 */
public class StatusEventGoods implements Serializable {
    private String flag;
    /**
     * A primitive int, so an absent value reads as 0 rather than null.
     */
    private int integral;
    /**
     * Stays null until setDataRows runs, and getDataRows returns that same list reference.
     */
    private List<SaleEvent> dataRows;
    private int allNum;//总数
    private int allPage;//总页数

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<SaleEvent> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<SaleEvent> dataRows) {
        this.dataRows = dataRows;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
