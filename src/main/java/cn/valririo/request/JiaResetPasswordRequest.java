/*
 * Request for the password reset endpoint. The three setters fill body with the phone, the new
 * password and the SMS code; any field that is not set stays null.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * Sets a new password with the SMS code. No token is sent.
 */
public class JiaResetPasswordRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/user/resetPwd";
	public Body body = new Body();

	public class Body {
		public String phone;
		public String password;
		public String smsCode;
	}

	public void setPhone(String phone) {
		body.phone = phone;
	}

	/**
	 * Stored exactly as given; this class does no hashing.
	 */
	public void setPassword(String password) {
		body.password = password;
	}

	public void setSmsCode(String smsCode) {
		body.smsCode = smsCode;
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
