/*
 * A flat holder for one news item, with its text, counters and booleans as public fields. isTop
 * and isVideo are int rather than boolean, so what they mean depends on the values the sender
 * uses.
 */
package com.obtevan.poetry.response;

/**
 * 资讯返回信息
 */
public class InfoResp {
    public boolean flag;
    public String title;
    public String summary;
    public String content;
    public int starId;
    public int isTop;
    public int isVideo;
    public String tag;
    public int state;
    public long createTime;
    public String pic;
    public int click;
    public String source;
    public int id;
    public int praise;
    public int forward;
    public int comment;
    public boolean isCollect;

}
