/*
 * A ZINO_OPT_BTN row handled by EntityDao. funcPointId links the button to a function point, and
 * OptBtnService loads buttons by that value.
 */
package com.fenriren.platform.optBtn;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ZINO_OPT_BTN")
public class OptBtnEntity implements BaseEntity {
	private String id;
	/**
	 * Stored in the column FUNCPOINTID, as the test's direct insert shows.
	 */
	private String funcPointId;
	private String name;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
