/*
 * Token-only request: getRequestName returns the fixed path, and body holds the session token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * The list of owner needs per room type.
 */
public class JiaGetPersonalNeedsRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/budget/getPersonalNeeds";
	public Body body = new Body();

	public class Body {
		/**
		 * The token is read when the request is constructed, so a request reused after a login
		 * change keeps the earlier token.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
