/*
 * Exposes the query-definition feature as HTTP endpoints under /queryDefAction. Each endpoint
 * delegates to QueryDefService and writes its answer straight to the response through AjaxUtils
 * rather than returning a value. Paged endpoints take paging and filter state from
 * PageUtils.getPageRequestInfo(), and some of them wrap the resulting list with
 * PageUtils.getPageResultInfo(). Save, delete and child-row load endpoints catch any exception and
 * report it with AjaxUtils.writeJsonError, so the client gets a JSON failure instead of an
 * uncaught error. The other read endpoints let their exceptions propagate.
 */
package com.fenriren.queryDef.def;

import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.utils.JsonUtils;
import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/queryDefAction")
public class QueryDefAction {
	static Logger logger = LoggerFactory.getLogger(QueryDefAction.class);
	@Autowired
	private QueryDefService queryDefService;

	@RequestMapping(value = "/findQueryDefByAlias")
	@ResponseBody
	public void findQueryDefByAlias(String alias, Boolean withStruts) {
		QueryDefEntity result = queryDefService.findQueryDefByAlias(alias, withStruts);
		AjaxUtils.writeJsonObj(result, null);
	}

	@RequestMapping(value = "/queryDatas")
	@ResponseBody
	public void queryDatas(String alias, String searchData)
			throws IllegalAccessException, InvocationTargetException, IntrospectionException, JSQLParserException {
		List<Map<String, Object>> result = queryDefService.queryDatas(PageUtils.getPageRequestInfo(), alias, searchData);
		AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(result), null);
	}

	@RequestMapping(value = "/loadQueryDefs")
	@ResponseBody
	public void loadQueryDefs(QueryDefEntity entity) {
		List<QueryDefEntity> list = queryDefService.loadQueryDefs(PageUtils.getPageRequestInfo());
		AjaxUtils.writeJsonPage(list, null);
	}

	@RequestMapping(value = "/loadColumns")
	@ResponseBody
	public void loadColumns(QueryDefEntity entity) throws SQLException {
		// Sends the column metadata of the definition's stored SQL; a blank or unknown id makes
		// the service return null, which is still passed to getPageResultInfo.
		List<ColumnModel> list = queryDefService.loadColumns(PageUtils.getPageRequestInfo(), entity.getId());
		AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list), null);
	}

	@RequestMapping(value = "/findQueryDefById")
	@ResponseBody
	public void findQueryDefById(String id) {
		QueryDefEntity entity = queryDefService.findQueryDefById(id);
		AjaxUtils.writeJsonObj(entity, null);
	}

	@RequestMapping(value = "/saveQueryDef")
	@ResponseBody
	public void saveQueryDef(QueryDefEntity entity) {
		try {
			queryDefService.saveQueryDef(entity);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/delQueryDefByIds")
	@ResponseBody
	public void delQueryDefByIds(String ids) {
		try {
			queryDefService.delQueryDefByIds(ids.split(","));
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/saveViewColDefs")
	@ResponseBody
	public void saveViewColDefs(String datas) {
		try {
			List<ViewColumnDefEntity> list = JsonUtils.converListFromJson(ViewColumnDefEntity.class, datas);
			queryDefService.saveViewColDefs(list);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/saveSearchColDefs")
	@ResponseBody
	public void saveSearchColDefs(String datas) {
		try {
			List<SearchColumnDefEntity> list = JsonUtils.converListFromJson(SearchColumnDefEntity.class, datas);
			queryDefService.saveSearchColDefs(list);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/loadViewColDefs")
	@ResponseBody
	public void loadViewColDefs(String id) {
		try {
			List<ViewColumnDefEntity> list = queryDefService.loadViewColDefs(id);
			AjaxUtils.writeJsonList(list, null);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/loadSearchColDefs")
	@ResponseBody
	public void loadSearchColDefs(String id) {
		try {
			List<SearchColumnDefEntity> list = queryDefService.loadSearchColDefs(id);
			AjaxUtils.writeJsonList(list, null);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/removeViewColDef")
	@ResponseBody
	public void removeViewColDef(String id) {
		try {
			queryDefService.removeViewColDef(id);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}

	@RequestMapping(value = "/removeSearchColDef")
	@ResponseBody
	public void removeSearchColDef(String id) {
		try {
			queryDefService.removeSearchColDef(id);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}
	
	
	@RequestMapping(value = "/saveScriptDef")
	@ResponseBody
	public void saveScriptDef(QueryScriptDefEntity queryScriptDef) {
		try {
			queryDefService.saveScriptDef(queryScriptDef);
			// Instead of the bare success flag, the response carries the entity object after save
			// has run on it, so the client receives it back in the reply.
			AjaxUtils.writeJsonInfo(true,null,queryScriptDef,null);
		} catch (Exception ex) {
			AjaxUtils.writeJsonError(ex);
		}
	}
	
	@RequestMapping(value = "/findScriptDefByQueryDefId")
	@ResponseBody
	public void findScriptDefByQueryDefId(String queryDefId) {
		QueryScriptDefEntity queryScriptDef = queryDefService.findScriptDefByQueryDefId(queryDefId);
		AjaxUtils.writeJsonObj(queryScriptDef, null);
	}
}
