/*
 * End-to-end tests that post form parameters to the queryDefAction endpoints with MockMvc against
 * an in-memory H2 database, and read the JSON replies with JsonPath. The helpers build fixtures
 * first: define saves a definition and looks up its id by alias, and defineViewColumnQuery adds
 * three known view-column rows. Some tests also check or prepare state directly through the
 * services or a JdbcTemplate insert.
 */
package com.fenriren.queryDef.def;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fenriren.platform.funcPoint.FuncPointEntity;
import com.fenriren.platform.funcPoint.FuncPointService;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test")
@AutoConfigureMockMvc
class QueryDefActionTest {
	@Autowired
	private MockMvc mvc;
	@Autowired
	private QueryDefService queryDefService;
	@Autowired
	private FuncPointService funcPointService;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException;
	 * every call must return 200 OK, including replies that report a failure.
	 */
	private String call(String job, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("/queryDefAction/" + job);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	/**
	 * The generic return lets each caller choose the result type; small JSON numbers come back as
	 * Integer, hence the int casts.
	 */
	private static <T> T read(String json, String path) {
		return JsonPath.read(json, path);
	}

	/**
	 * Each test uses its own aliases because the tests share one cached context, so the H2 rows
	 * persist from test to test.
	 */
	private String define(String alias, String sqlStr) throws Exception {
		assertEquals(true, read(call("saveQueryDef", "title", alias, "aliasTitle", alias, "sqlStr", sqlStr), "$.success"));
		return read(call("findQueryDefByAlias", "alias", alias), "$.id");
	}

	/** Defines a query over the view column table, with the view columns NAME, INDEXVALUE and QUERYDEFID. */
	private String defineViewColumnQuery(String alias) throws Exception {
		String id = define(alias, "ZINO_QUERY_VIEWCOL_DEF");
		// The single quotes are replaced with double quotes afterwards, which keeps the JSON
		// readable in Java source.
		call("saveViewColDefs", "datas", ("[{'queryDefId':'" + id + "','name':'name'},{'queryDefId':'" + id
				+ "','name':'indexValue'},{'queryDefId':'" + id + "','name':'queryDefId'}]").replace('\'', '"'));
		return id;
	}

	@Test
	void saveQueryDefKeepsItsFunctionPoint() throws Exception {
		// Saving without a funcPointId is expected to create a function point. Resaving with that
		// id must rename the point from the new title and keep its url built from the alias.
		String id = define("saved", "ZINO_FUNC_POINT");
		String funcPointId = read(call("findQueryDefById", "id", id), "$.funcPointId");
		call("saveQueryDef", "id", id, "funcPointId", funcPointId, "title", "Renamed", "aliasTitle", "saved", "sqlStr", "x");
		assertEquals("Renamed", read(call("findQueryDefById", "id", id), "$.title"));
		FuncPointEntity funcPoint = funcPointService.getFuncPoint(funcPointId);
		assertEquals("查询定义-Renamed", funcPoint.getName());
		assertEquals("zino.queryDef.query('saved')", funcPoint.getUrl());
	}

	@Test
	void loadQueryDefsAppliesEachRoleOfTheFilterRules() throws Exception {
		for (String title : new String[] { "abc", "abd", "bcd" }) {
			call("saveQueryDef", "title", title, "aliasTitle", "role-" + title, "sqlStr", "x");
		}
		// Following GridFilterBean's operators: abc matches 1 (=), 2 (<>), 3 (%bc%), 4 (b%), 5
		// (%c), 6 (< abd), 7 (> abd), 8 (<= abd), 9 (not like %bc%) and 10 (>= abd). For example,
		// role 8 keeps abc and abd.
		String[] values = { "abc", "abc", "bc", "b", "c", "abd", "abd", "abd", "bc", "abd" };
		int[] counts = { 1, 2, 2, 1, 1, 1, 1, 2, 1, 2 };
		for (int role = 1; role <= 10; role++) {
			// The alias rule limits the count to this test's three rows; the expected counts
			// assume that both rules apply at once.
			String rules = "[{'field':'aliasTitle','role':4,'value':'role-'},{'field':'title','role':" + role
					+ ",'value':'" + values[role - 1] + "'}]";
			assertEquals(counts[role - 1], (int) read(call("loadQueryDefs", "filterRules", rules.replace('\'', '"')),
					"$.total"), "role " + role);
		}
		// With rows=2 and three matches, total counts all three while rows holds only the first
		// page of two.
		String page = call("loadQueryDefs", "rows", "2", "filterRules", "[{\"field\":\"aliasTitle\",\"role\":4,\"value\":\"role-\"}]");
		assertEquals(3, (int) read(page, "$.total"));
		assertEquals(2, (int) read(page, "$.rows.length()"));
	}

	@Test
	void delQueryDefByIdsDeletesEachId() throws Exception {
		String first = define("del1", "x");
		String second = define("del2", "x");
		assertEquals(true, read(call("delQueryDefByIds", "ids", first + "," + second), "$.success"));
		// A definition that is not found comes back as the JSON literal null.
		assertEquals("null", call("findQueryDefById", "id", first));
		assertEquals("null", call("findQueryDefById", "id", second));
	}

	@Test
	void loadColumnsOfATableOrASelect() throws Exception {
		String table = call("loadColumns", "id", define("colsTable", "ZINO_FUNC_POINT"));
		// H2 reports unquoted names in upper case. For a select, the labels are the aliases,
		// because DBMetaDataService uses getColumnLabel.
		assertEquals(List.of("ID", "NAME", "URL"), read(table, "$.rows[*].name"));
		String select = call("loadColumns", "id", define("colsSelect", "select TITLE as T, 1 as N from ZINO_QUERY_DEF"));
		assertEquals(List.of("T", "N"), read(select, "$.rows[*].name"));
		// Without an id, the reply is an empty page with total 0.
		assertEquals(0, (int) read(call("loadColumns"), "$.total"));
	}

	@Test
	void viewAndSearchColumnsAreSavedLoadedAndRemoved() throws Exception {
		String id = define("columns", "x");
		for (String kind : new String[] { "ViewColDef", "SearchColDef" }) {
			// The names are sent in lower case in the order b, a, and are expected back
			// upper-cased with indexValue 1 and 2 in that same order.
			call("save" + kind + "s", "datas", "[{\"queryDefId\":\"" + id + "\",\"name\":\"b\"},{\"queryDefId\":\"" + id
					+ "\",\"name\":\"a\"}]");
			String loaded = call("load" + kind + "s", "id", id);
			assertEquals(List.of("B", "A"), read(loaded, "$[*].name"));
			assertEquals(List.of(1, 2), read(loaded, "$[*].indexValue"));
			// Removing the first loaded entry should leave only A.
			assertEquals(true, read(call("remove" + kind, "id", read(loaded, "$[0].id")), "$.success"));
			assertEquals(List.of("A"), read(call("load" + kind + "s", "id", id), "$[*].name"));
		}
		// Malformed JSON must produce a reply with success false, not an error status.
		assertEquals(false, read(call("saveViewColDefs", "datas", "not json"), "$.success"));
	}

	@Test
	void scriptDefIsSavedFoundAndDeleted() throws Exception {
		String id = define("script", "x");
		// The 5000-character tail checks that a long script is stored and returned intact; Groovy
		// treats everything after // as a comment.
		String script = "'and 1 = 1' // " + "x".repeat(5000);
		String saved = call("saveScriptDef", "queryDefId", id, "scriptContentStr", script);
		String found = call("findScriptDefByQueryDefId", "queryDefId", id);
		assertEquals((String) read(saved, "$.data.id"), read(found, "$.id"));
		assertEquals(script, read(found, "$.scriptContentStr"));
		queryDefService.delScriptDefByQueryDefId(id);
		assertEquals("null", call("findScriptDefByQueryDefId", "queryDefId", id));
	}

	@Test
	void findQueryDefByAliasWithStruts() throws Exception {
		String id = defineViewColumnQuery("struts");
		call("saveSearchColDefs", "datas", "[{\"queryDefId\":\"" + id + "\",\"name\":\"name\"}]");
		// The script is the text null, which must come back unchanged.
		call("saveScriptDef", "queryDefId", id, "scriptContentStr", "null");
		String funcPointId = read(call("findQueryDefById", "id", id), "$.funcPointId");
		jdbcTemplate.update("insert into ZINO_OPT_BTN (ID, FUNCPOINTID, NAME) values ('b1', ?, 'Export')", funcPointId);
		// With withStruts=true, the reply is expected to include the view columns, search columns,
		// buttons and script; without it, viewColumns stays null.
		String found = call("findQueryDefByAlias", "alias", "struts", "withStruts", "true");
		assertEquals(3, (int) read(found, "$.viewColumns.length()"));
		assertEquals("NAME", read(found, "$.searchColumns[0].name"));
		assertEquals("Export", read(found, "$.optBtns[0].name"));
		assertEquals("null", read(found, "$.queryScriptDef.scriptContentStr"));
		assertNull(read(call("findQueryDefByAlias", "alias", "struts"), "$.viewColumns"));
	}

	@Test
	void queryDatasTurnsSearchValuesIntoConditions() throws Exception {
		String id = defineViewColumnQuery("datas");
		// The queryDefId column gets a fixed inputValue, so only this definition's view columns
		// are listed. The checks below expect indexValue to act as a lower bound and indexValue_e
		// as an upper bound, and name to be handled by the script.
		call("saveSearchColDefs", "datas", ("[{'queryDefId':'" + id + "','name':'queryDefId','conditionType':1,'inputWap':3,"
				+ "'inputValue':'" + id + "'},{'queryDefId':'" + id + "','name':'indexValue','conditionType':11,'inputWap':1},"
				+ "{'queryDefId':'" + id + "','name':'name','conditionType':1,'inputWap':1,'asScriptCal':1}]").replace('\'', '"'));
		// The script sees the name search value as NAME. NAME=INDEX returns the extra condition
		// and NAME like 'INDEX%', and a missing NAME returns null, which adds nothing.
		call("saveScriptDef", "queryDefId", id, "scriptContentStr", "NAME ? \"and NAME like '\" + NAME + \"%'\" : null");
		// Indexes 1, 2 and 3 all pass the lower bound 1, so total is 3 and a page of 2 shows the
		// first two names.
		String page = call("queryDatas", "alias", "datas", "rows", "2", "searchData", "{\"indexValue\":\"1\"}");
		assertEquals(3, (int) read(page, "$.total"));
		assertEquals(List.of("NAME", "INDEXVALUE"), read(page, "$.rows[*].NAME"));
		String range = call("queryDatas", "alias", "datas", "searchData", "{\"indexValue\":\"2\",\"indexValue_e\":\"2\"}");
		assertEquals(List.of(2), read(range, "$.rows[*].INDEXVALUE"));
		String scripted = call("queryDatas", "alias", "datas", "searchData", "{\"name\":\"INDEX\"}");
		assertEquals(List.of("INDEXVALUE"), read(scripted, "$.rows[*].NAME"));
	}

	@Test
	void queryDatasAddsToTheWhereOfASelect() throws Exception {
		String columnsId = defineViewColumnQuery("whereColumns");
		// The select already has its own where clause, and the search condition must be added to
		// it. Only indexes 2 and 3 of the other definition pass both.
		String id = define("where", "select NAME from ZINO_QUERY_VIEWCOL_DEF where INDEXVALUE > 1");
		call("saveSearchColDefs", "datas", "[{\"queryDefId\":\"" + id + "\",\"name\":\"queryDefId\",\"conditionType\":1,"
				+ "\"inputWap\":3,\"inputValue\":\"" + columnsId + "\"}]");
		String page = call("queryDatas", "alias", "where", "searchData", "{}");
		assertEquals(List.of("INDEXVALUE", "QUERYDEFID"), read(page, "$.rows[*].NAME"));
	}
}
