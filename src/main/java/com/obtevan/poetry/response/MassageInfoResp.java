/*
 * Message page wrapper: pageinfo.list carries Reply rows, nested the same way ActCommentResp nests
 * comments.
 */
package com.obtevan.poetry.response;

import com.obtevan.poetry.ui.fragment.lover.Reply;

import java.util.List;

/**
 * 我的消息分页
 */
public class MassageInfoResp {
    private PageInfo pageinfo;

    public PageInfo getPageinfo() {
        return pageinfo;
    }

    public class PageInfo {
        private List<Reply> list;

        public List<Reply> getList() {
            return list;
        }
    }
}
