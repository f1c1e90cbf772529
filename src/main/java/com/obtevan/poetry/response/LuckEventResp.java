/*
 * Holds LuckEvent rows behind a getter and setter, and the list stays null until set.
 */
package com.obtevan.poetry.response;

import com.obtevan.poetry.domain.event.LuckEvent;

import java.util.List;

public class LuckEventResp {
	private List<LuckEvent> dataRows;

	public List<LuckEvent> getDataRows() {
		return dataRows;
	}

	public void setDataRows(List<LuckEvent> dataRows) {
		this.dataRows = dataRows;
	}
	
	
}
