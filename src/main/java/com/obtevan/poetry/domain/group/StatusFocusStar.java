/*
 * A wrapped list of followed stars with a status flag kept as text; dataRows may be null when
 * absent.
 */
package com.obtevan.poetry.domain.group;

import java.util.List;

/**
 * 关注明星列表
 */
public class StatusFocusStar {
    private String flag;
    private List<FocusStar> dataRows;

    public String getFlag() {
        return flag;
    }

    public List<FocusStar> getDataRows() {
        return dataRows;
    }
}
