/*
 * Saves the user's quotation templates. The constructor creates a Body that holds the login token,
 * and setUserQuotations supplies the content to save.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaSaveBaoJiaTemplateRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/saveUserQuotations";
	Body body;
	public JiaSaveBaoJiaTemplateRequest(){
		body = new Body();
	}
	
	/**
	 * The value is a single String stored as given, and it stays null if this method is never
	 * called.
	 */
	public void setUserQuotations(String userQuotations) {
		body.userQuotations = userQuotations;
	}

	@Override
	public String getRequestName(){
		return "/budget/saveUserQuotations";
	}
	class Body{
		public String userQuotations;
		public String token;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		}
	}
	
}
