/*
 * The user's coin balance plus the top-up packages on offer. goldNum appears both at the top level
 * and in each package: the first is the current balance, the second is what that package adds.
 */
package com.obtevan.poetry.domain.lover;

import java.util.List;

/**
 * 金币余额与充值套餐
 */
public class GetGoldListResp {
    private Integer goldNum;//当前金币数
    private List<ListBean> list;

    public Integer getGoldNum() {
        return goldNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A static nested class, so it can be created without an enclosing response.
     */
    public static class ListBean {
        private Integer id;
        private Integer goldNum;
        private Integer price;//人民币，元

        public Integer getId() {
            return id;
        }

        public Integer getGoldNum() {
            return goldNum;
        }

        public Integer getPrice() {
            return price;
        }
    }
}
