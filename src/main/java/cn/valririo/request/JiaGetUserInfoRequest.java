/*
 * Fetches user info using a token supplied by the caller. When Body is created it also records the
 * app's package name and version name from Utils.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaGetUserInfoRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/user/get";

	public Body body;

	public JiaGetUserInfoRequest(){
		body = new Body();
	}

	/**
	 * Unlike requests that read the stored account, this one leaves token null until the caller
	 * provides it.
	 */
	public void setToken(String token) {
		this.body.token = token;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}

	public class Body{
		public String token;
		private String packageName = Utils.getPackageName();
		private String currentVersion = Utils.getVersionName();
	}

}
