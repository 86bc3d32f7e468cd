/*
 * Builds a paged message query: the constructor makes a Body holding the login token and a limit
 * of 20, and setPage picks the page. The token is read only once, when Body is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetMessageRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/user/message/query";
	Body body;
	public JiaGetMessageRequest(){
		body = new Body();
	}
	/**
	 * Without this call page stays 0, the int default.
	 */
	public void setPage(int page) {
		body.page = page;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}
	class Body{
		public int page;
		public String token;
		public int limit;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			limit = 20;
		}
	}
}
