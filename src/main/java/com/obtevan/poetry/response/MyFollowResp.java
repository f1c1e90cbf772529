/*
 * Wraps MyFollow items as pageinfo.list, and both levels read null until their setters run.
 */
package com.obtevan.poetry.response;

import com.obtevan.poetry.domain.lover.MyFollow;

import java.util.List;

public class MyFollowResp {
    private MyFollowPageInfo pageinfo;

    public MyFollowPageInfo getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(MyFollowPageInfo pageinfo) {
        this.pageinfo = pageinfo;
    }

    /**
     * A non-static inner class, so each MyFollowPageInfo needs an enclosing MyFollowResp instance
     * to be created.
     */
    public class MyFollowPageInfo {
        private List<MyFollow> list;

        public List<MyFollow> getList() {
            return list;
        }

        public void setList(List<MyFollow> list) {
            this.list = list;
        }

    }
}
