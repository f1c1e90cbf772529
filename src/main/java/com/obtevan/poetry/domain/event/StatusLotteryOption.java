/*
 * A wrapped list of lottery prizes with a status flag kept as text; dataRows may be null when
 * absent.
 */
package com.obtevan.poetry.domain.event;

import java.util.List;

/**
 * 抽奖奖项列表
 */
public class StatusLotteryOption {
    private String flag;
    private List<LotteryOption> dataRows;

    public String getFlag() {
        return flag;
    }

    public List<LotteryOption> getDataRows() {
        return dataRows;
    }
}
