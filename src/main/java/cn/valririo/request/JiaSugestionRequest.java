/*
 * Feedback request whose getRequestName returns a fixed path; its body pairs the content the
 * caller writes with the session token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import com.beldara.MyApplication;

/**
 * User feedback. Callers fill body.content directly.
 */
public class JiaSugestionRequest extends JiaHttpRequest implements RequestBean {
	private String action = "/user/feedback";
	public Body body = new Body();

	public static class Body {
		/**
		 * Null until the caller assigns it.
		 */
		public String content;
		/**
		 * Read each time a Body is created.
		 */
		public String token = AccountManager.getInstance(MyApplication.getInstance()).getToken();
	}

	@Override
	public String getRequestName() {
		return action;
	}
}
