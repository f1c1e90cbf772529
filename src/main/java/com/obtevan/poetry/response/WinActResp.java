/*
 * Lottery details as public fields: text, a picture, counts, a begin and end time as longs,
 * collect and share flags, and a list of WinActName entries.
 */
package com.obtevan.poetry.response;

import java.util.List;

/**
 * 抽奖
 */
public class WinActResp {
    public String title;
    public String content;
    public String pic;
    public long createTime;
    public int count;
    public int everyday;
    public int id;
    public int state;
    public int frequency;
    public long beginTime;
    public long endTime;
    public int isShow;
    public boolean isCollect;
    public boolean isShare;
    public boolean flag;
    public List<WinActName> dataRows;

}
