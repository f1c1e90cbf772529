/*
 * A purchasable model with its price and deductible points. It is Serializable, so it can ride in
 * Intent or Bundle extras; a price of 1990 means 19.90 yuan.
 */
package com.obtevan.poetry.domain.event;

import java.io.Serializable;

/**
 * 商品型号
 */
public class EventGoodsModel implements Serializable {
    private Integer id;
    private String name;
    private Integer price;//价格，分
    private Integer integral;//可抵扣的积分

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getIntegral() {
        return integral;
    }
}
