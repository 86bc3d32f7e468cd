/*
 * Builds a paged statistics-detail query whose Body, made in the constructor, fixes type to
 * "visit", limit to 20 and the token to the stored login token. setPage only moves the page.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetPvCustomerRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/app/myStat/detail";

	public Body body;

	public JiaGetPvCustomerRequest(){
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
		public String type;
		public int limit;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			// type is not exposed by any setter here, so only the public body field can change it.
			type = "visit";
			limit = 20;
		}
	}

}
