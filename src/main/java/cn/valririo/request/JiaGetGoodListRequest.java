/*
 * Calls /pay/goodLists. The token defaults to the stored one at construction, and setToken can
 * replace it before the request is sent.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetGoodListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/pay/goodLists";
	public Body body = new Body();

	public class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}

	public void setToken(String token) {
		body.token = token;
	}
}
