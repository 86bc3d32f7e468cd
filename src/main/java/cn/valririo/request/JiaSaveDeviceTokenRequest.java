/*
 * Registers this device's push token for the logged-in user. The constructor fills the Body with
 * the stored login token and an osType of "android", and setDeviceToken supplies the remaining
 * value.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * 提交并保存device token

	参数名	必选	说明
	device_token	true	device token


	token	true	登录后的Token码
	osType	true	操作系统类型，android	 */
public class JiaSaveDeviceTokenRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/user/device/save";
	Body body;
	public JiaSaveDeviceTokenRequest(){
		body = new Body();
	}
	
	/**
	 * The field keeps its underscore name, device_token, so the parameter is copied straight into
	 * body.
	 */
	public void setDeviceToken(String device_token) {
		body.device_token = device_token;
	}

	@Override
	public String getRequestName(){
		return action;
	}
	class Body{
		public String device_token;
		public String token;
		public String osType;
		
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			osType = "android";
		}
	}
	
}
