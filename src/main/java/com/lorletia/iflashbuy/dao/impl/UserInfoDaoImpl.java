/*
 * Specializes the generic base DAO for Sample_UserInfo entities, backed by an SGDBHelper.
 */
package com.lorletia.iflashbuy.dao.impl;

import android.content.Context;

import com.lorletia.iflashbuy.entity.Sample_UserInfo;
import com.lorletia.iflashbuy.sqlite.SGDBHelper;

public class UserInfoDaoImpl extends BaseDaoImpl<Sample_UserInfo>{
	
	public UserInfoDaoImpl(Context context) {
		// Each instance creates its own new SGDBHelper from the given context.
		super(new SGDBHelper(context));
	}

};
