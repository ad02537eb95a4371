/*
 * Holds the immutable page number and page size of a grid request, plus a mutable map from field
 * name to its filter, which PageUtils fills from filterRules.
 */
package com.fenriren.core.dao;

import java.util.HashMap;
import java.util.Map;

public class PageRequestInfo {
	private final int page;
	private final int rows;
	private final Map<String, GridFilterBean> filterRuleMap = new HashMap<String, GridFilterBean>();

	public PageRequestInfo(int page, int rows) {
		this.page = page;
		this.rows = rows;
	}

	public int getPage() {
		return page;
	}

	public int getRows() {
		return rows;
	}

	public Map<String, GridFilterBean> getFilterRuleMap() {
		return filterRuleMap;
	}
}
