package com.obtevan.poetry.domain.event;

import com.obtevan.poetry.base.BaseResp;

import java.io.Serializable;
import java.util.List;

public class HeatPageInfo extends BaseResp implements Serializable {

	/**
	 * Null until set; readers must check it before reaching into the nested list.
	 */
	private Pageinfo pageinfo;
	
	public Pageinfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(Pageinfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	/**
	 * Non-static inner class: each Pageinfo is tied to an outer HeatPageInfo instance, so it
	 * cannot be created on its own. Serializable like its outer class, which holds it.
	 */
	public	class	Pageinfo implements Serializable{
		private List<LuckEvent> list;

		public List<LuckEvent> getList() {
			return list;
		}

		public void setList(List<LuckEvent> list) {
			this.list = list;
		}
		
	}

}
