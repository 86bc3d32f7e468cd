/*
 * Builds a paged house-list query: the constructor creates a public Body that holds the login
 * token and a limit of 20, and setPage chooses the page.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetMyCustomerRequest extends JiaHttpRequest implements RequestBean {

	private String action = "/house/list";

	public Body body;

	public JiaGetMyCustomerRequest(){
		body = new Body();
	}

	public void setPage(int page) {
		body.page = page;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}

	public class Body{
		public int page;
		public String token;
		public int limit;
		public Body(){
			// The token is copied at construction, so a later change of account is not reflected
			// in this request.
			this.token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			limit = 20;
		}
	}

}
