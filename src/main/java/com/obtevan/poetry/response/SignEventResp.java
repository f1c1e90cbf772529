/*
 * A page of SignEvent rows with a flag, a long current time and paging totals.
 */
package com.obtevan.poetry.response;

import com.obtevan.poetry.domain.event.SignEvent;

import java.util.List;

/**
 * 签赠活动
 */
public class SignEventResp {
    public boolean flag;
    public long currentTime;//当前时间
    public List<SignEvent> dataRows;
    public int allNum;//总数
    public int allPage;//总页数

}
