/*
 * On finishing registration, marks step statistics as first-time and switches to tab 2. It then
 * broadcasts ACTION_SHOW_TARGET and ACTION_REGISTER_OK and closes the form.
 */
package com.talledex.zjjk.sportStar;

import com.talledex.zjjk.IRegisterForm;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;

public class RegisterForm extends IRegisterForm {
	
	@Override
	protected void doFinishRegisted() {
		BaseDAO.saveParam("StepStatIsFirst", "1");
		AppUtil.sendMsgSwitchTab(2);
	  	ActionUtil.sendBroadcast(ActionUtil.ACTION_SHOW_TARGET);
	  	ActionUtil.sendBroadcast(ActionUtil.ACTION_REGISTER_OK);
	  	this.finish();
	}

}
