/*
 * Requests /budget/getReport for one house, with reportType preset to "quotation" and the token
 * read at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetBaoJiaRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/budget/getReport";
	Body body = new Body();

	class Body {
		public String houseId;
		public String token= AccountManager.getInstance(MyApplication.getInstance()).getToken();
		public String reportType ="quotation";
	}

	public void setHouseId(String houseId){
		body.houseId = houseId;
	}

	@Override
	public String getRequestName() {
		// Same path as action, which Gson also writes into the request JSON.
		return "/budget/getReport";
	}

}
