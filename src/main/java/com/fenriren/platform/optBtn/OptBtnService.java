/*
 * Loads a function point's buttons with the MyBatis statement selectByFuncPointId in
 * OptBtnEntity's namespace, passing the id itself as the parameter.
 */
package com.fenriren.platform.optBtn;

import com.fenriren.core.dao.EntityDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("optBtnService")
public class OptBtnService {
	@Autowired
	private EntityDao entityDao;

	public List<OptBtnEntity> loadOptBtns(String funcPointId) {
		return this.entityDao.select(OptBtnEntity.class, funcPointId, "selectByFuncPointId");
	}
}
