/*
 * Request for the registration SMS endpoint. Its body carries only the phone number, which is null
 * until setPhone is called.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * SMS code for registration. No token is sent.
 */
public class JiaSendSmsRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/user/sendSms";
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
