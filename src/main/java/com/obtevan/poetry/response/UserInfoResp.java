package com.obtevan.poetry.response;

public class UserInfoResp {
    public boolean flag;
    public String phoneNum;//手机号
    public String nickName;//昵称
    public String trueName;//姓名
    public String headPic;//头像
    public String sex;//性别
    public String professional;//职业
    public String experience;//经历
    public String email;//邮箱
    public String address;//地址
    /**
     * Points are kept as a String, while other classes use int for integral.
     */
    public String integral;//积分
    public String areaId;//地区编号
    public String inviteCode;//我的邀请码
    /**
     * Unlike the other fields, this is an int that defaults to 0.
     */
    public int gamelevel;//会员级别
}
