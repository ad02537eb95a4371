/*
 * Manages query definitions and runs them through EntityDao. A definition holds either a SQL
 * statement or, when DBMetaDataService.isSql rejects it, a FROM source. It also has child rows for
 * view columns and search columns and an optional Groovy script. Saving a definition also creates
 * or updates the function point that launches it. findQueryDefByAlias can attach every child row
 * so that queryDatas works from one object. queryDatas turns that structure and the user's search
 * values into a parameter map holding the WHERE flag, grid filters, script SQL and the definition
 * itself, then runs the selectDatas statement page by page.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.DBMetaDataService;
import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.utils.JsonUtils;
import com.fenriren.platform.funcPoint.FuncPointEntity;
import com.fenriren.platform.funcPoint.FuncPointService;
import com.fenriren.platform.optBtn.OptBtnEntity;
import com.fenriren.platform.optBtn.OptBtnService;
import com.fenriren.platform.script.ScriptService;

import groovy.lang.MissingPropertyException;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("queryDefService")
public class QueryDefService {
	static Logger logger = LoggerFactory.getLogger(QueryDefService.class);
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private DBMetaDataService dBMetaDataService;
	@Autowired
	private FuncPointService funcPointService;
	@Autowired
	private OptBtnService optBtnService;
	@Autowired
	private ScriptService scriptService;

	public List<QueryDefEntity> loadQueryDefs(PageRequestInfo pageRequestInfo) {
		Map<String, GridFilterBean> params = pageRequestInfo.getFilterRuleMap();
		return entityDao.selectByPage(QueryDefEntity.class, params, "selectQueryDefs", pageRequestInfo);
	}

	public QueryDefEntity findQueryDefById(String id) {
		return this.entityDao.selectById(QueryDefEntity.class, id);
	}

	/**
	 * The function point is saved before the entity so that, for a new definition, its id can be
	 * copied into funcPointId. Both branches rebuild the name from the title and the launch URL
	 * from aliasTitle, e.g. aliasTitle users gives zino.queryDef.query('users').
	 */
	public void saveQueryDef(QueryDefEntity entity) {
		if (StringUtils.isBlank(entity.getFuncPointId())) {
			FuncPointEntity funcPointEntity = new FuncPointEntity();
			funcPointEntity.setName("查询定义-" + entity.getTitle());
			funcPointEntity.setUrl("zino.queryDef.query('" + entity.getAliasTitle() + "')");
			this.funcPointService.saveFuncPoint(funcPointEntity);
			entity.setFuncPointId(funcPointEntity.getId());
		}else{
			// An existing function point is reloaded and overwritten, so the definition keeps
			// pointing at the same launcher after a rename.
			FuncPointEntity funcPointEntity = this.funcPointService.getFuncPoint(entity.getFuncPointId());
			funcPointEntity.setName("查询定义-" + entity.getTitle());
			funcPointEntity.setUrl("zino.queryDef.query('" + entity.getAliasTitle() + "')");
			this.funcPointService.saveFuncPoint(funcPointEntity);
		}
		this.entityDao.save(entity);
	}

	public void delQueryDefById(String id) {
		this.entityDao.deleteById(QueryDefEntity.class, id);
	}

	public void delQueryDefByIds(String[] ids) {
		for (String id : ids) {
			delQueryDefById(id);
		}
	}

	/**
	 * Returns null for a blank id or for an id with no stored definition; otherwise the columns
	 * come from DBMetaDataService reading the stored SQL.
	 */
	public List<ColumnModel> loadColumns(PageRequestInfo pageRequestInfo, String id) throws SQLException {
		if (StringUtils.isNotBlank(id)) {
			QueryDefEntity queryDef = findQueryDefById(id);
			if (queryDef == null) {
				return null;
			}
			return dBMetaDataService.loadColumn(queryDef.getSqlStr());
		} else {
			return null;
		}
	}

	/**
	 * indexValue follows list position starting at 1, and names are upper-cased, e.g. [id, name]
	 * is stored as ID with 1 and NAME with 2.
	 */
	public void saveViewColDefs(List<ViewColumnDefEntity> list) {
		ViewColumnDefEntity v = null;
		for (int i = 0; i < list.size(); i++) {
			v = list.get(i);
			v.setIndexValue(i + 1);
			v.setName(v.getName().toUpperCase());
			this.entityDao.save(v);
		}
	}

	public void saveSearchColDefs(List<SearchColumnDefEntity> list) {
		SearchColumnDefEntity v = null;
		for (int i = 0; i < list.size(); i++) {
			v = list.get(i);
			v.setIndexValue(i + 1);
			v.setName(v.getName().toUpperCase());
			this.entityDao.save(v);
		}
	}

	/**
	 * Selects the view column rows whose owner is the query definition with this id, via the
	 * selectViewColumnDefs statement.
	 */
	public List<ViewColumnDefEntity> loadViewColDefs(String id) {
		return this.entityDao.select(ViewColumnDefEntity.class, id, "selectViewColumnDefs");
	}

	public void removeViewColDef(String id) {
		this.entityDao.deleteById(ViewColumnDefEntity.class, id);
	}

	public List<SearchColumnDefEntity> loadSearchColDefs(String id) {
		return this.entityDao.select(SearchColumnDefEntity.class, id, "selectSearchColumnDefs");
	}

	public void removeSearchColDef(String id) {
		this.entityDao.deleteById(SearchColumnDefEntity.class, id);
	}

	/**
	 * Child rows are attached only when withStruts is true; null or false returns the bare
	 * definition, and an unknown alias returns null with no further lookups.
	 */
	public QueryDefEntity findQueryDefByAlias(String alias, Boolean withStruts) {
		QueryDefEntity queryDefEntity = this.entityDao.selectOne(QueryDefEntity.class, alias,
				"selectByAlias");
		if ((queryDefEntity != null) && (withStruts != null) && (withStruts)) {
			queryDefEntity.setViewColumns(loadViewColDefs(queryDefEntity.getId()));
			queryDefEntity.setSearchColumns(loadSearchColDefs(queryDefEntity.getId()));
			// Buttons hang off the function point rather than the definition, so funcPointId must
			// already be set, as saveQueryDef ensures.
			queryDefEntity.setOptBtns(loadOpts(queryDefEntity.getFuncPointId()));
			queryDefEntity.setQueryScriptDef(findScriptDefByQueryDefId(queryDefEntity.getId()));
		}
		return queryDefEntity;
	}

	private List<OptBtnEntity> loadOpts(String funcPointId) {
		return this.optBtnService.loadOptBtns(funcPointId);
	}

	public List<Map<String, Object>> queryDatas(PageRequestInfo pageRequestInfo, String alias, String searchData)
			throws IllegalAccessException, InvocationTargetException, IntrospectionException, JSQLParserException {
		Map<String, Object> params = new HashMap();
		// Loaded with the full structure because the view columns, search columns and script are
		// all needed below.
		QueryDefEntity queryDef = findQueryDefByAlias(alias, true);
		if (queryDef == null) {
			return null;
		}
		// A value that is not SQL is treated as a FROM source and wrapped with the view column
		// names, e.g. columns ID, NAME and value T_USER become "Select ID,NAME from T_USER". This
		// changes only the loaded object; nothing here saves it.
		if (!DBMetaDataService.isSql(queryDef.getSqlStr())) {
			StringBuilder sql = new StringBuilder();
			sql.append("Select ");
			List<String> cols = new ArrayList();
			for (ViewColumnDefEntity viewCol : queryDef.getViewColumns()) {
				cols.add(viewCol.getName());
			}
			sql.append(StringUtils.join(cols, ","));
			sql.append(" from ");
			sql.append(queryDef.getSqlStr());
			queryDef.setSqlStr(sql.toString());
		}
		// The statement must parse to a single plain SELECT, since the result is cast to Select
		// and then to PlainSelect.
		Statement stmt = CCJSqlParserUtil.parse(queryDef.getSqlStr());
		Select select = (Select) stmt;
		SelectBody selectBody = select.getSelectBody();
		PlainSelect plainSelect = (PlainSelect) selectBody;
		// Tells selectDatas whether the statement already has its own WHERE clause.
		if (plainSelect.getWhere() != null) {
			params.put("hasWhereStr", true);
		} else {
			params.put("hasWhereStr", false);
		}
		Map<String, Object> searchValues = null;
		// Filters are built only when search text was sent and the definition has search columns;
		// otherwise gridFilters is absent from params and searchValues stays null for the script.
		if ((StringUtils.isNotBlank(searchData)) && (queryDef.getSearchColumns() != null)
				&& (queryDef.getSearchColumns().size() > 0)) {
			searchValues = JsonUtils.converObjectFromJson(searchData, Map.class);
			if (searchValues != null) {
				// Wrapping the map in CaseInsensitiveMap lets the upper-cased column names find
				// keys sent in any case, e.g. name AGE matches "age".
				searchValues = new CaseInsensitiveMap(searchValues);
			}
			List<GridFilterBean> gridFilters = new ArrayList();
			List<GridFilterBean> filters = null;
			for (SearchColumnDefEntity searchCol : queryDef.getSearchColumns()) {
				// Columns with no input way are skipped, and columns with asScriptCal == 1 give no
				// filter, which leaves their values to the query script.
				if (searchCol.getInputWap() != null) {
					boolean isAsScriptCal = false;
					if ((searchCol.getAsScriptCal() != null) && (searchCol.getAsScriptCal() == 1)) {
						isAsScriptCal = true;
					}
					if (!isAsScriptCal) {
						filters = toGridFilterBean(searchValues, searchCol);
						if (filters != null) {
							gridFilters.addAll(filters);
						}
					}
				}
			}
			params.put("gridFilters", gridFilters);
		}
		String scriptSQL = "";
		if (queryDef.getQueryScriptDef() != null) {
			String queryScript = queryDef.getQueryScriptDef().getScriptContentStr();
			if (StringUtils.isNotBlank(queryScript)) {
				try {
					// The script receives the search values, which may be null; a non-null result
					// is converted to a string and passed on as scriptSQL.
					Object obj = this.scriptService.parseGroovyScript(queryScript, searchValues);
					if (obj != null) {
						scriptSQL = String.valueOf(obj);
						params.put("scriptSQL", scriptSQL);
					}
				} catch (MissingPropertyException ex) {
					logger.warn("该查询脚本缺少查询值，不加脚本条件。", ex);
				} catch (Exception ex) {
					throw new IllegalStateException("该查询脚本编译或执行异常。", ex);
				}
			}
		}
		params.put("queryDef", queryDef);
		return this.entityDao.selectMapByPage(QueryDefEntity.class, params, "selectDatas", pageRequestInfo);
	}

	/**
	 * Returns null when the column gives no usable value, otherwise a one-element list. Condition
	 * type 11 builds a group filter of group type 3 from two bounds: the value under the column
	 * name with code 10, and the value under name+"_e" with code 8. For example, AGE with
	 * {"age":18,"age_e":30} gives one group holding AGE/10/"18" and AGE/8/"30".
	 */
	private List<GridFilterBean> toGridFilterBean(Map searchData, SearchColumnDefEntity searchCol) {
		List<GridFilterBean> filters = null;
		Object value = null;
		if (searchCol.getConditionType() == 11) {
			GridFilterBean filter = new GridFilterBean();
			filter.setField(getSQLField(searchCol));
			filter.setGroupType(3);
			Object value_s = searchData.get(searchCol.getName());
			String value_str_s = null;
			if (value_s != null) {
				value_str_s = String.valueOf(value_s);
				if (StringUtils.isNotBlank(value_str_s)) {
					filter.addFilter(new GridFilterBean(getSQLField(searchCol), 10, value_str_s));
				}
			}
			Object value_e = searchData.get(searchCol.getName() + "_e");
			String value_str_e = null;
			if (value_e != null) {
				value_str_e = String.valueOf(value_e);
				if (StringUtils.isNotBlank(value_str_e)) {
					filter.addFilter(new GridFilterBean(getSQLField(searchCol), 8, value_str_e));
				}
			}
			// Null is returned only when both bounds are missing or blank; a single supplied bound
			// still gives a group with one child.
			if (((value_s == null) && (value_e == null))
					|| ((StringUtils.isBlank(value_str_s)) && (StringUtils.isBlank(value_str_e)))) {
				return null;
			}
			filters = new ArrayList();
			filters.add(filter);

			return filters;
		}
		// A fixed-input column filters on its configured inputValue regardless of what the user
		// sent; every other input way reads the user's value by column name.
		if (searchCol.getInputWap() == SearchColumnDefEntity.INPUTWAY_FIXED_INPUT) {
			value = searchCol.getInputValue();
		} else {
			value = searchData.get(searchCol.getName());
		}
		if ((value == null) || (StringUtils.isBlank(String.valueOf(value)))) {
			return null;
		}
		filters = new ArrayList();
		// Any condition type other than 11 is passed through unchanged as the filter's condition
		// code.
		GridFilterBean filter = new GridFilterBean(getSQLField(searchCol), searchCol.getConditionType(), value);
		filters.add(filter);

		return filters;
	}

	/**
	 * Qualifies the column with its prefix when one is set, e.g. prefix u and name AGE give u.AGE.
	 */
	private String getSQLField(SearchColumnDefEntity searchCol) {
		if (StringUtils.isNotBlank(searchCol.getPrefix())) {
			return searchCol.getPrefix() + "." + searchCol.getName();
		}
		return searchCol.getName();
	}

	/**
	 * selectOne is given the definition id, not the script row's id.
	 */
	public QueryScriptDefEntity findScriptDefByQueryDefId(String queryDefId) {
		return this.entityDao.selectOne(QueryScriptDefEntity.class, queryDefId,
				"selectByQueryDefId");
	}

	public void delScriptDefByQueryDefId(String queryDefId) {
		this.entityDao.delete(QueryScriptDefEntity.class, queryDefId, "delScriptDefByQueryDefId");
	}

	public void saveScriptDef(QueryScriptDefEntity queryScriptDef) {
		this.entityDao.save(queryScriptDef);
	}

	public FuncPointService getFuncPointService() {
		return this.funcPointService;
	}

	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}

	public OptBtnService getOptBtnService() {
		return this.optBtnService;
	}

	public void setOptBtnService(OptBtnService optBtnService) {
		this.optBtnService = optBtnService;
	}
}
