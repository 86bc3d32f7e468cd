/*
 * Asks for one net client's detail. The constructor creates a public Body carrying the login
 * token, and setOwnerId names the owner to look up.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetNetCustomerInfoRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/net/client/detail";

	public Body body;

	public JiaGetNetCustomerInfoRequest(){
		body = new Body();
	}

	/**
	 * ownerId is the only value the caller supplies, and it stays null if this is never called.
	 */
	public void setOwnerId(String ownerId) {
		this.body.ownerId = ownerId;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}

	public class Body{
		public String ownerId;
		public String token;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		}
	}

}
