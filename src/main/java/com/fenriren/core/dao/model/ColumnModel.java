/*
 * Holds one result column's label and database type name, as DBMetaDataService reads them from
 * JDBC metadata.
 */
package com.fenriren.core.dao.model;

public class ColumnModel {
	private final String name;
	private final String typeName;

	public ColumnModel(String name, String typeName) {
		this.name = name;
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}
}
