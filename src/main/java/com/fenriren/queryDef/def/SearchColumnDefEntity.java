/*
 * Persistent search-column row of a query definition, linked to its definition through queryDefId.
 * QueryDefService.queryDatas reads name, prefix, conditionType, inputWap, inputValue and
 * asScriptCal to turn the user's search values into grid filters. Most other fields are only
 * stored and sent back with the definition.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ZINO_QUERY_SEARCHCOL_DEF")
public class SearchColumnDefEntity implements BaseEntity {
	/**
	 * Codes for inputWap. Only INPUTWAY_FIXED_INPUT changes how filters are built: the configured
	 * inputValue is used in place of the user's value.
	 */
	public static final int INPUTWAY_USER_INPUT = 1;
	public static final int INPUTWAY_PARAM_INPUT = 2;
	public static final int INPUTWAY_FIXED_INPUT = 3;
	private String id;
	private String queryDefId;
	/**
	 * Optional qualifier written before name in the filter field, giving prefix.name.
	 */
	private String prefix;
	/**
	 * Upper-cased on save. It is the filter field and the key into the search values; name+"_e" is
	 * the end-bound key for condition type 11.
	 */
	private String name;
	private String viewName;
	private String columnName;
	private String tableName;
	private String width;
	/**
	 * Condition code passed to the filter; 11 is handled separately as a two-bound group.
	 */
	private Integer conditionType;
	/**
	 * 1-based position of the row in the list it was saved from.
	 */
	private Integer indexValue;
	private Integer canView;
	/**
	 * When 1, the column gives no grid filter and its value is left to the query script.
	 */
	private Integer asScriptCal;
	private String exeScript;

	/**
	 * When null, queryDatas skips the column entirely.
	 */
	private Integer inputWap;
	/**
	 * Filter value used instead of user input when inputWap is INPUTWAY_FIXED_INPUT.
	 */
	private String inputValue;
	private Integer controlType;
	private String controlScript;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewName() {
		return this.viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public Integer getConditionType() {
		return this.conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

	public Integer getIndexValue() {
		return this.indexValue;
	}

	public void setIndexValue(Integer indexValue) {
		this.indexValue = indexValue;
	}

	public Integer getCanView() {
		return this.canView;
	}

	public void setCanView(Integer canView) {
		this.canView = canView;
	}

	public Integer getInputWap() {
		return this.inputWap;
	}

	public void setInputWap(Integer inputWap) {
		this.inputWap = inputWap;
	}

	public String getInputValue() {
		return this.inputValue;
	}

	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

	public Integer getControlType() {
		return this.controlType;
	}

	public void setControlType(Integer controlType) {
		this.controlType = controlType;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getQueryDefId() {
		return this.queryDefId;
	}

	public void setQueryDefId(String queryDefId) {
		this.queryDefId = queryDefId;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getExeScript() {
		return exeScript;
	}

	public void setExeScript(String exeScript) {
		this.exeScript = exeScript;
	}

	public String getControlScript() {
		return controlScript;
	}

	public void setControlScript(String controlScript) {
		this.controlScript = controlScript;
	}

	public Integer getAsScriptCal() {
		return asScriptCal;
	}

	public void setAsScriptCal(Integer asScriptCal) {
		this.asScriptCal = asScriptCal;
	}
}
