/*
 * Calls /house/delete with a body holding only the token, read at construction, and the houseId
 * given to setHouseId.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaDeleteHouseRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/house/delete";
	Body body = new Body();


	class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
		public String houseId;

	}

	public void setHouseId(String houseId){
		body.houseId = houseId;
	}

	@Override
	public String getRequestName() {
		return action;
	}

}
