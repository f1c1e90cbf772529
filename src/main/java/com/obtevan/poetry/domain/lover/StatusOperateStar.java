/*
 * Pairs a flower count and an RMB amount with NoteEvent items nested as pageinfo.list, and each
 * value is set separately.
 */
package com.obtevan.poetry.domain.lover;

import com.obtevan.poetry.domain.event.NoteEvent;

import java.util.List;

/**
 * 运营明星
 */
public class StatusOperateStar {

    public Integer getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(Integer flowerNum) {
        this.flowerNum = flowerNum;
    }

    /**
     * The accessors keep the uppercase RMB field name as it stands.
     */
    public Integer getRMB() {
        return RMB;
    }

    public void setRMB(Integer RMB) {
        this.RMB = RMB;
    }

    /**
     * Both counts are Integer, so they stay null until set, and unboxing them then throws.
     */
    private Integer flowerNum;//鲜花数量
    private Integer RMB;//明星得到的人民币数量

    private Pageinfo pageinfo;

    public Pageinfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(Pageinfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    /**
     * Non-static, so creating a Pageinfo needs an enclosing StatusOperateStar.
     */
    public class Pageinfo {
        private List<NoteEvent> list;

        public List<NoteEvent> getList() {
            return list;
        }

        public void setList(List<NoteEvent> list) {
            this.list = list;
        }
    }
}
