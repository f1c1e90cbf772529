/*
 * One activity of any kind, told apart by the type code. It is Serializable so it can be passed
 * between screens. id, title, pic and content have setters; type and endTime have none and keep
 * the values received.
 */
package com.obtevan.poetry.domain.event;

import java.io.Serializable;

/**
 * 活动（type 1 征集，2 朗读，3 抽奖，4 幸运大转盘）
 */
public class LuckEvent implements Serializable {
    private Integer id;
    /**
     * This is a boxed Integer that may be null. Compare it with equals or check it first, because
     * unboxing null throws NullPointerException.
     */
    private Integer type;
    private String title;
    private String pic;
    private String content;
    /**
     * Epoch milliseconds, the same unit as System.currentTimeMillis(), so the two can be compared
     * directly.
     */
    private Long endTime;//结束时间，毫秒

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getEndTime() {
        return endTime;
    }
}
