package com.fenriren.core.dao;

import java.util.ArrayList;
import java.util.List;

/** One condition (field, role, value) or, with groupType 3, a group of conditions joined with AND. */
public class GridFilterBean {
	private static final String[] OPERATORS = { null, "=", "<>", "like", "like", "like", "<", ">", "<=", "not like", ">=" };
	private String field;
	private Integer role;
	private Object value;
	private Integer groupType;
	private List<GridFilterBean> filters = new ArrayList<GridFilterBean>();

	public GridFilterBean() {
	}

	public GridFilterBean(String field, Integer role, Object value) {
		this.field = field;
		this.role = role;
		this.value = value;
	}

	/** The SQL operator of the role. */
	public String getOperator() {
		return OPERATORS[role];
	}

	/** The value to bind, with the wildcards of the like roles. */
	public Object getSqlValue() {
		switch (role) {
		case 3:
		case 9:
			return "%" + value + "%";
		case 4:
			return value + "%";
		case 5:
			return "%" + value;
		default:
			return value;
		}
	}

	public void addFilter(GridFilterBean filter) {
		filters.add(filter);
	}

	public List<GridFilterBean> getFilters() {
		return filters;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Integer getGroupType() {
		return groupType;
	}

	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}
}
