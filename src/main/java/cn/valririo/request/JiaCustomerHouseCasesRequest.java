/*
 * Pages through /house/cases for one house. setHouseId and setPage fill the body, and the token is
 * taken at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaCustomerHouseCasesRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/house/cases";

	public Body body = new Body();

	@Override
	public String getRequestName() {
		return action;
	}

	public class Body {
		public String houseId;
		/**
		 * Sent as 0 if setPage is never called.
		 */
		public int page;
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}

	public void setPage(int page) {
		body.page = page;
	}

}
