/*
 * Calls /house/checkVersion for one house; houseId and version are set separately, and a version
 * that is never set goes out as 0.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaCheckMeasureVersionRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/house/checkVersion";

	public Body body = new Body();

	public class Body {
		public String houseId;
		public int version;
		/**
		 * Captured once, when the request is created.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}

	public void setVersion(int version) {
		body.version = version;
	}

	public void setHouseId(String houseId) {
		body.houseId = houseId;
	}
}
