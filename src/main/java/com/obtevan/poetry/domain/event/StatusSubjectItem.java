/*
 * Wraps a page of flower senders, reached through getPageInfo().getList(). PageInfo is a
 * non-static inner class, so each instance belongs to an enclosing StatusSubjectItem.
 */
package com.obtevan.poetry.domain.event;

import java.util.List;

/**
 * 送花人分页列表
 */
public class StatusSubjectItem {
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public class PageInfo {
        private List<SubjectItem> list;

        public List<SubjectItem> getList() {
            return list;
        }
    }
}
