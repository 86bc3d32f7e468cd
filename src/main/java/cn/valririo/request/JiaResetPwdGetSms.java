package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * SMS code for resetting a forgotten password. No token is sent.
 */
public class JiaResetPwdGetSms extends JiaHttpRequest implements RequestBean {
	private String action = "/user/resetPwd/sendSms";
	public Body body = new Body();

	public class Body {
		public String phone;
	}

	public void setPhone(String phone) {
		body.phone = phone;
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
