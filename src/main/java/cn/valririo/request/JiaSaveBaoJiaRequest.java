/*
 * Saves a quotation report for one house. The constructor builds a Body that holds the login
 * token, and the two setters fill in the house id and the report.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * 智能报价表  */
public class JiaSaveBaoJiaRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/saveQuotation";
	Body body;
	public JiaSaveBaoJiaRequest(){
		body = new Body();
	}
	
	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}
	
	/**
	 * The report is a single String and is stored unchanged, so any structure inside it has to be
	 * prepared by the caller.
	 */
	public void setReport(String report) {
		body.report = report;
	}

	@Override
	public String getRequestName(){
		return "/budget/saveQuotation";
	}
	class Body{
		public String houseId;
		public String report;
		public String token;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		}
	}
	
}
