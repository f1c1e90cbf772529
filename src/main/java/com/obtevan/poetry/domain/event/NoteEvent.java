/*
 * Holds one submitted work together with its counts, and also local playback state for voice
 * works. Server fields and the local fields playState and hadReadTimeLength are all serialized.
 * audioPlayer is transient, so it is left out, and after deserialization it comes back as null.
 * getters for the two lists return the stored lists themselves, so changes made by a caller show
 * up in this object.
 */
package com.obtevan.poetry.domain.event;

import com.obtevan.poetry.common.util.audio.AudioPlayer;

import java.io.Serializable;
import java.util.List;

/**
 * 投稿作品（文字、声音或图片）
 */
public class NoteEvent implements Serializable {
    private Integer id;
    private Long userId;
    private String titile;
    private String headPic;
    private String nickName;
    private String content;
    private String voiceUrl;
    /**
     * Seconds kept as text, so it must be parsed before any arithmetic. For example, "65" gives 65
     * s, which is 65000 ms in the unit of hadReadTimeLength.
     */
    private String duration;//时长，秒
    private String extension;
    private Long createTime;
    /**
     * Picks which content fields apply: content for text, voiceUrl and duration for voice, img for
     * pictures.
     */
    private Integer type;//1 文字，2 声音，3 图片
    private Integer hotNum;
    /**
     * A primitive, so it defaults to false when no value is set; its accessors are getIsPraise and
     * setIsPraise.
     */
    private boolean isPraise;//是否点过赞
    /**
     * The count fields are boxed Integers and may be null; unboxing one without a check throws
     * NullPointerException.
     */
    private Integer praiseNum;
    private Integer flowerNum;//收到的鲜花数
    private Integer flowerManNum;//送花人数
    private Integer sendFlowerNum;//自己送出的鲜花数
    private Integer commentNum;
    /**
     * Avatar addresses of flower senders. The getter hands out this same list.
     */
    private List<String> headList;//送花人的头像
    private List<String> img;

    //播放状态，只在本地使用
    private transient AudioPlayer audioPlayer;
    /**
     * Defaults to 0 on a new object. Unlike audioPlayer it is not transient, so it travels with
     * the object when serialized.
     */
    private int playState;
    /**
     * Milliseconds already played, which can be compared against duration once that is converted
     * from seconds.
     */
    private long hadReadTimeLength;//已播放的毫秒数

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getType() {
        return type;
    }

    public Integer getHotNum() {
        return hotNum;
    }

    /**
     * Named getIsPraise rather than isPraise, matching setIsPraise.
     */
    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Integer getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(Integer flowerNum) {
        this.flowerNum = flowerNum;
    }

    public Integer getFlowerManNum() {
        return flowerManNum;
    }

    public void setFlowerManNum(Integer flowerManNum) {
        this.flowerManNum = flowerManNum;
    }

    public Integer getSendFlowerNum() {
        return sendFlowerNum;
    }

    public void setSendFlowerNum(Integer sendFlowerNum) {
        this.sendFlowerNum = sendFlowerNum;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public List<String> getHeadList() {
        return headList;
    }

    public void setHeadList(List<String> headList) {
        this.headList = headList;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    /**
     * Null until set, and null again on any deserialized copy, because the field is transient.
     */
    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public long getHadReadTimeLength() {
        return hadReadTimeLength;
    }

    public void setHadReadTimeLength(long hadReadTimeLength) {
        this.hadReadTimeLength = hadReadTimeLength;
    }
}
