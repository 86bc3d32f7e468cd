/*
 * Requests a report for one house. The Body made in the constructor takes the login token and
 * fixes reportType to "budget", so callers only have to supply the house id.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetNeedReportRequest extends JiaHttpRequest implements RequestBean {
	
	private String action = "/budget/getReport";
	Body body;
	public JiaGetNeedReportRequest(){
		body = new Body();
	}

	/**
	 * houseId stays null until this is called, while token and reportType are already set.
	 */
	public void setHouseId(String houseId) {
		this.body.houseId = houseId;
	}
	
	@Override
	public String getRequestName() {
		return "/budget/getReport";
	}
	class Body{
		public String houseId;
		public String token;
		public String reportType;
		public Body(){
			token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
			reportType = "budget";
		}
	}
	
}
