/*
 * Supplies the opening layout and names RegisterForm as the class the inherited opening flow uses
 * for registration.
 */
package com.talledex.zjjk.sportStar;

import com.talledex.zjjk.IOpeningForm;

public class OpeningForm extends IOpeningForm {
	@Override
	@SuppressWarnings("rawtypes")
	protected void setProContentView() {
		setContentView(R.layout.opening);
		registerFormClass = RegisterForm.class;
	};
}
