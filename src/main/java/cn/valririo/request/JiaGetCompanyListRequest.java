/*
 * Calls /backend/company/query with a body holding just the token, which is read from
 * AccountManager when the request is constructed.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetCompanyListRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/backend/company/query";
	Body body = new Body();

	class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public JiaGetCompanyListRequest() {

	}

	@Override
	public String getRequestName() {
		return action;
	}

}
