/*
 * Wraps TrendsDataResp items as pageinfo.list, and both levels are null until set.
 */
package com.obtevan.poetry.domain.group;

import java.io.Serializable;
import java.util.List;

public class StatusTopic implements Serializable {
    private TrendsPageInfo pageinfo;

    public TrendsPageInfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(TrendsPageInfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    /**
     * A non-static inner class, so each TrendsPageInfo needs an enclosing StatusTopic to be
     * created.
     */
    public class TrendsPageInfo {
        private List<TrendsDataResp> list;

        public List<TrendsDataResp> getList() {
            return list;
        }

        public void setList(List<TrendsDataResp> list) {
            this.list = list;
        }
    }
}
