/*
 * Serializes a value with JsonUtils and writes it to a servlet response as UTF-8 JSON, flushing
 * the buffer so the reply is committed. The other methods wrap a list, a page result or a
 * ResultData and then call writeJsonObj. writeJsonError logs the exception and then writes a
 * failure reply carrying its message.
 */
package com.fenriren.platform.utils;

import com.fenriren.core.utils.JsonUtils;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Writes JSON to a response: the one given, or the current request's when it is null. */
public class AjaxUtils {
	static Logger logger = LoggerFactory.getLogger(AjaxUtils.class);

	public static void writeJsonObj(Object obj, HttpServletResponse response) {
		if (response == null) {
			// This works only on a thread bound to a Spring request context; elsewhere
			// currentRequestAttributes throws IllegalStateException.
			response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
		}
		// The content type must be set before getWriter so that the writer encodes in UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		try {
			response.getWriter().write(JsonUtils.toJson(obj));
			response.flushBuffer();
		} catch (IOException ex) {
			// The exception is wrapped as unchecked so that callers do not have to declare
			// IOException.
			throw new UncheckedIOException(ex);
		}
	}

	public static void writeJsonList(List<?> list, HttpServletResponse response) {
		writeJsonObj(list, response);
	}

	public static void writeJsonPage(List<?> list, HttpServletResponse response) {
		writeJsonObj(PageUtils.getPageResultInfo(list), response);
	}

	public static void writeJsonInfo(ResultData resultData) {
		writeJsonObj(resultData, null);
	}

	public static void writeJsonInfo(boolean success, String msg, Object data, HttpServletResponse response) {
		writeJsonObj(new ResultData(success, msg, data), response);
	}

	public static void writeJsonError(Exception ex) {
		logger.error(ex.getMessage(), ex);
		writeJsonInfo(false, ex.getMessage(), null, null);
	}
}
