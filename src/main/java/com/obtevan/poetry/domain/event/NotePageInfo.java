/*
 * Wraps NoteEvent items in a nested pageinfo.list shape, and both references stay null until set.
 */
package com.obtevan.poetry.domain.event;

import java.util.List;

public class NotePageInfo{
	private Pageinfo pageinfo;

    public Pageinfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(Pageinfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	/**
	 * Non-static, so each Pageinfo must be created through an outer NotePageInfo.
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
