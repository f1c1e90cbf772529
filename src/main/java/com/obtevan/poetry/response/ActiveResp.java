package com.obtevan.poetry.response;

import java.util.List;

/**
 * 活动
 */
public class ActiveResp {
    /**
     * Times are raw long values; their units are not fixed by this class.
     */
    public long beginTime;
    public boolean isJoin;
    public int usedCount;
    public long runTime;
    public String organiser;
    public String title;//标题
    public long endTime;//结束时间
    public int integral;//参与
    public String address;//地址
    public int count;//参加数量
    public String pic;//图片
    public int id;//id
    /**
     * An int rather than a boolean, unlike isJoin and isCollect.
     */
    public int isShow;
    public long createTime;//创建时间
    public int state;//状态
    public String content;//内容
    public int comment;
    public int praise;
    public boolean isCollect;
    public boolean flag;//返回状态
    /**
     * May be null when the response omits it.
     */
    public List<WinActName> dataRows;//中奖名单
    public int starId;//明星ID
    public String starName;//明星昵称

}
