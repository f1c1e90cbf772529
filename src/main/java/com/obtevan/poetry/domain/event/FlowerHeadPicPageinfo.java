/*
 * Wraps FlowerHeadPicBean items in a two-level pageinfo.list shape, and both levels read null
 * until their setters run.
 */
package com.obtevan.poetry.domain.event;

import java.util.List;

public class FlowerHeadPicPageinfo {
	private	Pageinfo	pageinfo;

	public Pageinfo getPageinfo() {
		return pageinfo;
	}
	public void setPageinfo(Pageinfo pageinfo) {
		this.pageinfo = pageinfo;
	}
	
	/**
	 * A non-static inner class, so creating a Pageinfo needs an enclosing FlowerHeadPicPageinfo
	 * instance.
	 */
	public	class	Pageinfo{
		private List<FlowerHeadPicBean>	list;

		public List<FlowerHeadPicBean> getList() {
			return list;
		}

		public void setList(List<FlowerHeadPicBean> list) {
			this.list = list;
		}
	}
}
