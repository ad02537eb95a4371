/*
 * A query definition stored in ZINO_QUERY_DEF, holding a title, an alias, the SQL or table name to
 * query, and the id of its function point. The list and script properties are marked @Transient on
 * their getters, so EntityDao.save writes only the five plain columns. Related view columns,
 * search columns, buttons and the script are attached to the bean separately.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.platform.optBtn.OptBtnEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Table(name = "ZINO_QUERY_DEF")
public class QueryDefEntity implements BaseEntity {
	private String id;
	private String title;
	private String aliasTitle;
	/**
	 * Holds either a SELECT statement or a table name; DBMetaDataService.isSql tells the two apart
	 * when columns are loaded.
	 */
	private String sqlStr;
	private String funcPointId;
	private List<ViewColumnDefEntity> viewColumns;
	private List<SearchColumnDefEntity> searchColumns;
	private List<OptBtnEntity> optBtns;
	private QueryScriptDefEntity queryScriptDef;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAliasTitle() {
		return aliasTitle;
	}

	public void setAliasTitle(String aliasTitle) {
		this.aliasTitle = aliasTitle;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}

	@Transient
	public List<ViewColumnDefEntity> getViewColumns() {
		return viewColumns;
	}

	public void setViewColumns(List<ViewColumnDefEntity> viewColumns) {
		this.viewColumns = viewColumns;
	}

	@Transient
	public List<SearchColumnDefEntity> getSearchColumns() {
		return searchColumns;
	}

	public void setSearchColumns(List<SearchColumnDefEntity> searchColumns) {
		this.searchColumns = searchColumns;
	}

	@Transient
	public List<OptBtnEntity> getOptBtns() {
		return optBtns;
	}

	public void setOptBtns(List<OptBtnEntity> optBtns) {
		this.optBtns = optBtns;
	}

	@Transient
	public QueryScriptDefEntity getQueryScriptDef() {
		return queryScriptDef;
	}

	public void setQueryScriptDef(QueryScriptDefEntity queryScriptDef) {
		this.queryScriptDef = queryScriptDef;
	}
}
