/*
 * Saves and loads function points through EntityDao; saving with a blank id inserts a row with a
 * generated id, and any other id updates.
 */
package com.fenriren.platform.funcPoint;

import com.fenriren.core.dao.EntityDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("funcPointService")
public class FuncPointService {
	@Autowired
	private EntityDao entityDao;

	public void saveFuncPoint(FuncPointEntity entity) {
		this.entityDao.save(entity);
	}

	public FuncPointEntity getFuncPoint(String id) {
		return this.entityDao.selectById(FuncPointEntity.class, id);
	}
}
