/*
 * Saves a demand report for one house. The Body built in the constructor holds the login token,
 * and setHouseId and setReport fill in the other two fields.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaSaveNeedReportRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/saveDemandReport";
	Body body;
	public JiaSaveNeedReportRequest(){
		body = new Body();
	}
	
	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}
	
	/**
	 * The report string is stored as passed; if it is never set, it stays null.
	 */
	public void setReport(String report) {
		body.report = report;
	}

	@Override
	public String getRequestName(){
		return "/budget/saveDemandReport";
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
