/*
 * Gathers hot-activity data for one result: a current time, a flag, one list for each activity
 * kind (sign, notice, solicitation, lottery, vote) and paging totals. The fields are independent,
 * so nothing ties allNum or allPage to the list sizes. Every list stays null until its setter is
 * called.
 */
package com.obtevan.poetry.domain.event;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 热门活动对象封装
 */
public class StatusEventHot implements Serializable {
    //当前时间
    private Timestamp currentTime;
    private String flag;
    /**
     * Unlike the other lists it has no suffix in its name, and it holds SignEvent entries.
     */
    private List<SignEvent>list;
    //公告
    private List<NoteEvent> listNotice;
    //征集
    private List<TakeEvent> listSolicit;
    //抽奖
    private List<LuckEvent> listLottery;
    //投票
    private List<VoteEvent> listVote;

    //总数
    private int allNum;
    //总共多少页
    private int allPage;

    /**
     * The empty constructor leaves every reference field null and both counts at 0.
     */
    public StatusEventHot() {
    }

    public Timestamp getCurrentTime() {
        return currentTime;
    }

    /**
     * Stores the Timestamp reference as passed, so later changes to that object show through here.
     */
    public void setCurrentTime(Timestamp currentTime) {
        this.currentTime = currentTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<SignEvent> getList() {
        return list;
    }

    public void setList(List<SignEvent> list) {
        this.list = list;
    }

    public List<NoteEvent> getListNotice() {
        return listNotice;
    }

    public void setListNotice(List<NoteEvent> listNotice) {
        this.listNotice = listNotice;
    }

    public List<LuckEvent> getListLottery() {
        return listLottery;
    }

    public void setListLottery(List<LuckEvent> listLottery) {
        this.listLottery = listLottery;
    }

    public List<TakeEvent> getListSolicit() {
        return listSolicit;
    }

    public void setListSolicit(List<TakeEvent> listSolicit) {
        this.listSolicit = listSolicit;
    }

    public List<VoteEvent> getListVote() {
        return listVote;
    }

    public void setListVote(List<VoteEvent> listVote) {
        this.listVote = listVote;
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
}
