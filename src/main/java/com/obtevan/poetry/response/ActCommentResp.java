/*
 * Wraps comment rows as pageinfo.list. PageInfo is an inner, non-static class, so each instance
 * belongs to an enclosing ActCommentResp.
 */
package com.obtevan.poetry.response;

import com.obtevan.poetry.event.DataRowsBean;

import java.util.List;

/**
 * 作品评论分页
 */
public class ActCommentResp {
    private PageInfo pageinfo;

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public class PageInfo {
        private List<DataRowsBean> list;

        public List<DataRowsBean> getList() {
            return list;
        }
    }
}
