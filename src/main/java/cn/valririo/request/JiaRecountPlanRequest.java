/*
 * Asks for a plan's price to be calculated again. The constructor builds a public Body containing
 * the login token, and setId names which plan to recalculate.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * 重新报价
 *  */
public class JiaRecountPlanRequest extends JiaHttpRequest implements RequestBean {

	private String action = "/case/price/againCalculate";
	public Body body;
	
	public JiaRecountPlanRequest(){
		body = new Body();
	}

	/**
	 * id remains null until this is called, even though token is already filled in.
	 */
	public void setId(String id) {
		this.body.id = id;
	}
	
	@Override
	public String getRequestName() {
		return action;
	}
	
	class Body{
		public String token;
		public String id;
		public Body(){
			this.token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		}
	}
}
