/*
 * Connects grid requests with PageHelper paging. It reads page, rows and filter rules from the
 * current request, and turns a result list into the total-plus-rows map that a grid expects.
 */
package com.fenriren.platform.utils;

import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.utils.JsonUtils;
import com.github.pagehelper.PageInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class PageUtils {
	/** The current request's page, rows and filterRules. */
	public static PageRequestInfo getPageRequestInfo() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		// A missing or non-numeric value falls back to page 1 and 10 rows; for example rows=abc
		// gives 10.
		PageRequestInfo info = new PageRequestInfo(NumberUtils.toInt(request.getParameter("page"), 1),
				NumberUtils.toInt(request.getParameter("rows"), 10));
		String filterRules = request.getParameter("filterRules");
		if (StringUtils.isNotBlank(filterRules)) {
			for (GridFilterBean filter : JsonUtils.converListFromJson(GridFilterBean.class, filterRules)) {
				// Rules are keyed by field, so a later rule on the same field replaces an earlier
				// one.
				info.getFilterRuleMap().put(filter.getField(), filter);
			}
		}
		return info;
	}

	/** {"total": the whole count, "rows": the list}. */
	public static Map<String, Object> getPageResultInfo(List<?> list) {
		Map<String, Object> result = new HashMap<String, Object>();
		// When the list is a PageHelper page, PageInfo takes the total from it, which is the count
		// of all matching rows; a plain list gives its own size. A null list gives total 0 and
		// empty rows.
		result.put("total", list == null ? 0 : new PageInfo<Object>(list).getTotal());
		result.put("rows", list == null ? Collections.emptyList() : list);
		return result;
	}
}
