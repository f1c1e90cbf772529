/*
 * Adds read access to the flag and isSuccess fields inherited from BaseRespChild.
 */
package com.obtevan.poetry.response;

/**
 * BaseRespChild 加上 getter
 */
public class BaseRespFlag extends BaseRespChild {

    public boolean isFlag() {
        return flag;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
