/*
 * Persistent row for the Groovy script of a query definition, linked through queryDefId.
 * scriptContentStr holds the script text that QueryDefService.queryDatas runs to produce extra
 * SQL.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ZINO_QUERY_SCRIPT_DEF")
public class QueryScriptDefEntity implements BaseEntity {
	private String id;
	private String queryDefId;
	/**
	 * Held as a String in Java but mapped to a BLOB column.
	 */
	@Column(columnDefinition = "BLOB")
	private String scriptContentStr;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQueryDefId() {
		return queryDefId;
	}

	public void setQueryDefId(String queryDefId) {
		this.queryDefId = queryDefId;
	}

	public String getScriptContentStr() {
		return scriptContentStr;
	}

	public void setScriptContentStr(String scriptContentStr) {
		this.scriptContentStr = scriptContentStr;
	}
}
