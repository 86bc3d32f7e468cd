/*
 * Calls /user/device/delete with the stored token and the device token, and presets osType to
 * "android".
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaDelecteDeviceTokenRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/user/device/delete";
	Body body = new Body();

	class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		public String osType = "android";
		public String device_token;
	}

	public JiaDelecteDeviceTokenRequest() {
	}

	/**
	 * Stored as device_token, which becomes the JSON key for this value.
	 */
	public void setDeviceToken(String token) {
		body.device_token = token;
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
