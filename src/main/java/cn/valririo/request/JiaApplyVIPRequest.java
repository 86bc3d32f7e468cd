/*
 * Builds the body for the /vip/apply call: setType fills the VIP type, and the token is read from
 * AccountManager when the request object is built.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaApplyVIPRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/vip/apply";
	Body body = new Body();

	public void setType(int vipType) {
		body.vipType = vipType;
	}

	public class Body {
		public int vipType;
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();

	}

	@Override
	public String getRequestName() {
		return action;
	}
}
