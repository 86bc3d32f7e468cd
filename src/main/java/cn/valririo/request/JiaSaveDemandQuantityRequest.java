/*
 * Saves demand quantities for one house. The constructor builds a public Body holding the login
 * token, and the setters add the house id and a report string.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaSaveDemandQuantityRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/saveDemandQuantity";
	public Body body;
	public JiaSaveDemandQuantityRequest(){
		body = new Body();
	}
	
	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}
	
	/**
	 * report is stored exactly as passed, so the caller must prepare its content before calling
	 * this.
	 */
	public void setReport(String report) {
		body.report = report;
	}

	@Override
	public String getRequestName(){
		return "/budget/saveDemandQuantity";
	}
	public class Body{
		public String houseId;
		public String report;
		public String token;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		}
	}
	
}
