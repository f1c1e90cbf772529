/*
 * Holds a user id, a flower count and five put-prefixed values as a plain mutable bean, with one
 * getter and setter pair per field.
 */
package com.obtevan.poetry.Request;

public class CashDataReq {
    /**
     * Every field is a boxed type, so a value that was never set reads back as null rather than 0.
     */
    private Long userId;

    private Integer flowerNum;

    private Integer putRmb;

    private Integer putType;

    private String putAccount;

    private String putName;

    private String putPhone;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(Integer flowerNum) {
        this.flowerNum = flowerNum;
    }

    public Integer getPutRmb() {
        return putRmb;
    }

    public void setPutRmb(Integer putRmb) {
        this.putRmb = putRmb;
    }

    public Integer getPutType() {
        return putType;
    }

    public void setPutType(Integer putType) {
        this.putType = putType;
    }

    public String getPutAccount() {
        return putAccount;
    }

    public void setPutAccount(String putAccount) {
        this.putAccount = putAccount;
    }

    public String getPutName() {
        return putName;
    }

    public void setPutName(String putName) {
        this.putName = putName;
    }

    public String getPutPhone() {
        return putPhone;
    }

    public void setPutPhone(String putPhone) {
        this.putPhone = putPhone;
    }
}
