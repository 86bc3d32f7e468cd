/*
 * Calls /budget/getDemandQuantity for one house: setHouseId fills the id, and the token is
 * captured when the request object is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetDemandQuantityRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/budget/getDemandQuantity";
	public Body body = new Body();

	public class Body {
		public String houseId; // 房屋ID
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return "/budget/getDemandQuantity";
	}

	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}
}
