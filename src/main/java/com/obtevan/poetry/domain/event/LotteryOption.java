/*
 * A lottery prize entry read through getters only, with an id, a title and an image address.
 */
package com.obtevan.poetry.domain.event;

/**
 * 抽奖奖项
 */
public class LotteryOption {
    private Integer id;
    private String title;
    private String pic;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
