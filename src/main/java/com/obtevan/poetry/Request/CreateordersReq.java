/*
 * Order request fixed at construction: the constructor sets all five fields and there are no
 * setters, so values cannot change afterwards.
 */
package com.obtevan.poetry.Request;

/**
 * 创建充值订单
 */
public class CreateordersReq {
    private Integer payType;//支付方式

    private Long userId;

    private Integer orderType;//订单类型，2 金币

    private Integer num;//数量

    private Integer goodsId;//充值套餐id

    /**
     * The int arguments are boxed into Integer fields, so only userId can end up null.
     */
    public CreateordersReq(int payType, Long userId, int orderType, int num, int goodsId) {
        this.payType = payType;
        this.userId = userId;
        this.orderType = orderType;
        this.num = num;
        this.goodsId = goodsId;
    }

    public Integer getPayType() {
        return payType;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getNum() {
        return num;
    }

    public Integer getGoodsId() {
        return goodsId;
    }
}
