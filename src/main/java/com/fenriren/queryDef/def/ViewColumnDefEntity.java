/*
 * A ZINO_QUERY_VIEWCOL_DEF row naming one displayed column of a query definition, linked to the
 * definition by queryDefId.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ZINO_QUERY_VIEWCOL_DEF")
public class ViewColumnDefEntity implements BaseEntity {
	private String id;
	private String queryDefId;
	private String name;
	/**
	 * The column's position within its definition; the test expects two columns saved in order to
	 * get 1 and 2.
	 */
	private Integer indexValue;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Integer indexValue) {
		this.indexValue = indexValue;
	}
}
