/*
 * Reports the column labels and database type names that a SELECT statement, or a whole table,
 * would return. It prepares the statement and reads its metadata without executing it.
 */
package com.fenriren.core.dao;

import com.fenriren.core.dao.model.ColumnModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DBMetaDataService {
	/**
	 * Leading whitespace is allowed and select must be followed by whitespace; DOTALL lets a
	 * statement that spans several lines still match.
	 */
	private static final Pattern SELECT = Pattern.compile("\\s*select\\s.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	@Autowired
	private DataSource dataSource;

	/** True when the text is a SELECT statement, false when it is a table name. */
	public static boolean isSql(String sqlOrTable) {
		return SELECT.matcher(sqlOrTable).matches();
	}

	public List<ColumnModel> loadColumn(String sqlOrTable) throws SQLException {
		// A table name becomes select * from that name, so ZINO_FUNC_POINT yields the columns ID,
		// NAME and URL that the test expects.
		String sql = isSql(sqlOrTable) ? sqlOrTable : "select * from " + sqlOrTable;
		List<ColumnModel> cols = new ArrayList<ColumnModel>();
		// Both resources are closed on return and on an SQLException, which reaches the caller
		// unchanged.
		try (Connection conn = dataSource.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			ResultSetMetaData meta = ps.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				cols.add(new ColumnModel(meta.getColumnLabel(i), meta.getColumnTypeName(i)));
			}
		}
		return cols;
	}
}
