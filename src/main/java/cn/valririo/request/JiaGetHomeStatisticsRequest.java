/*
 * Calls /app/myStat with a body holding only the token, read from AccountManager when the request
 * is constructed.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

public class JiaGetHomeStatisticsRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/app/myStat";
	public Body body = new Body();

	public class Body {
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
