/*
 * Names the registration path and exposes a public Body whose values callers assign directly. Only
 * packageName is filled automatically, from Utils, when Body is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaRegRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/user/registe";
	public Body body =  new Body();
	@Override
	public String getRequestName(){
		return "/user/registe";
	}

	public class Body {
		public String phone;
		public String password;
		public String smsCode;
		public String company;
		public String inviteCode;
		public String packageName = Utils.getPackageName();
	}

}
