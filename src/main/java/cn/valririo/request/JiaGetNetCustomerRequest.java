/*
 * Builds a paged net-client list query. The public Body created in the constructor carries the
 * login token and a limit of 20, and setPage sets the page number.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetNetCustomerRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/net/client";

	public Body body;

	public JiaGetNetCustomerRequest(){
		body = new Body();
	}

	/**
	 * page keeps the int default of 0 unless this is called, for example setPage(2) replaces it
	 * with 2.
	 */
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
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			limit = 20;
		}
	}

}
