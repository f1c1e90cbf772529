/*
 * One comment entry with ids, author fields, content, counters, a floor number and a creation
 * time.
 */
package com.obtevan.poetry.response;

/**
 * 抽奖评论列表
 */
public class WinComment {
    public int pid;
    public String nickName;
    public int lotteryId;
    public long createTime;
    public int state;
    public String headPic;
    public String content;
    public int comment;
    public int userId;
    public int praise;
    public int floor;
    public int id;

}
