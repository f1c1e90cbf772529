/*
 * Comment row with only getters and no constructor arguments, so values get in only by writing
 * fields directly, as reflective JSON parsing for ActCommentResp would. userId and createTime are
 * boxed Long, so when absent they stay null, not 0.
 */
package com.obtevan.poetry.event;

/**
 * 作品的评论；targetNickName 是被回复的人
 */
public class DataRowsBean {
    private Long userId;
    private String nickName;
    private String headPic;
    private String content;
    private Long createTime;
    private String targetNickName;

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getTargetNickName() {
        return targetNickName;
    }
}
