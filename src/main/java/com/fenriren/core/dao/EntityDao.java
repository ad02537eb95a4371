/*
 * Stores and loads BaseEntity beans in two ways: by-id select, by-id delete and save use SQL built
 * from annotations and run through NamedParameterJdbcTemplate, and the other methods run MyBatis
 * statements. save picks insert or update from whether the @Id property is blank, and gives
 * inserts a 32-character hex UUID. The paged selects call PageHelper.startPage immediately before
 * the MyBatis call so that this query is the one that gets paged.
 */
package com.fenriren.core.dao;

import com.github.pagehelper.PageHelper;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * CRUD by the entity's @Table name and @Id property (its columns are named as its properties), and the named
 * MyBatis statements of the namespace that is the entity class's full name.
 */
@Repository
public class EntityDao {
	@Autowired
	private SqlSessionTemplate sqlSession;
	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * BeanPropertyRowMapper maps each column to the property of the same name; if several rows
	 * match, the first is returned, and if none match, null is returned.
	 */
	public <T extends BaseEntity> T selectById(Class<T> clazz, Object id) {
		List<T> list = jdbcTemplate.query(byIdSql("select * from ", clazz), Collections.singletonMap("id", id),
				new BeanPropertyRowMapper<T>(clazz));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The update count is ignored, so deleting an id that does not exist does nothing.
	 */
	public void deleteById(Class<? extends BaseEntity> clazz, Object id) {
		jdbcTemplate.update(byIdSql("delete from ", clazz), Collections.singletonMap("id", id));
	}

	public void save(BaseEntity entity) {
		Class<?> clazz = entity.getClass();
		String idName = idName(clazz);
		BeanWrapper bean = new BeanWrapperImpl(entity);
		List<String> names = new ArrayList<String>();
		List<String> sets = new ArrayList<String>();
		// The write-method check keeps getClass out, and @Transient is looked up only on the
		// getter; each remaining property becomes a column of the same name.
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clazz)) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null
					&& !pd.getReadMethod().isAnnotationPresent(Transient.class)) {
				names.add(pd.getName());
				sets.add(pd.getName() + " = :" + pd.getName());
			}
		}
		String sql;
		// The cast assumes a String id. A null or whitespace id means a new row, and the id is set
		// before the SQL runs so it is bound too; with properties id, name and url this gives
		// insert into ZINO_FUNC_POINT (id,name,url) values (:id,:name,:url).
		if (StringUtils.isBlank((String) bean.getPropertyValue(idName))) {
			bean.setPropertyValue(idName, UUID.randomUUID().toString().replace("-", ""));
			sql = "insert into " + tableName(clazz) + " (" + StringUtils.join(names, ",") + ") values (:"
					+ StringUtils.join(names, ",:") + ")";
		} else {
			// Every column, the id included, is set to the entity's current value, so a null
			// property overwrites the stored value.
			sql = "update " + tableName(clazz) + " set " + StringUtils.join(sets, ",") + " where " + idName + " = :"
					+ idName;
		}
		// Each :name parameter is read from the entity property of that name.
		jdbcTemplate.update(sql, new BeanPropertySqlParameterSource(entity));
	}

	/**
	 * The statement id is the class's full name, a dot and statementName, for example
	 * com.fenriren.platform.optBtn.OptBtnEntity.selectByFuncPointId.
	 */
	public <T> List<T> select(Class<T> clazz, Object param, String statementName) {
		return sqlSession.selectList(clazz.getName() + "." + statementName, param);
	}

	public <T> T selectOne(Class<T> clazz, Object param, String statementName) {
		return sqlSession.selectOne(clazz.getName() + "." + statementName, param);
	}

	public void delete(Class<?> clazz, Object param, String statementName) {
		sqlSession.delete(clazz.getName() + "." + statementName, param);
	}

	public <T> List<T> selectByPage(Class<T> clazz, Object params, String statementName,
			PageRequestInfo pageRequestInfo) {
		// Pages are numbered from 1, matching the default in PageUtils. Putting any other query
		// between startPage and the select would page the wrong query.
		PageHelper.startPage(pageRequestInfo.getPage(), pageRequestInfo.getRows());
		return select(clazz, params, statementName);
	}

	public List<Map<String, Object>> selectMapByPage(Class<?> clazz, Map<String, Object> params, String statementName,
			PageRequestInfo pageRequestInfo) {
		PageHelper.startPage(pageRequestInfo.getPage(), pageRequestInfo.getRows());
		return sqlSession.selectList(clazz.getName() + "." + statementName, params);
	}

	private static String byIdSql(String start, Class<?> clazz) {
		return start + tableName(clazz) + " where " + idName(clazz) + " = :id";
	}

	private static String tableName(Class<?> clazz) {
		// A class without @Table fails here with a NullPointerException.
		return clazz.getAnnotation(Table.class).name();
	}

	private static String idName(Class<?> clazz) {
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clazz)) {
			if (pd.getReadMethod() != null && pd.getReadMethod().isAnnotationPresent(Id.class)) {
				return pd.getName();
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no @Id property");
	}
}
