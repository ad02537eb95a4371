/*
 * A ZINO_FUNC_POINT row handled by EntityDao, with the columns id, name and url.
 */
package com.fenriren.platform.funcPoint;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ZINO_FUNC_POINT")
public class FuncPointEntity implements BaseEntity {
	private String id;
	private String name;
	private String url;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
